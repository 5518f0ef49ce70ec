/*
 * Defines the MVP contract for the missions list screen. The presenter also implements the model
 * listener, so the model reports fetched tasks and REST errors straight back to it. The view
 * renders one ViewState snapshot at a time.
 */
package sp.app.android.screen.missions;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.missions.model.State;
import sp.app.android.screen.missions.model.TaskState;
import sp.app.android.screen.missions.model.ViewState;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.Task;

public interface MissionsContract {
    interface Presenter extends BasePresenter<View, State, Model>, Model.OnModelListener {
        void refreshTasks();

        TaskState getTaskStateForTask(Task task);

        void registerSelectedTask(String missionId);
    }

    interface View extends BaseView, RestApiErrorView {
        void onViewStateRenderRequested(ViewState viewState);
    }

    interface Model extends BaseModel<State> {
        interface OnModelListener extends OnRestApiErrorListener {
            /**
             * Model calls this with false just before it reports the error itself through onError.
             */
            void onTasksReceived(boolean successful);
        }

        boolean hasTasks();

        void requestTasks(int requestId);

        void registerSelectedTask(String missionId);

        String getRegisteredSelectedTask();

        ConstList<Task> getTasks();

        boolean isGhost();
    }
}
