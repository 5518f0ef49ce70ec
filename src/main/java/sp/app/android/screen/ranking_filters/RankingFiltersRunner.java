/*
 * Declares how the ranking filters screen is launched: the annotations bind showRankingFilters to
 * RankingFiltersActivity, pass ScreenParams under KEY_SCREEN_PARAMS, and start it through the
 * given ScreenRunner.
 */
package sp.app.android.screen.ranking_filters;

import sp.app.android.screen.ranking_filters.model.ScreenParams;
import sp.app.android.screen.ranking_filters.view.RankingFiltersActivity;
import sp.screenrunner.android.annotation.Param;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface RankingFiltersRunner
{
    @Screen(screen = RankingFiltersActivity.class)
    void showRankingFilters(@Param(key = "KEY_SCREEN_PARAMS") ScreenParams params,
            @Runner ScreenRunner runner);
}
