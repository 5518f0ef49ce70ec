/*
 * Declares a runner method whose Screen annotation names PlayerStatisticsCompareFragment, taking
 * the ScreenRunner through its Runner annotation.
 */
package sp.app.android.screen.player_statistics_compare;

import sp.app.android.screen.player_statistics_compare.view.PlayerStatisticsCompareFragment;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface PlayerStatisticsCompareRunner {

    @Screen(screen = PlayerStatisticsCompareFragment.class)
    void showPlayerStatisticsCompare(@Runner ScreenRunner sr);
}
