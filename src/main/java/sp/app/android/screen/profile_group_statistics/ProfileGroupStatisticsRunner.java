/*
 * Declares the call that opens ProfileGroupStatisticsActivity through a ScreenRunner, passing the
 * group id and title as screen parameters.
 */
package sp.app.android.screen.profile_group_statistics;

import sp.app.android.screen.profile_group_statistics.view.ProfileGroupStatisticsActivity;
import sp.screenrunner.android.annotation.Param;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface ProfileGroupStatisticsRunner {

    @Screen(screen = ProfileGroupStatisticsActivity.class)
    void showProfileGroupStatistics(@Param(key = "KEY_ITEM_ID") final String groupId,
                                    @Param(key ="KEY_ITEM_TITLE") final String groupTitle,
                                    @Runner final ScreenRunner runner);
}
