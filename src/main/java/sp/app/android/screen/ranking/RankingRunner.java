/*
 * Declares the launch entry point of the ranking screen: showRanking opens RankingActivity with
 * the ScreenParams stored under the key that the presenter reads back through getRequestedParam.
 */
package sp.app.android.screen.ranking;

import sp.app.android.screen.ranking.model.ScreenParams;
import sp.app.android.screen.ranking.presenter.Presenter;
import sp.app.android.screen.ranking.view.RankingActivity;
import sp.screenrunner.android.annotation.Param;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface RankingRunner {

    @Screen(screen = RankingActivity.class)
    void showRanking(@Param(key = Presenter.KEY_SCREEN_PARAMS) ScreenParams params, @Runner ScreenRunner runner);

}
