/*
 * Declares the call that opens the ranking division screen, bound to the division fragment through
 * the screen runner annotations.
 */
package sp.app.android.screen.ranking_division;

import sp.app.android.screen.ranking_division.view.RankingDivisionFragment;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface RankingDivisionRunner {
	@Screen(screen = RankingDivisionFragment.class)
	void showRankingDivision(@Runner ScreenRunner runner);
}
