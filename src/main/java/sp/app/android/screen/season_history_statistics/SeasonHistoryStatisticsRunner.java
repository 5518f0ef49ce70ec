/*
 * Declares how the season statistics activity is opened: the screen params travel under the key
 * KEY_SCREEN_PARAMS, and the given ScreenRunner performs the launch.
 */
package sp.app.android.screen.season_history_statistics;

import sp.app.android.screen.season_history_statistics.model.ScreenParams;
import sp.app.android.screen.season_history_statistics.view.SeasonHistoryStatisticsActivity;
import sp.screenrunner.android.annotation.Param;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

/**
 * ScreenRunner runner
 */

public interface SeasonHistoryStatisticsRunner
{
    @Screen(screen = SeasonHistoryStatisticsActivity.class)
    void showSeasonHistoryStatistics(@Param(key = "KEY_SCREEN_PARAMS") ScreenParams screenParams, @Runner ScreenRunner launcher);
}
