/*
 * Holds the comparison screen's data: the other player's id, the loaded statistics and the saved
 * scroll offset. The presenter sets the id before calling loadStatisticsData, which requests the
 * comparison for that id and reports back through the listener. getCurrentState snapshots the
 * statistics and offset into a State, and restoreWithState takes them back only while that State
 * is still fresh.
 */
package sp.app.android.screen.player_statistics_compare.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import retrofit2.Response;

import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.player_statistics_compare.PlayerStatisticsCompareContract;
import sp.app.android.util.ScrollPosition;
import sp.app.android.util.ServiceProvider;
import sp.rest.android.model.StatsData;
import sp.rest.android.restcall.ErrorData;
import sp.rest.android.restcall.RestCall;
import sp.rest.android.restcall.RestCallback;

public class Model extends BaseNetworkModuleModel<PlayerStatisticsCompareContract.Model.OnModelListener> implements PlayerStatisticsCompareContract.Model {
	private String mOtherPlayerId;
	private StatsData mStatsData;
	private ScrollPosition mVerticalOffset;

	@SuppressWarnings("WeakerAccess")
	public Model(OnModelListener listener, ServiceProvider provider) {
		super(listener, provider);
	}

	@Override
	public void setOtherPlayerId(String otherPlayerId) {
		mOtherPlayerId = otherPlayerId;
	}

	@Nullable
	@Override
	public State getCurrentState() {
		return new State.Builder()
				.statsData(mStatsData)
				.verticalOffset(mVerticalOffset)
				.build();
	}

	@Override
	public void restoreWithState(@NonNull State state) {
		// A State older than getDurationInMsForModelState is ignored, so the fields keep their
		// current values and onStart will load again if no data is held.
		if (state.getMillisSinceCreation() <= getDurationInMsForModelState()) {
			mVerticalOffset = state.verticalOffset;
			mStatsData = state.statsData;
		}
	}

	@Override
	public void onDestroy() {
		// Cancels requests still registered with the call register, so a pending load is dropped
		// along with the screen.
		getRestCallRegister().cancelActive();
	}

	@Override
	public void ping() {
		super.ping();
	}

	@Override
	public boolean hasStatisticsData() {
		return mStatsData != null;
	}

	@Override
	public void loadStatisticsData(final int requestId) {
		// mOtherPlayerId must already be set; the presenter's onStart sets it before the first
		// load.
		final RestCall<StatsData> call = getApiProvider().getStatsApi().compareUsersStatistics(mOtherPlayerId);
		call.enqueue(getRestCallRegister(), new RestCallback<StatsData>() {
			@Override
			public void onSuccess(RestCall<StatsData> call, Response<StatsData> response) {
				mStatsData = response.body();
				getListener().onStatisticsDataLoadingFinish(true);
			}

			@Override
			public void onError(RestCall call, ErrorData e) {
				// Clearing the data makes hasStatisticsData false, so the next onStart loads
				// again. The finish callback runs before onError, so an empty list is rendered and
				// then the error is reported.
				mStatsData = null;
				getListener().onStatisticsDataLoadingFinish(false);
				getListener().onError(requestId, e);
			}

			// A canceled call changes no data and does not notify the listener.
			@Override
			public void onCanceled(RestCall<StatsData> call) {

			}
		});
	}

	@Override
	public StatsData getStatisticsData() {
		return mStatsData;
	}

	@Override
	public void registerVerticalOffset(ScrollPosition verticalOffset) {
		mVerticalOffset = verticalOffset;
	}

	@Override
	public ScrollPosition getRegisteredVerticalOffset() {
		return mVerticalOffset;
	}
}
