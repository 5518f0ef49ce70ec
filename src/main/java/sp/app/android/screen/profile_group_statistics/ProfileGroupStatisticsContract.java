/*
 * Defines the MVP contract for a screen that compares statistics for a group. The view shows a
 * loading indicator, the group title and the compared StatsData. The model fetches and holds that
 * data for a group id. The presenter is also the model's listener, so load completion and REST
 * errors come back to it.
 */
package sp.app.android.screen.profile_group_statistics;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.profile_group_statistics.model.State;
import sp.rest.android.model.StatsData;

public interface ProfileGroupStatisticsContract {

    interface View extends BaseView, RestApiErrorView {

        void onGroupCompareDataLoadingStateChanged(boolean isLoading);

        void onGroupCompareDataRenderRequested(StatsData compareGroupData);

        void getGroupName(String groupName);
    }

    interface Presenter extends BasePresenter<View, State, Model>,
            Model.OnModelListener {
    }

    interface Model extends BaseModel<State> {

        void setGroupId(String groupId);

        void getUserGroupCompareData(int requestId);

        StatsData getCompareGroupData();

        /**
         * True once a fetch or a restored state has left data in the model, which lets the
         * presenter skip a reload.
         */
        boolean hasGroupComapreData();

        interface OnModelListener extends OnRestApiErrorListener {

            void onGroupComapreDataLoadingFinish();
        }
    }
}
