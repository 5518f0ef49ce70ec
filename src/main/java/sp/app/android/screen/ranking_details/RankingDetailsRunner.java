/*
 * Declares how the ranking details activity is opened: the FilteredRanking is passed under the key
 * KEY_RANKING, and the supplied ScreenRunner performs the launch.
 */
package sp.app.android.screen.ranking_details;

import sp.app.android.screen.ranking_details.view.RankingDetailsActivity;
import sp.rest.android.model.FilteredRanking;
import sp.screenrunner.android.annotation.Param;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface RankingDetailsRunner {
    @Screen(screen = RankingDetailsActivity.class)
    void showRankingDetails(
            @Param(key = "KEY_RANKING")
                    FilteredRanking ranking,
            @Runner ScreenRunner screenRunner);
}
