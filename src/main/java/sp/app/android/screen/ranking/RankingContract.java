/*
 * Declares the three roles of the ranking screen. The model fetches the rankings and the season
 * end time and remembers the selected division index. The presenter receives the model's callbacks
 * through OnModelListener and pushes rendered states and season-end notices to the view. The two
 * loads run independently, and each is tagged with a request id that comes back with its errors.
 */
package sp.app.android.screen.ranking;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.ranking.model.SeasonEndTime;
import sp.app.android.screen.ranking.model.State;
import sp.app.android.screen.ranking.model.ViewState;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.RankingMainItem;
import sp.rest.android.model.SecondsToSeasonEnd;

public interface RankingContract {

    interface View extends BaseView, RestApiErrorView {

        void onViewStateRenderRequested(ViewState viewState);

        void onSeasonEndInfoShowRequested(SeasonEndTime timeToSeasonEnd);

        void onSeasonEndInfoHideRequested();

        void onSeasonEndDetailedInfoShowRequested();

        void onSeasonEndDetailedInfoHideRequested();

    }

    interface Model extends BaseModel<State> {

        boolean hasData();

        /**
         * The requestId is handed back through the listener's onError, so the caller can tell
         * which load failed and retry only that one.
         */
        void loadData(int requestId);

        ConstList<RankingMainItem> getData();

        boolean hasSeasonEndTime();

        void loadSeasonEndTime(int requestId);

        SecondsToSeasonEnd getSeasonEndTime();

        Integer getRegisteredSelectedDivisionIdx();

        void registerSelectedDivisionIdx(int selectedDivisionIdx);

        /**
         * Sets the season that loadData fetches, so it must be called before loadData; the
         * presenter passes null for the current season.
         */
        void setContext(String seasonId);

        String getUserId();

        interface OnModelListener extends OnRestApiErrorListener {

            void onDataLoadingFinish(boolean success);

            void onSeasonEndTimeAvailable();

        }

    }

    interface Presenter extends BasePresenter<View, State, Model>, Model.OnModelListener {

        void registerSelectedDivisionIdx(int divisionIdx);

        void requestSeasonEndsDetailedInfo();

    }

}
