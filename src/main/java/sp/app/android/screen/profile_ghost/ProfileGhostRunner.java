/*
 * Declares a runner entry point that, through the @Screen annotation, opens ProfileGhostFragment
 * using the given ScreenRunner.
 */
package sp.app.android.screen.profile_ghost;

import sp.app.android.screen.profile_ghost.view.ProfileGhostFragment;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface ProfileGhostRunner {

    @Screen(screen = ProfileGhostFragment.class)
    void showGhostTeamSelection(@Runner ScreenRunner runner);
}
