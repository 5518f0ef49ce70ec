/*
 * Declares the navigation entry for this screen: the @Screen annotation ties the call to
 * GhostPlayerStatisticsFragment, and the argument marked @Runner carries the screen runner.
 */
package sp.app.android.screen.ghost_player_statistics;

import sp.app.android.screen.ghost_player_statistics.view.GhostPlayerStatisticsFragment;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface GhostPlayerStatisticsRunner
{
	@Screen(screen = GhostPlayerStatisticsFragment.class)
	void showGhostPlayerStatistics(@Runner ScreenRunner screenRunner);
}
