/*
 * Holds the data for the ranking filters screen and loads it over REST: the user's key performance
 * indicators, the filtered ranking for one selected key, and the predicted ranking. Each load sets
 * its loading flag and enqueues a call on its own RestCallRegister. On success or error the
 * callback clears that flag and notifies the listener, so the presenter reads the results back
 * through the getters after the finish callback. Ghost users get the ghost variant of each call,
 * with their subordinates team id. Persisted fields travel through State via getCurrentState and
 * restoreWithState, and loading flags are never saved.
 */
package sp.app.android.screen.ranking_filters.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import retrofit2.Response;

import sp.app.android.R;
import sp.app.android.manager.UserDataStorage;
import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.ranking_filters.RankingFiltersContract;
import sp.app.android.util.ServiceProvider;
import sp.rest.android.api.ProfileApi;
import sp.rest.android.api.RankingApi;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.FilteredRanking;
import sp.rest.android.model.KeyPerformanceIndicator;
import sp.rest.android.model.RankingPredictedDivision;
import sp.rest.android.model.UserRole;
import sp.rest.android.restcall.ErrorData;
import sp.rest.android.restcall.RestCall;
import sp.rest.android.restcall.RestCallRegister;
import sp.rest.android.restcall.RestCallback;
import sp.rest.android.utils.ObjUtils;

public class Model extends BaseNetworkModuleModel<RankingFiltersContract.Model.OnModelListener>
        implements RankingFiltersContract.Model {
    /**
     * One register for each kind of request, so each load can be cancelled alone without touching
     * the other two.
     */
    private RestCallRegister mKeysCallRegister;
    private RestCallRegister mRankingCallRegister;
    private RestCallRegister mPredictedRankingCallRegister;

    // State object
    private boolean mIsPredictedRankingEnabled;
    /**
     * Stored only so the scroll position survives a state round trip; nothing in this class reads
     * it for any other purpose.
     */
    private int mVerticalScrollOffset;
    private ConstList<KeyPerformanceIndicator> mKeyPerformanceIndicators;
    private String mSelectedKeyId;
    /**
     * Null means no ranking is cached for the current key; setSelectedKeyId resets it to null
     * whenever the key changes.
     */
    private FilteredRanking mFilteredRanking;
    private ConstList<RankingPredictedDivision> mPredictedRanking;

    // Non persisted
    private boolean mIsLoadingKeys;
    private boolean mIsLoadingRanking;
    private boolean mIsLoadingPredictedRanking;

    public Model(RankingFiltersContract.Model.OnModelListener listener, ServiceProvider serviceProvider) {
        super(listener, serviceProvider);

        mKeysCallRegister = new RestCallRegister();
        mRankingCallRegister = new RestCallRegister();
        mPredictedRankingCallRegister = new RestCallRegister();
    }

    @Nullable
    @Override
    public sp.app.android.screen.ranking_filters.model.State getCurrentState() {
        // Snapshot of the persisted fields only. Loading flags are left out, so a restored model
        // starts with nothing marked as loading, even if a call was in flight when the snapshot
        // was taken.
        return new sp.app.android.screen.ranking_filters.model.State.Builder()
                .isPredictedRankingEnabled(mIsPredictedRankingEnabled)
                .verticalScrollOffset(mVerticalScrollOffset)
                .keyPerformanceIndicators(mKeyPerformanceIndicators)
                .selectedKeyId(mSelectedKeyId)
                .filteredRanking(mFilteredRanking)
                .predictedRanking(mPredictedRanking)
                .build();
    }

    @Override
    public void restoreWithState(@NonNull sp.app.android.screen.ranking_filters.model.State state) {
        // Stale snapshots are ignored, and every field then keeps its current value. For example,
        // with a limit of 60000 ms a state 59000 ms old is applied, while one 61000 ms old is
        // dropped.
        if (state.getMillisSinceCreation() <= getDurationInMsForModelState()) {
            mIsPredictedRankingEnabled = state.isPredictedRankingEnabled;
            mVerticalScrollOffset = state.verticalScrollOffset;
            mKeyPerformanceIndicators = state.keyPerformanceIndicators;
            mSelectedKeyId = state.selectedKeyId;
            mFilteredRanking = state.filteredRanking;
            mPredictedRanking = state.predictedRanking;
        }
    }

    @Override
    public void onDestroy() {
        // Unlike the cancelLoading methods, this leaves the three loading flags as they are.
        mKeysCallRegister.cancelActive();
        mRankingCallRegister.cancelActive();
        mPredictedRankingCallRegister.cancelActive();
    }

    @Override
    public void ping() {
        super.ping();
    }

    @Override
    public boolean hasKeyPerformances() {
        // True after any successful key load, even an empty one, because a null body is stored as
        // an empty list.
        return mKeyPerformanceIndicators != null;
    }

    @Override
    public void loadKeyPerformances(final int requestId) {
        mIsLoadingKeys = true;

        RestCall<ConstList<KeyPerformanceIndicator>> call;
        // Ghost users fetch the KPIs of the ghost subordinates team instead of their own.
        if (isGhost()) {
            call = getProfileApi().getGhostKPIs(getGhostTeamId());
        } else {
            call = getProfileApi().getUserKPIs();
        }

        call.enqueue(mKeysCallRegister, new RestCallback<ConstList<KeyPerformanceIndicator>>() {
            @Override
            public void onSuccess(RestCall<ConstList<KeyPerformanceIndicator>> call, Response<ConstList<KeyPerformanceIndicator>> response) {
                // A null body becomes an empty list, so hasKeyPerformances reports the load as
                // done.
                mKeyPerformanceIndicators = ObjUtils.valueOrDefault(response.body(), ConstList::empty);
                mIsLoadingKeys = false;
                getListener().onKeyPerformancesLoadingFinish();
            }

            @Override
            public void onError(RestCall call, ErrorData errorData) {
                // The flag is cleared before the listener runs, so a listener that queries
                // isLoadingKeyPerformances sees the load as finished. The finish callback comes
                // before onError.
                mIsLoadingKeys = false;
                getListener().onKeyPerformancesLoadingFinish();
                getListener().onError(requestId, errorData);
            }

            // Nothing happens here, because cancelLoadingKeyPerformances clears the flag itself
            // before it cancels.
            @Override
            public void onCanceled(RestCall<ConstList<KeyPerformanceIndicator>> call) {

            }
        });
    }

    @Override
    public boolean isLoadingKeyPerformances() {
        return mIsLoadingKeys;
    }

    @Override
    public ConstList<KeyPerformanceIndicator> getKeyPerformances() {
        return mKeyPerformanceIndicators;
    }

    @Override
    public void cancelLoadingKeyPerformances() {
        // The flag is cleared here and not in onCanceled, which is empty.
        mIsLoadingKeys = false;
        mKeysCallRegister.cancelActive();
    }

    @Override
    public boolean hasRankingForSelectedKey() {
        return mFilteredRanking != null;
    }

    @Override
    public void loadRankingForSelectedKey(final int requestId) {
        // Unlike the other two loads, a second ranking load while one is running throws; callers
        // must call cancelLoadingRankingForSelectedKey first.
        if (mIsLoadingRanking) {
            throw new IllegalStateException("already downloading. cancel previous download.");
        }

        mIsLoadingRanking = true;

        RestCall<FilteredRanking> call;
        if (isGhost()) {
            // The selected key id is passed as it stands and may be null if no key was set.
            call = getRankingApi().getGhostFilteredRanking(getGhostTeamId(), mSelectedKeyId, null);
        } else {
            call = getRankingApi().getFilteredRanking(mSelectedKeyId, null);
        }

        call.enqueue(mRankingCallRegister, new RestCallback<FilteredRanking>() {
            @Override
            public void onSuccess(RestCall<FilteredRanking> call, Response<FilteredRanking> response) {
                // The body is stored unchanged, so a null body leaves hasRankingForSelectedKey
                // false after the finish callback.
                mFilteredRanking = response.body();
                mIsLoadingRanking = false;
                getListener().onRankingLoadingFinish();
            }

            @Override
            public void onError(RestCall call, ErrorData errorData) {
                mIsLoadingRanking = false;
                getListener().onRankingLoadingFinish();
                getListener().onError(requestId, errorData);
            }

            @Override
            public void onCanceled(RestCall<FilteredRanking> call) {

            }
        });
    }

    @Override
    public boolean isLoadingRankingForSelectedKey() {
        return mIsLoadingRanking;
    }

    @Override
    public FilteredRanking getRankingForSelectedKey() {
        return mFilteredRanking;
    }

    @Override
    public void cancelLoadingRankingForSelectedKey() {
        mIsLoadingRanking = false;
        mRankingCallRegister.cancelActive();
    }

    @Override
    public boolean hasSelectedKeyId() {
        return mSelectedKeyId != null;
    }

    @Override
    public String getSelectedKeyId() {
        return mSelectedKeyId;
    }

    @Override
    public void setSelectedKeyId(String id) {
        // Changing the key drops the cached ranking, which belonged to the old key, while setting
        // the same id again keeps it. For example, going from "kpi1" to "kpi2" clears
        // mFilteredRanking, and setting "kpi2" once more leaves it alone.
        if (!ObjUtils.areEquals(mSelectedKeyId, id)) {
            mFilteredRanking = null;
            mSelectedKeyId = id;
        }
    }

    @Override
    public boolean hasPredictedRanking() {
        return mPredictedRanking != null;
    }

    @Override
    public void loadPredictedRanking(final int requestId) {
        // Unlike loadRankingForSelectedKey, this does not check for a running load; a second call
        // enqueues another call on the same register.
        mIsLoadingPredictedRanking = true;

        RestCall<ConstList<RankingPredictedDivision>> call;
        if (isGhost()) {
            call = getRankingApi().getGhostPredictedRanking(getGhostTeamId(), null);
        } else {
            call = getRankingApi().getPredictedRanking(null);
        }

        call.enqueue(mPredictedRankingCallRegister, new RestCallback<ConstList<RankingPredictedDivision>>() {
            @Override
            public void onSuccess(RestCall<ConstList<RankingPredictedDivision>> call, Response<ConstList<RankingPredictedDivision>> response) {
                // Stored as returned, so a null body keeps hasPredictedRanking false.
                mPredictedRanking = response.body();
                mIsLoadingPredictedRanking = false;
                getListener().onPredictedRankingLoadingFinish();
            }

            @Override
            public void onError(RestCall call, ErrorData errorData) {
                mIsLoadingPredictedRanking = false;
                getListener().onPredictedRankingLoadingFinish();
                getListener().onError(requestId, errorData);
            }

            @Override
            public void onCanceled(RestCall<ConstList<RankingPredictedDivision>> call) {

            }
        });
    }

    @Override
    public boolean isLoadingPredictedRanking() {
        return mIsLoadingPredictedRanking;
    }

    @Override
    public ConstList<RankingPredictedDivision> getPredictedRanking() {
        return mPredictedRanking;
    }

    @Override
    public void cancelLoadingPredictedRanking() {
        mIsLoadingPredictedRanking = false;
        mPredictedRankingCallRegister.cancelActive();
    }

    @Override
    public void setPredictedRankingState(boolean isEnabled) {
        // Only a persisted flag; changing it neither starts nor cancels any load.
        mIsPredictedRankingEnabled = isEnabled;
    }

    @Override
    public boolean isPredictedRankingEnabled() {
        return mIsPredictedRankingEnabled;
    }

    @Override
    public void registerVerticalScrollOffset(int offset) {
        mVerticalScrollOffset = offset;
    }

    @Override
    public int getRegisteredVerticalScrollOffset() {
        return mVerticalScrollOffset;
    }

    @Override
    public String getUserId() {
        return getUserDataStorage().getCurrentUserId();
    }

    private ProfileApi getProfileApi() {
        return getApiProvider().getProfileApi();
    }

    private RankingApi getRankingApi() {
        return getApiProvider().getRankingApi();
    }

    private String getGhostTeamId() {
        // The team from getGhostSubordinatesTeam() is dereferenced without a check, so it must be
        // non-null whenever isGhost() is true.
        return getUserDataStorage().getGhostSubordinatesTeam().getId();
    }

    private boolean isGhost() {
        return getUserDataStorage().getCurrentRole() == UserRole.GHOST;
    }

    private UserDataStorage getUserDataStorage() {
        // The storage is looked up from the service provider by its resource id and cast on every
        // call; it is not cached.
        return (UserDataStorage) getServiceProvider().getService(R.id.module_user_data_storage);
    }
}
