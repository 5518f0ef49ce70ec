/*
 * Fetches the user's statistics through the REST API and keeps the result in a ChangeIdRelData
 * wrapper tied to the base class's data change register, alongside the last scroll offset. Both go
 * into a State snapshot and are restored only while that state is fresh. The presenter calls
 * loadStatisticsData, waits for onStatisticsDataLoadingFinish, then reads getStatisticsData.
 * hasStatisticsData asks the wrapper whether the cached data is still valid. Active calls are
 * cancelled on destroy.
 */
package sp.app.android.screen.profile_statistics.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import retrofit2.Response;

import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.profile_statistics.ProfileStatisticsContract;
import sp.app.android.util.ScrollPosition;
import sp.app.android.util.ServiceProvider;
import sp.app.android.util.relative_data.ChangeIdRelData;
import sp.rest.android.model.StatsData;
import sp.rest.android.restcall.ErrorData;
import sp.rest.android.restcall.RestCall;
import sp.rest.android.restcall.RestCallback;

public class Model extends BaseNetworkModuleModel<ProfileStatisticsContract.Model.OnModelListener> implements ProfileStatisticsContract.Model {

    /**
     * Null until a load succeeds or a fresh state is restored, and reset to null when a load
     * fails.
     */
    private ChangeIdRelData<StatsData> mStatsData;
    private ScrollPosition mVerticalOffset;

    public Model(ProfileStatisticsContract.Model.OnModelListener listener, ServiceProvider serviceProvider) {
        super(listener, serviceProvider);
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
        // A stale state is dropped whole, so both the data and the offset keep their current
        // values.
        if (state.getMillisSinceCreation() <= getDurationInMsForModelState()) {
            this.mVerticalOffset = state.verticalOffset;
            this.mStatsData = state.statsData;
        }
    }

    @Override
    public void onDestroy() {
        // Cancels calls enqueued with this register; onCanceled below does nothing, so the
        // listener is not told.
        getRestCallRegister().cancelActive();
    }

    @Override
    public void ping() {
        super.ping();
    }

    @Override
    public boolean hasStatisticsData() {
        // The wrapper judges validity against the change register, so stored data can still count
        // as absent.
        return ChangeIdRelData.isValid(mStatsData, getDataChangeRegister());
    }

    @Override
    public void loadStatisticsData(int requestId) {
        RestCall<StatsData> call = getApiProvider().getStatsApi().getUserStatistics();
        call.enqueue(getRestCallRegister(), new RestCallback<StatsData>() {
            @Override
            public void onSuccess(RestCall<StatsData> call, Response<StatsData> response) {
                // The body is wrapped with the state duration and the change register, which
                // hasStatisticsData checks later. The data is stored before the listener runs, so
                // getStatisticsData already returns it inside the callback.
                mStatsData = ChangeIdRelData.create(response.body(),
                        getDurationInMsForModelState(), getDataChangeRegister());
                getListener().onStatisticsDataLoadingFinish(true);
            }

            @Override
            public void onError(RestCall call, ErrorData errorData) {
                // The data is cleared before either callback runs. The finish callback comes
                // before the error report carrying the caller's request id.
                mStatsData = null;
                getListener().onStatisticsDataLoadingFinish(false);
                getListener().onError(requestId, errorData);
            }

            @Override
            public void onCanceled(RestCall<StatsData> call) {

            }
        });
    }

    @Override
    public StatsData getStatisticsData() {
        return ChangeIdRelData.get(mStatsData);
    }

    @Override
    public void registerVerticalOffset(ScrollPosition offset) {
        // Only stored here; it goes into the State snapshot and is read back by
        // getRegisteredVerticalOffset.
        mVerticalOffset = offset;
    }

    @Override
    public ScrollPosition getRegisteredVerticalOffset() {
        return mVerticalOffset;
    }
}
