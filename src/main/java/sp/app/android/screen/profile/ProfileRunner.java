/*
 * Declares the profile screen entry point: the Screen annotation ties showProfile to
 * ProfileFragment, with the ScreenRunner parameter marked by Runner.
 */
package sp.app.android.screen.profile;

import sp.app.android.screen.profile.view.ProfileFragment;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface ProfileRunner {

    @Screen(screen = ProfileFragment.class)
    void showProfile(@Runner ScreenRunner screenRunner);
}
