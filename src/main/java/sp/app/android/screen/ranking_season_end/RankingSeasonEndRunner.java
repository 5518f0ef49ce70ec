/*
 * Declares how the season-end dialog is shown: the screen runner opens RankingSeasonEndDialog with
 * the given DialogRequestId under "KEY_DIALOG_REQUEST_ID". A confirmation can then be matched to
 * this request.
 */
package sp.app.android.screen.ranking_season_end;

import sp.app.android.mvp.base.DialogRequestId;
import sp.app.android.screen.ranking_season_end.view.RankingSeasonEndDialog;
import sp.screenrunner.android.annotation.Param;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface RankingSeasonEndRunner {
    @Screen(screen = RankingSeasonEndDialog.class)
    void showRankingSeasonEnd(@Param(key = "KEY_DIALOG_REQUEST_ID") DialogRequestId requestId,
                              @Runner ScreenRunner runner);
}
