/*
 * Holds another player's statistics and fetches them over REST. setOtherPlayerId must be called
 * before loadStatisticsData, because the request is built from that id. Loaded data is wrapped in
 * ChangeIdRelData together with the model-state duration and the data change register, and
 * hasStatisticsData checks it against that register. The data and the scroll offset are saved as
 * State and restored only while young enough.
 */
package sp.app.android.screen.ghost_player_statistics.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import retrofit2.Response;

import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.ghost_player_statistics.GhostPlayerStatisticsContract;
import sp.app.android.util.ScrollPosition;
import sp.app.android.util.ServiceProvider;
import sp.app.android.util.relative_data.ChangeIdRelData;
import sp.log.android.SpLog;
import sp.rest.android.model.StatsData;
import sp.rest.android.restcall.ErrorData;
import sp.rest.android.restcall.RestCall;
import sp.rest.android.restcall.RestCallback;

public class Model extends BaseNetworkModuleModel<GhostPlayerStatisticsContract.Model.OnModelListener> implements GhostPlayerStatisticsContract.Model
{
	private static final String TAG = "ghost_player_statistics.model";

	private String mPlayerId;
	//state
	private ChangeIdRelData<StatsData> mStatsData;
	private ScrollPosition mVerticalOffset;

	public Model(OnModelListener onModelEventListener, ServiceProvider serviceProvider)
	{
		super(onModelEventListener, serviceProvider);
	}

	@Nullable
	@Override
	public State getCurrentState()
	{
		return new State.Builder()
			.statsData(mStatsData)
			.verticalOffset(mVerticalOffset)
			.build();
	}

	@Override
	public void restoreWithState(@NonNull State state)
	{
		// Restores only if the saved state is no older than the model-state duration; otherwise
		// both fields keep their current values.
		if (state.getMillisSinceCreation() <= getDurationInMsForModelState())
		{
			SpLog.v(TAG, "restoreWithState()");
			mVerticalOffset = state.verticalOffset;
			mStatsData = state.statsData;
		}
	}

	@Override
	public void onDestroy()
	{
		// Cancels the active requests registered here, including a running statistics load.
		getRestCallRegister().cancelActive();
	}

	@Override
	public void ping()
	{
		super.ping();
	}

	@Override
	public void setOtherPlayerId(String playerId)
	{
		SpLog.v(TAG, "setOtherPlayerId(): playerId[%s]", playerId);
		mPlayerId = playerId;
	}

	@Override
	public boolean hasStatisticsData()
	{
		return ChangeIdRelData.isValid(mStatsData, getDataChangeRegister());
	}

	@Override
	public void loadStatisticsData(int requestId)
	{
		SpLog.v(TAG, "loadStatisticsData()");
		RestCall<StatsData> call = getApiProvider().getStatsApi().getGhostUserStatistics(mPlayerId, null);
		call.enqueue(getRestCallRegister(), new RestCallback<StatsData>()
		{
			@Override
			public void onSuccess(RestCall<StatsData> call, Response<StatsData> response)
			{
				SpLog.v(TAG, "loadStatisticsData(): onSuccess");
				// Stores the body with the same duration that restoring uses. The listener is told
				// only after the field is set, because the presenter reads the data back from this
				// model when it renders.
				mStatsData = ChangeIdRelData.create(response.body(), getDurationInMsForModelState(), getDataChangeRegister(), null);
				getListener().onStatisticsDataLoadingFinish(true);
			}

			@Override
			public void onError(RestCall call, ErrorData errorData)
			{
				SpLog.e(TAG, "loadStatisticsData(): onError");
				// Reports failure first so the view leaves its loading state, then passes the
				// request id with the error so that a retry can name the request to repeat.
				getListener().onStatisticsDataLoadingFinish(false);
				getListener().onError(requestId, errorData);
			}

			@Override
			public void onCanceled(RestCall<StatsData> call)
			{
				// A canceled call informs no listener.
				SpLog.v(TAG, "loadStatisticsData(): onCanceled");
			}
		});
	}

	@Override
	public StatsData getStatisticsData()
	{
		return ChangeIdRelData.get(mStatsData);
	}

	@Override
	public void registerVerticalOffset(ScrollPosition offset)
	{
		mVerticalOffset = offset;
	}

	@Override
	public ScrollPosition getRegisteredVerticalOffset()
	{
		return mVerticalOffset;
	}
}
