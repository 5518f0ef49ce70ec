/*
 * Immutable snapshot of the model's statistics and scroll offset, made only through Builder. Model
 * builds it in getCurrentState and reads the package-private fields back in restoreWithState. The
 * snapshot's age comes from BaseStateImpl.
 */
package sp.app.android.screen.player_statistics_compare.model;

import sp.app.android.mvp.BaseStateImpl;
import sp.app.android.util.ScrollPosition;
import sp.rest.android.model.StatsData;

public class State extends BaseStateImpl {
	final StatsData statsData;
	final ScrollPosition verticalOffset;

	private State(Builder builder) {
		statsData = builder.statsData;
		verticalOffset = builder.verticalOffset;
	}

	public static final class Builder {
		private StatsData statsData;
		private ScrollPosition verticalOffset;

		Builder statsData(StatsData statsData) {
			this.statsData = statsData;
			return this;
		}

		Builder verticalOffset(ScrollPosition verticalOffset) {
			this.verticalOffset = verticalOffset;
			return this;
		}

		public State build() {
			return new State(this);
		}
	}
}
