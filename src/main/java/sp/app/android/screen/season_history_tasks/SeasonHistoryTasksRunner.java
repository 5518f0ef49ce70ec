/*
 * Declares the screen-runner entry that opens SeasonHistoryTasksActivity. The ScreenParams are
 * passed under the "KEY_SCREEN_PARAMS" key through the given ScreenRunner. The annotations bind
 * the method to that activity and name the parameter key.
 */
package sp.app.android.screen.season_history_tasks;

import sp.app.android.screen.season_history_tasks.model.ScreenParams;
import sp.app.android.screen.season_history_tasks.view.SeasonHistoryTasksActivity;
import sp.screenrunner.android.annotation.Param;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface SeasonHistoryTasksRunner {
    @Screen(screen = SeasonHistoryTasksActivity.class)
    void showSeasonHistoryTasks(@Param(key = "KEY_SCREEN_PARAMS") ScreenParams screenParams, @Runner ScreenRunner screenRunner);
}
