/*
 * Declares how the About screen is opened: the annotation ties showAbout to AboutActivity, and the
 * caller supplies the runner that performs the launch.
 */
package sp.app.android.screen.about;

import sp.app.android.screen.about.view.AboutActivity;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

/**
 * About screen runner.
 */

public interface AboutRunner {

    @Screen(screen = AboutActivity.class)
    void showAbout(@Runner ScreenRunner runner);
}
