/*
 * Declares the entry point for the my-prizes screen; the Screen annotation ties this call to
 * PrizesMyFragment, which is launched through the given runner.
 */
package sp.app.android.screen.prizes_my;

import sp.app.android.screen.prizes_my.view.PrizesMyFragment;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface PrizesMyRunner {

    @Screen(
            screen = PrizesMyFragment.class
    )
    void showPrizesMy(@Runner ScreenRunner runner);
}
