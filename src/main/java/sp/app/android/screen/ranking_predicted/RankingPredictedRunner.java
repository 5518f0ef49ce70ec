/*
 * Declares how the predicted-ranking screen is launched: the screen runner opens
 * RankingPredictedActivity with the ScreenParams stored under "KEY_SCREEN_PARAMS". That key must
 * match the one the presenter reads back.
 */
package sp.app.android.screen.ranking_predicted;

import sp.app.android.screen.ranking_predicted.model.ScreenParams;
import sp.app.android.screen.ranking_predicted.view.RankingPredictedActivity;
import sp.screenrunner.android.annotation.Param;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface RankingPredictedRunner {
    @Screen(screen = RankingPredictedActivity.class)
    void showRankingPredicted(@Param(key = "KEY_SCREEN_PARAMS") ScreenParams screenParams,
                              @Runner ScreenRunner runner);
}
