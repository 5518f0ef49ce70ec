/*
 * Splits the season history screen into three roles. The view renders ViewState snapshots and
 * opens per-season detail screens. The model loads and caches seasons and keeps the scroll offset
 * and the selected season ids. The presenter sits between them: it forwards view input to the
 * model and, as the model's listener, receives the result of each load. State is the model's
 * snapshot, which lets it survive recreation.
 */
package sp.app.android.screen.profile_history;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.profile_history.model.State;
import sp.app.android.screen.profile_history.model.ViewState;
import sp.app.android.util.ScrollPosition;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.Season;

public interface ProfileHistoryContract
{
    interface Model extends BaseModel<State>
    {
        interface OnModelListener extends OnRestApiErrorListener
        {
            /**
             * Called once per finished loadSeasonsData call. A false value means the load failed
             * and the model has dropped its seasons.
             */
            void onSeasonsDataLoadingFinish(boolean success);
        }

        boolean hasSeasonsData();
        void loadSeasonsData(int requestId);
        ConstList<Season> getSeasonsData();
        void registerVerticalOffset(ScrollPosition scrollPosition);
        ScrollPosition getRegisteredVerticalOffset();
        void registerSeasonSelection(String seasonId, boolean isSelected);
        boolean isSeasonSelected(String seasonId);
        String getCurrentUserId();
    }

    interface View extends BaseView, RestApiErrorView
    {
        void onViewStateRenderRequested(ViewState state);
        /**
         * The userId is supplied by the presenter from the model's current user, so the view does
         * no account lookup of its own.
         */
        void onSeasonStatisticsRequested(String userId, Season season);
        void onSeasonTasksRequested(String userId, Season season);
        void onSeasonRankingRequested(String userId, Season season);
    }

    interface Presenter extends BasePresenter<View, State, Model>,
            Model.OnModelListener
    {
        void registerVerticalOffset(ScrollPosition scrollPosition);
        void registerSeasonSelection(String seasonId, boolean isSelected);
        void requestSeasonStatistics(Season season);
        void requestSeasonTasks(Season season);
        void requestSeasonRanking(Season season);
    }
}
