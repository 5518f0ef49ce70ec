/*
 * Declares the entry point that shows the prizes screen. The annotation binds showPrizes to
 * PrizesFragment, and the given ScreenRunner carries out the navigation.
 */
package sp.app.android.screen.prizes;

import sp.app.android.screen.prizes.view.PrizesFragment;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface PrizesRunner {

    @Screen(
            screen = PrizesFragment.class
    )
    void showPrizes(@Runner ScreenRunner runner);

}
