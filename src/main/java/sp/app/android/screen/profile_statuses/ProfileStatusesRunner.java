/*
 * Binds showProfileStatuses to ProfileStatusesFragment through the @Screen annotation, with the
 * ScreenRunner passed as the @Runner argument.
 */
package sp.app.android.screen.profile_statuses;

import sp.app.android.screen.profile_statuses.view.ProfileStatusesFragment;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface ProfileStatusesRunner {
    @Screen(screen = ProfileStatusesFragment.class)
    void showProfileStatuses(@Runner ScreenRunner runner);
}
