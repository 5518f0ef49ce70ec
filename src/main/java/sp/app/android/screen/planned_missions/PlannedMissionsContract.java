/*
 * Groups the View, Presenter and Model interfaces of the planned missions screen. The Presenter is
 * also the Model's listener, so load results and REST errors flow from Model to Presenter, which
 * renders ViewState objects on the View. Scroll offsets travel the other way, from View to
 * Presenter to Model.
 */
package sp.app.android.screen.planned_missions;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.planned_missions.model.State;
import sp.app.android.screen.planned_missions.model.ViewState;
import sp.app.android.util.ScrollPosition;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.Task;

public interface PlannedMissionsContract {

    interface View extends BaseView, RestApiErrorView {
        void onViewStateRenderRequested(ViewState viewState);
    }

    interface Presenter extends BasePresenter<View, State, Model>,
            Model.OnModelListener {

        void registerVerticalOffset(ScrollPosition verticalOffset);
    }

    interface Model extends BaseModel<State> {

        /**
         * The reqId is handed back through onError, so a retry can repeat the matching request.
         */
        void loadPlannedTasks(int reqId);

        boolean hasPlannedTasks();

        ConstList<Task> getPlannedTasks();

        void registerVerticalOffset(ScrollPosition verticalOffset);

        ScrollPosition getRegisteredVerticalOffset();

        interface OnModelListener extends OnRestApiErrorListener {
            /**
             * Called once a load ends, whatever the outcome; in Model, on failure onError is
             * called first.
             */
            void onPlannedTasksLoadingFinish(boolean isLoadingSuccess);
        }
    }
}
