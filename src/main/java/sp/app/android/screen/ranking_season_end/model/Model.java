/*
 * Model for the ranking season-end screen that keeps nothing of its own: it passes its listener
 * and service provider to the network model base, saves no state and restores none.
 */
package sp.app.android.screen.ranking_season_end.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.ranking_season_end.RankingSeasonEndContract;
import sp.app.android.util.ServiceProvider;

public class Model extends BaseNetworkModuleModel<RankingSeasonEndContract.Model.OnModelListener>
		implements RankingSeasonEndContract.Model {

	public Model(
			@NonNull OnModelListener listener,
			@NonNull ServiceProvider serviceProvider) {
		super(listener, serviceProvider);
	}

	@Override
	@Nullable
	public State getCurrentState() {
		// No state is kept, so null is returned and restoring has nothing to apply.
		return null;
	}

	@Override
	public void restoreWithState(@NonNull State state) {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void ping() {
		super.ping();
	}

}
