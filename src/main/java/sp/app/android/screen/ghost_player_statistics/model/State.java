/*
 * Snapshot of the model's statistics and scroll offset, built in getCurrentState and read back in
 * restoreWithState. The fields and the builder are package-private, so only code in this model
 * package can build or read it. Its age comes from the base class.
 */
package sp.app.android.screen.ghost_player_statistics.model;

import sp.app.android.mvp.BaseStateImpl;
import sp.app.android.util.ScrollPosition;
import sp.app.android.util.relative_data.ChangeIdRelData;
import sp.rest.android.model.StatsData;

public class State extends BaseStateImpl
{
	final ChangeIdRelData<StatsData> statsData;

	final ScrollPosition verticalOffset;

	private State(Builder builder)
	{
		statsData = builder.statsData;
		verticalOffset = builder.verticalOffset;
	}

	static final class Builder
	{
		private ChangeIdRelData<StatsData> statsData;
		private ScrollPosition verticalOffset;

		Builder statsData(ChangeIdRelData<StatsData> data)
		{
			statsData = data;
			return this;
		}

		Builder verticalOffset(ScrollPosition offset)
		{
			verticalOffset = offset;
			return this;
		}

		State build()
		{
			return new State(this);
		}
	}
}
