/*
 * Defines the contract of the profile statistics screen. The model loads stats data for a request
 * id, keeps it together with a scroll offset, and reports the end of each load to its listener.
 * The presenter receives that report and any errors, forwards scroll offsets to the model, and
 * renders the view through a ViewState.
 */
package sp.app.android.screen.profile_statistics;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.profile_statistics.model.State;
import sp.app.android.screen.profile_statistics.model.ViewState;
import sp.app.android.util.ScrollPosition;
import sp.rest.android.model.StatsData;

public interface ProfileStatisticsContract {

    interface View extends BaseView, RestApiErrorView {

        void onViewStateRenderRequested(ViewState state);
    }

    interface Model extends BaseModel<State> {

        boolean hasStatisticsData();

        /**
         * The request id comes back in the error callback, so the presenter can tell which request
         * failed.
         */
        void loadStatisticsData(int requestId);

        StatsData getStatisticsData();

        void registerVerticalOffset(ScrollPosition offset);

        ScrollPosition getRegisteredVerticalOffset();

        interface OnModelListener extends OnRestApiErrorListener {

            /**
             * On failure success is false, and the model has already cleared its data.
             */
            void onStatisticsDataLoadingFinish(boolean success);
        }
    }

    interface Presenter
            extends BasePresenter<View, State, Model>, Model.OnModelListener {

        void registerVerticalOffset(ScrollPosition offset);
    }
}
