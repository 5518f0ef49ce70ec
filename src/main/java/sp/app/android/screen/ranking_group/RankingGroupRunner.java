/*
 * Launch entry points for RankingGroupActivity, declared through screen-runner annotations.
 */
package sp.app.android.screen.ranking_group;

import sp.app.android.screen.ranking_group.model.ScreenParams;
import sp.app.android.screen.ranking_group.view.RankingGroupActivity;
import sp.screenrunner.android.annotation.Param;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface RankingGroupRunner {
    /**
     * Passes ScreenParams under "KEY_PARAMS", the key the presenter checks to show one category's
     * groups from this data.
     */
    @Screen(
            screen = RankingGroupActivity.class
    )
    void showRankingGroup(
            @Param(key = "KEY_PARAMS") ScreenParams params,
            @Runner ScreenRunner runner
    );

    /**
     * Without params the presenter loads the ranking from the network.
     */
    @Screen(
            screen = RankingGroupActivity.class
    )
    void showRankingGroup(
            @Runner ScreenRunner runner
    );
}
