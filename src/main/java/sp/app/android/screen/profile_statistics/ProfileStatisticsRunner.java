/*
 * Declares the navigation entry that shows the profile statistics fragment, taking no parameters
 * besides the runner.
 */
package sp.app.android.screen.profile_statistics;

import sp.app.android.screen.profile_statistics.view.ProfileStatisticsFragment;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface ProfileStatisticsRunner {

    @Screen(screen = ProfileStatisticsFragment.class)
    void showProfileStatistics(@Runner ScreenRunner runner);

}
