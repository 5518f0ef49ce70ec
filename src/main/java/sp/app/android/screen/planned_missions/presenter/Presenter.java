/*
 * Drives the planned missions screen: it decides whether to reuse the Model's cached tasks or
 * start a load, and turns model data into ViewState objects for the View. Loads start from
 * onStart, onRefresh and the network-error retry, and each renders a loading state at once. The
 * Model then calls onPlannedTasksLoadingFinish, which renders the result. Scroll offsets from the
 * View are passed through to the Model so they survive in its State.
 */
package sp.app.android.screen.planned_missions.presenter;

import android.support.annotation.NonNull;

import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.planned_missions.PlannedMissionsContract;
import sp.app.android.screen.planned_missions.model.State;
import sp.app.android.screen.planned_missions.model.ViewState;
import sp.app.android.util.CollectionUtils;
import sp.app.android.util.ScrollPosition;
import sp.log.android.SpLog;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.Task;

public class Presenter extends RestApiErrorPresenter<PlannedMissionsContract.View, State, PlannedMissionsContract.Model> implements
        PlannedMissionsContract.Presenter {

    /**
     * Request id passed to the Model and echoed back in onError, which tells
     * networkErrorRetryRequested which load to repeat.
     */
    private static final int REQUEST_ID_LOAD_PLANNED_TASKS = 0;

    public Presenter(PresenterReqParams requestedParams) {
        super(requestedParams);
    }

    @Override
    protected void onStart(@NonNull PlannedMissionsContract.View view) {
        PlannedMissionsContract.Model model = getModel();

        ViewState viewState;
        // Valid cached tasks, for example restored from State, are shown without a new request.
        if (model.hasPlannedTasks()) {
            viewState = createStateForData(true);
        } else {
            model.loadPlannedTasks(REQUEST_ID_LOAD_PLANNED_TASKS);
            viewState = createStateForDataLoading();
        }
        view.onViewStateRenderRequested(viewState);
    }

    @Override
    protected void onRefresh(@NonNull PlannedMissionsContract.View view) {
        // Reloads only when the cache is no longer valid; with valid data the view keeps what it
        // already shows.
        if (!getModel().hasPlannedTasks()) {
            getModel().loadPlannedTasks(REQUEST_ID_LOAD_PLANNED_TASKS);
            view.onViewStateRenderRequested(createStateForDataLoading());
        }
    }

    @Override
    public void onPlannedTasksLoadingFinish(boolean isLoadingSuccess) {
        SpLog.v(TAG, "onPlannedTasksLoadingFinish(): success[%b]", isLoadingSuccess);
        // On failure isLoadingSuccess is false, so the rendered state keeps the empty placeholder
        // hidden.
        executeOnView(view -> view.onViewStateRenderRequested(createStateForData(isLoadingSuccess)));
    }

    @Override
    public void networkErrorRetryRequested(int reqId) {
        super.networkErrorRetryRequested(reqId);
        switch (reqId) {
            case REQUEST_ID_LOAD_PLANNED_TASKS:
                executeOnView(view -> {
                    // The reload and the loading render both run inside executeOnView's callback.
                    getModel().loadPlannedTasks(REQUEST_ID_LOAD_PLANNED_TASKS);
                    view.onViewStateRenderRequested(createStateForDataLoading());
                });
                break;
        }
    }

    /**
     * Only isDataLoading is set, so the task list is null and the placeholder flag is false.
     */
    private ViewState createStateForDataLoading() {
        return new ViewState.Builder()
                .isDataLoading(true)
                .build();
    }

    private ViewState createStateForData(boolean isDataValid) {
        PlannedMissionsContract.Model model = getModel();
        ConstList<Task> tasks = model.getPlannedTasks();
        return new ViewState.Builder()
                .isDataLoading(false)
                .verticalScrollOffset(model.getRegisteredVerticalOffset())
                .plannedTasks(tasks)
                .showPlaceholder(isDataValid && CollectionUtils.isNullOrEmpty(tasks))
                .build();
    }

    @Override
    public void registerVerticalOffset(ScrollPosition verticalOffset) {
        getModel().registerVerticalOffset(verticalOffset);
    }
}
