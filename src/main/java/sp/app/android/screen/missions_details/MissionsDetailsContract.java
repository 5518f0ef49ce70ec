/*
 * Defines the presenter, model and view roles of the mission details screen and the callbacks that
 * connect them. The presenter is itself the model's listener: it asks the model to load details,
 * change the execution count, finalize the mission or delete an execution, and the model answers
 * through OnModelListener. The presenter then drives the View's progress indicators and result
 * callbacks. The model also holds screen state that the presenter writes and reads back through
 * paired methods: the loaded details, a scroll position and the position of the execution button
 * that is showing progress.
 */
package sp.app.android.screen.missions_details;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.missions_details.model.State;
import sp.app.android.screen.missions_details.model.ViewState;
import sp.app.android.util.ScrollPosition;
import sp.rest.android.model.MissionDetails;

public interface MissionsDetailsContract {

    interface Presenter
        extends
        BasePresenter<View, State, Model>,
        Model.OnModelListener {

        void loadMissionDetails();

        void registerVerticalOffset(ScrollPosition offset);

        void modifyExecutionsCount(int execution, boolean resetArguments);

        void finalizeMission();

        void deleteExecution(String executionId);

        Integer getExecutionButtonWithProgressPosition();

        void setExecutionButtonWithProgressPosition(Integer position);
    }

    interface Model extends BaseModel<State> {

        boolean hasMissionDetails();

        /**
         * requestId is handed back unchanged with onError, so the presenter can tell which request
         * failed.
         */
        void loadMissionDetails(int requestId, String missionId);

        /**
         * resetArguments is not sent to the server; it is echoed back through
         * onExecutionCountModified on success.
         */
        void modifyExecutionsCount(int requestId, int executionCount, boolean resetArguments);

        /**
         * The int is used like the other request ids: it is returned with onError when the call
         * fails.
         */
        void finalizeMission(int id);

        void deleteExecution(int requestId, String executionId);

        MissionDetails getMissionDetails();

        void registerVerticalOffset(ScrollPosition offset);

        ScrollPosition getRegisteredVerticalOffset();

        void setExecutionButtonWithProgressPosition(Integer position);

        Integer getExecutionButtonWithProgressPosition();

        boolean isUserAGhost();

        interface OnModelListener extends OnRestApiErrorListener {
            void onMissionDetailsLoadingFinish();

            void onExecutionCountModified(boolean resetArguments);

            void onMissionFinalized(Boolean responseStatus);

            void onExecutionDeleted();

            /**
             * The model calls this with true before onError when a modify, finalize or delete call
             * fails.
             */
            void hideProgresses(boolean clearSelectedPositions);
        }
    }

    interface View extends BaseView, RestApiErrorView {
        void showMainProgressBar(boolean show, boolean blockInput);

        void showExecutionEditButtonProgress(boolean show);

        void showExecutionDeleteButtonProgress(boolean show);

        void showConfirmationButtonProgress(boolean show);

        void onExecutionCountModified(boolean resetArguments);

        void onMissionFinalized(Boolean responseStatus);

        void onExecutionDeleted();

        /**
         * Receives the whole screen state at once, so the view can redraw from one ViewState
         * instead of many separate calls.
         */
        void onViewStateRenderRequested(ViewState viewState);

        void hideNumberPickerDialog();

        void setBackButtonEnabled(boolean enabled);
    }
}
