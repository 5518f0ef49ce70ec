/*
 * Fetches and caches one group's comparison statistics for the presenter. setGroupId must be
 * called before getUserGroupCompareData, which sends the stats request for that id. The result
 * goes into mStatsData, and the listener is told when loading ends. The same field is captured
 * into a State for saving, and it is restored from one only while that state is still fresh.
 */
package sp.app.android.screen.profile_group_statistics.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import retrofit2.Response;

import sp.app.android.R;
import sp.app.android.manager.UserDataStorage;
import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.profile_group_statistics.ProfileGroupStatisticsContract;
import sp.app.android.screen.profile_group_statistics.ProfileGroupStatisticsContract.Model.OnModelListener;
import sp.app.android.util.Preconditions;
import sp.app.android.util.ServiceProvider;
import sp.log.android.SpLog;
import sp.rest.android.model.BasicProfile;
import sp.rest.android.model.StatsData;
import sp.rest.android.restcall.ErrorData;
import sp.rest.android.restcall.RestCall;
import sp.rest.android.restcall.RestCallback;

public class Model extends BaseNetworkModuleModel<OnModelListener> implements ProfileGroupStatisticsContract.Model {

    private String mGroupId;
    private StatsData mStatsData;

    private final String TAG = ".group_statistics.Model";

    public Model(OnModelListener listener, ServiceProvider serviceProvider) {
        super(listener, serviceProvider);
    }

    @Override
    public void setGroupId (String groupId) {
        mGroupId = Preconditions.getNonNull(groupId);
    }

    @Nullable
    @Override
    public State getCurrentState() {
        return new State.Builder()
                .statsDate(mStatsData)
                .build();
    }

    @Override
    public void restoreWithState(@NonNull State state) {
        // Saved data older than the allowed duration is ignored, leaving mStatsData null so that
        // the presenter loads it afresh.
        if (state.getMillisSinceCreation() <= getDurationInMsForModelState()) {
            mStatsData = state.getStatsData();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the requests that are still active and were enqueued through
        // getRestCallRegister(), as the call below is.
        getRestCallRegister().cancelActive();
    }

    @Override
    public void ping() {
        super.ping();
    }

    @Override
    public void getUserGroupCompareData(final int requestId) {
        SpLog.d(TAG, "getUserGroupCompareData()");

        // Uses mGroupId as set by setGroupId, so the order of those two calls matters.
        RestCall<StatsData> call = getApiProvider().getStatsApi().getCompareUserGroupStatistics(mGroupId);
        call.enqueue(getRestCallRegister(), new RestCallback<StatsData>() {
            @Override
            public void onSuccess(RestCall<StatsData> call, Response<StatsData> response) {
                SpLog.d(TAG, "onSuccess()");
                mStatsData = response.body();
                getListener().onGroupComapreDataLoadingFinish();
            }

            @Override
            public void onError(RestCall<StatsData> call, ErrorData errorData) {
                // Clearing the data makes hasGroupComapreData false, so the finish callback hides
                // the loader without rendering. onError then reports the failure with the caller's
                // request id, which is later used to pick the retry.
                mStatsData = null;
                getListener().onGroupComapreDataLoadingFinish();
                getListener().onError(requestId, errorData);
            }

            @Override
            public void onCanceled(RestCall<StatsData> call) {}
        });
    }

    @Override
    public StatsData getCompareGroupData() {
        return mStatsData;
    }

    @Override
    public boolean hasGroupComapreData() {
        return mStatsData != null;
    }

    private BasicProfile getUserProfile() {
        return getUserDataStorage().getCurrentProfile();
    }

    private UserDataStorage getUserDataStorage() {
        return (UserDataStorage) getServiceProvider().getService(R.id.module_user_data_storage);
    }
}
