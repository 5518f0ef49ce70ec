/*
 * Declares a screen-runner entry that opens SeasonHistoryTasksFilterFragment. @Screen names the
 * fragment, and @Runner marks the ScreenRunner argument that performs the navigation.
 */
package sp.app.android.screen.season_history_tasks_filter;

import sp.app.android.screen.season_history_tasks_filter.view.SeasonHistoryTasksFilterFragment;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface SeasonHistoryTasksFilterRunner {

    @Screen(screen = SeasonHistoryTasksFilterFragment.class)
    void showSeasonHistoryTasksFilter(@Runner ScreenRunner screenRunner);
}
