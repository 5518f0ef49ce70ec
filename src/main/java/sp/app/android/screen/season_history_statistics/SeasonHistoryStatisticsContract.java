/*
 * Declares the roles of the season statistics screen. The view renders a ViewState and can show
 * REST errors. The presenter listens to its model and forwards scroll offsets. The model stores
 * the user and season ids, loads StatsData and keeps the scroll position, reporting the end of
 * each load through onStatisticsDataLoadingFinish with a success flag.
 */
package sp.app.android.screen.season_history_statistics;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.season_history_statistics.model.State;
import sp.app.android.screen.season_history_statistics.model.ViewState;
import sp.app.android.util.ScrollPosition;
import sp.rest.android.model.StatsData;

/**
 * MVP ui_control contract
 */

public interface SeasonHistoryStatisticsContract
{
    interface View extends BaseView, RestApiErrorView
    {
        void onViewStateRenderRequested(ViewState viewState);
    }
    
    interface Presenter extends BasePresenter<View, State, Model>, Model.OnModelListener
    {
        void registerVerticalOffset(ScrollPosition offset);
    }
    
    interface Model extends BaseModel<State>
    {
        void setContext(String userId, String seasonId);
        
        boolean hasStatisticsData();
        
        /**
         * requestedId identifies the caller's request and is passed back with any error the load
         * reports.
         */
        void loadStatisticsData(int requestedId);
        
        StatsData getStatisticsData();
        
        void registerVerticalOffset(ScrollPosition offset);
        
        ScrollPosition getRegisteredVerticalOffset();
        
        interface OnModelListener extends OnRestApiErrorListener
        {
            void onStatisticsDataLoadingFinish(boolean success);
        }
    }
}
