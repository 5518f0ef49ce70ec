/*
 * Declares the call that opens the prize list; the annotations tie it to PrizesAllFragment and to
 * the ScreenRunner passed in.
 */
package sp.app.android.screen.prizes_all;

import sp.app.android.screen.prizes_all.view.PrizesAllFragment;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface PrizesAllRunner {

    @Screen(screen = PrizesAllFragment.class)
    void showPrizesAll(@Runner ScreenRunner operation);

}
