/*
 * Drives the mission details screen. On start it renders mission details the model already holds,
 * or starts loading them by the mission id from the request params and shows a loading state. User
 * actions (delete an execution, change an execution count, finalize the mission) go to the model,
 * each tagged with a fixed request id. The model answers through the listener callbacks here, and
 * after a delete or a count change the presenter reloads the details so the screen re-renders.
 * Errors go to the base class and then every progress indicator is hidden, while retries are
 * routed by request id.
 */
package sp.app.android.screen.missions_details.presenter;

import android.support.annotation.NonNull;

import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.missions_details.MissionsDetailsContract;
import sp.app.android.screen.missions_details.model.State;
import sp.app.android.screen.missions_details.model.ViewState;
import sp.app.android.util.ScrollPosition;
import sp.rest.android.restcall.ErrorData;

public class Presenter extends RestApiErrorPresenter<MissionsDetailsContract.View, State, MissionsDetailsContract.Model> implements MissionsDetailsContract.Presenter {
    // requests ids
    private static final int REQUEST_ID_DELETE_EXECUTION = 0;
    /**
     * Request ids tag each model call so that errors and retries can be matched back to the
     * operation that failed; the values must stay distinct.
     */
    private static final int REQUEST_ID_LOAD_MISSION_DETAILS = 1;
    private static final int REQUEST_ID_FINALIZE_MISSION = 2;
    private static final int REQUEST_ID_MODIFY_EXECUTIONS_COUNT = 3;
    // keys
    public static final String KEY_MISSION_ID = "key_mission_id";

    public Presenter(PresenterReqParams reqParams) {
        super(reqParams);
    }

    @Override
    protected void onStart(@NonNull MissionsDetailsContract.View view) {
        // With cached details the screen renders at once without a new request; otherwise the load
        // starts and the loading state is shown now, and the data state is rendered later from
        // onMissionDetailsLoadingFinish.
        MissionsDetailsContract.Model modelReference = getModel();
        ViewState viewState;
        if (modelReference.hasMissionDetails()) {
            viewState = createStateForData();
        } else {
            // The cast requires that the value stored under KEY_MISSION_ID is a String.
            modelReference.loadMissionDetails(REQUEST_ID_LOAD_MISSION_DETAILS, (String) getRequestedParam(KEY_MISSION_ID));
            viewState = createStateForDataLoading();
        }

        view.onViewStateRenderRequested(viewState);
    }

    @Override
    public void networkErrorRetryRequested(int requestId) {
        // Only the load, finalize and count-modify ids have a case here; any other id falls
        // through with no action.
        switch (requestId) {
            case REQUEST_ID_LOAD_MISSION_DETAILS:
                executeOnView(view -> view.showMainProgressBar(true, false));
                getModel().loadMissionDetails(REQUEST_ID_LOAD_MISSION_DETAILS, (String) getRequestedParam(KEY_MISSION_ID));
                break;
            case REQUEST_ID_FINALIZE_MISSION:
                executeOnView(view -> view.showConfirmationButtonProgress(true));
                finalizeMission();
                break;
            case REQUEST_ID_MODIFY_EXECUTIONS_COUNT:
                // Uses the position set through setExecutionButtonWithProgressPosition: if one is
                // stored, the edit button shows progress, otherwise the confirmation button does.
                executeOnView(view -> {
                    if (getExecutionButtonWithProgressPosition() != null) {
                        view.showExecutionEditButtonProgress(true);
                    } else {
                        view.showConfirmationButtonProgress(true);
                    }
                });
                break;
        }
    }

    @Override
    public void onError(int requestId, ErrorData errorData) {
        // The base class handles the error itself; passing true makes the main progress bar hide
        // in its error mode.
        super.onError(requestId, errorData);
        hideProgresses(true);
    }

    @Override
    public void onMissionDetailsLoadingFinish() {
        executeOnView(view -> view.onViewStateRenderRequested(createStateForData()));
    }

    @Override
    public void onExecutionCountModified(boolean isAddRequested) {
        // The view is told whether an execution was added or removed before the reload, and the
        // refreshed data arrives through onMissionDetailsLoadingFinish.
        executeOnView(view -> view.onExecutionCountModified(isAddRequested));
        getModel().loadMissionDetails(REQUEST_ID_LOAD_MISSION_DETAILS, (String) getRequestedParam(KEY_MISSION_ID));
    }

    @Override
    public void hideProgresses(boolean isError) {
        // Resets every progress indicator and the number picker, whichever operation was running,
        // so one call covers errors from any request.
        executeOnView(view -> {
            view.hideNumberPickerDialog();
            view.showConfirmationButtonProgress(false);
            view.showMainProgressBar(false, isError);
            view.showExecutionEditButtonProgress(false);
            view.showExecutionDeleteButtonProgress(false);
        });
    }

    @Override
    public void onMissionFinalized(Boolean isWon) {
        executeOnView(view -> view.onMissionFinalized(isWon));
    }

    @Override
    public void onExecutionDeleted() {
        // As with a count change, the reload brings the rendered state in line with the server
        // after the delete.
        executeOnView(MissionsDetailsContract.View::onExecutionDeleted);
        getModel().loadMissionDetails(REQUEST_ID_LOAD_MISSION_DETAILS, (String) getRequestedParam(KEY_MISSION_ID));
    }

    private ViewState createStateForDataLoading() {
        return new ViewState.Builder()
                .withIsDataLoading(true)
                .build();
    }

    /**
     * Only called where details exist (the cached branch of onStart and after loading finishes),
     * since the readiness check reads the details' progress.
     */
    private ViewState createStateForData() {
        MissionsDetailsContract.Model modelReference = getModel();
        ViewState.Builder viewStateBuilder = new ViewState.Builder()
                .withIsDataLoading(false)
                .withVerticalScrollOffset(modelReference.getRegisteredVerticalOffset())
                .withIsUserAGhost(modelReference.isUserAGhost());

        // With a bonus, the execution counts as ready when gained equals available plus the
        // bonus's maximum iterations, for example available 5 and maxIteration 2 need gained 7;
        // without a bonus, gained must equal 5.
        if (modelReference.getMissionDetails().getBonus() != null) {
            viewStateBuilder.withIsExecutionReady(modelReference.getMissionDetails().getProgress().getGained().equals(modelReference.getMissionDetails().getProgress().getAvailable() + modelReference.getMissionDetails().getBonus().getMaxIteration()));
        } else {
            viewStateBuilder.withIsExecutionReady(modelReference.getMissionDetails().getProgress().getGained().equals(modelReference.getMissionDetails().getProgress().getAvailable()));
        }

        // Mission details are attached only when the model has them; otherwise the state carries
        // the flags alone.
        return !modelReference.hasMissionDetails() ? viewStateBuilder.build() :
                viewStateBuilder.withMissionDetails(modelReference.getMissionDetails())
                        .build();
    }

    @Override
    public void registerVerticalOffset(ScrollPosition verticalOffset) {
        getModel().registerVerticalOffset(verticalOffset);
    }

    @Override
    public void modifyExecutionsCount(int newCount, boolean isAddExecutionRequest) {
        getModel().modifyExecutionsCount(REQUEST_ID_MODIFY_EXECUTIONS_COUNT, newCount, isAddExecutionRequest);
    }

    @Override
    public Integer getExecutionButtonWithProgressPosition() {
        return getModel().getExecutionButtonWithProgressPosition();
    }

    @Override
    public void setExecutionButtonWithProgressPosition(Integer position) {
        getModel().setExecutionButtonWithProgressPosition(position);
    }

    @Override
    public void deleteExecution(String executionId) {
        getModel().deleteExecution(REQUEST_ID_DELETE_EXECUTION, executionId);
    }

    @Override
    public void finalizeMission() {
        getModel().finalizeMission(REQUEST_ID_FINALIZE_MISSION);
    }

    @Override
    public void loadMissionDetails() {
        getModel().loadMissionDetails(REQUEST_ID_LOAD_MISSION_DETAILS, (String) getRequestedParam(KEY_MISSION_ID));
    }
}
