/*
 * Holds the data of the season statistics screen: the loaded StatsData, the last registered scroll
 * position, and the ids set through setContext. loadStatisticsData sends the stats request for the
 * current season, stores the result, then notifies the listener. getCurrentState and
 * restoreWithState snapshot and restore the data and scroll position. setContext must be called
 * before loading, because the request is built from mSeasonId.
 */
package sp.app.android.screen.season_history_statistics.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import retrofit2.Response;

import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.season_history_statistics.SeasonHistoryStatisticsContract;
import sp.app.android.util.ScrollPosition;
import sp.app.android.util.ServiceProvider;
import sp.rest.android.model.StatsData;
import sp.rest.android.restcall.ErrorData;
import sp.rest.android.restcall.RestCall;
import sp.rest.android.restcall.RestCallback;

public class Model extends BaseNetworkModuleModel<SeasonHistoryStatisticsContract.Model.OnModelListener> implements
        SeasonHistoryStatisticsContract.Model
{
    public Model(SeasonHistoryStatisticsContract.Model.OnModelListener listener, ServiceProvider serviceProvider)
    {
        super(listener, serviceProvider);
    }
    
    @Nullable
    @Override
    public State getCurrentState()
    {
        // The snapshot holds the current references, so a null StatsData stays null after a
        // restore.
        return new State(mStatsData, mScrollPosition);
    }
    
    @Override
    public void restoreWithState(@NonNull State state)
    {
        // Restores only a snapshot no older than the base model's allowed duration; for an older
        // snapshot, the fields are left as they are.
        if (state.getMillisSinceCreation() <= getDurationInMsForModelState())
        {
            mStatsData = state.statsData;
            mScrollPosition = state.scrollPosition;
        }
    }
    
    @Override
    public void onDestroy()
    {
        // Cancels requests still registered with the base model, so no load callback updates this
        // model after it is destroyed.
        getRestCallRegister().cancelActive();
    }
    
    @Override
    public void ping()
    {
        super.ping();
    }
    
    @Override
    public void setContext(String userId, String seasonId)
    {
        mUserId = userId;
        mSeasonId = seasonId;
    }
    
    @Override
    public boolean hasStatisticsData()
    {
        return mStatsData != null;
    }
    
    @Override
    public void loadStatisticsData(int requestedId)
    {
        // Only the season id goes into the request. The call is registered with the base model so
        // that onDestroy can cancel it.
        RestCall<StatsData> config = getApiProvider().getStatsApi().getUserStatistics(mSeasonId);
        config.enqueue(getRestCallRegister(), new RestCallback<StatsData>()
        {
            @Override
            public void onSuccess(RestCall<StatsData> call, Response<StatsData> response)
            {
                // A successful response can still carry a null body, in which case
                // hasStatisticsData stays false even though success is reported.
                mStatsData = response.body();
                getListener().onStatisticsDataLoadingFinish(true);
            }
            
            @Override
            public void onError(RestCall call, ErrorData errorData)
            {
                // Clears old data before notifying, so the listener sees hasStatisticsData as
                // false, then forwards the error with the caller's request id.
                mStatsData = null;
                getListener().onStatisticsDataLoadingFinish(false);
                getListener().onError(requestedId, errorData);
            }
            
            // A cancelled request changes no state and notifies no one.
            @Override
            public void onCanceled(RestCall<StatsData> call)
            {
            
            }
        });
    }
    
    @Override
    public StatsData getStatisticsData()
    {
        return mStatsData;
    }
    
    @Override
    public void registerVerticalOffset(ScrollPosition offset)
    {
        mScrollPosition = offset;
    }
    
    @Override
    public ScrollPosition getRegisteredVerticalOffset()
    {
        return mScrollPosition;
    }
    
    private String         mUserId;
    private String         mSeasonId;
    private StatsData      mStatsData;
    private ScrollPosition mScrollPosition;
}
