/*
 * Drives the missions screen by turning model data into view states for the view to render. Start,
 * refresh and network-retry paths either render cached tasks straight away or render a loading
 * state and ask the model for tasks under one request id. The task result comes back through
 * onTasksReceived, which rebuilds the full state from the model, including the remembered selected
 * task. Each task is also mapped to a display state from its type, bonus, flags and progress.
 */
package sp.app.android.screen.missions.presenter;

import android.support.annotation.NonNull;

import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.missions.MissionsContract;
import sp.app.android.screen.missions.model.State;
import sp.app.android.screen.missions.model.TaskState;
import sp.app.android.screen.missions.model.ViewState;
import sp.app.android.util.CollectionUtils;
import sp.log.android.SpLog;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.Progress;
import sp.rest.android.model.Task;

public class Presenter extends RestApiErrorPresenter<MissionsContract.View, State, MissionsContract.Model> implements MissionsContract.Presenter {

    /**
     * The only request id in use, so the retry switch can match the failed request to the call
     * that reissues it.
     */
    private static final int REQUEST_ID_LOAD_TASKS = 0;

    private static final String TAG = "missions.presenter";

    public Presenter(@NonNull PresenterReqParams requestedParams) {
        super(requestedParams);
    }

    @Override
    protected void onStart(@NonNull MissionsContract.View view) {
        MissionsContract.Model model = getModel();
        // Cached tasks are rendered as valid without a network call; a load is requested only when
        // the model has none.
        if (model.hasTasks()) {
            view.onViewStateRenderRequested(createViewStateForData(true));
        } else {
            view.onViewStateRenderRequested(createViewStateForDataLoading());
            getModel().requestTasks(REQUEST_ID_LOAD_TASKS);
        }
    }

    @Override
    protected void onRefresh(@NonNull MissionsContract.View view) {
        MissionsContract.Model model = getModel();
        // A refresh does nothing if tasks are already held; use refreshTasks to force a reload.
        if (!model.hasTasks()) {
            view.onViewStateRenderRequested(createViewStateForDataLoading());
            getModel().requestTasks(REQUEST_ID_LOAD_TASKS);
        }
    }

    @Override
    public void onTasksReceived(boolean success) {
        SpLog.v(TAG, "onTasksReceived()");
        // The state is built from the model at delivery time, so it reflects whatever the model
        // now holds, with success only setting the validity flag.
        executeOnView(view -> view.onViewStateRenderRequested(createViewStateForData(success)));
    }

    @Override
    public void networkErrorRetryRequested(int requestId) {
        // Ids other than the task-load id are ignored, so nothing is re-sent for them.
        switch (requestId) {
            case REQUEST_ID_LOAD_TASKS:
                SpLog.v(TAG, "networkErrorRetryRequested(): REQUEST_ID_LOAD_TASKS");
                executeOnView(view -> view.onViewStateRenderRequested(createViewStateForDataLoading()));
                getModel().requestTasks(REQUEST_ID_LOAD_TASKS);
                break;
        }
    }

    @Override
    public void refreshTasks() {
        SpLog.v(TAG, "refreshTasks()");
        // Unlike onStart and onRefresh, this reloads even when tasks are cached and does not
        // switch the view to the loading state first.
        getModel().requestTasks(REQUEST_ID_LOAD_TASKS);
    }

    @Override
    public void registerSelectedTask(String taskId) {
        getModel().registerSelectedTask(taskId);
    }

    @Override
    public TaskState getTaskStateForTask(Task task) {
        final TaskState state;
        // Only quiz and mission tasks are supported; any other type throws instead of returning a
        // state.
        switch (task.getType()) {
            case QUIZ: {
                state = getStateForQuiz(task);
                break;
            }
            case MISSION: {
                state = getStateForMission(task);
                break;
            }
            default:
                throw new IllegalArgumentException("not supported");
        }
        return state;
    }

    @NonNull
    private ViewState createViewStateForDataLoading() {
        SpLog.v(TAG, "createViewStateForDataLoading()");
        return new ViewState.Builder().isTasksLoading(true).build();
    }

    @NonNull
    private ViewState createViewStateForData(boolean isValid) {
        SpLog.v(TAG, "createViewStateForData(): isDataValid[%b]", isValid);
        final MissionsContract.Model model = getModel();
        final String selectedTaskId = model.getRegisteredSelectedTask();
        final ConstList<Task> tasks = model.getTasks();
        final Integer selectedTaskIdx;
        // The selected index is the first task whose id equals the registered id; with tasks a, b,
        // c and "b" registered it is 1. A missing id, missing list or null lookup result falls
        // back to index 0.
        if (selectedTaskId != null && tasks != null) {
            selectedTaskIdx = CollectionUtils.indexOfFirst(tasks, (element) -> selectedTaskId.equals(element.getId()));
        } else {
            selectedTaskIdx = null;
        }
        return new ViewState.Builder()
            .isTasksLoading(false)
            .isGhost(model.isGhost())
            .areTasksValid(isValid)
            .tasks(tasks)
            .selectedTaskIdx(selectedTaskIdx != null ? selectedTaskIdx : 0)
            .build();
    }

    @NonNull
    private static TaskState getStateForMission(Task task) {
        final TaskState state;
        // Checks run in priority order, so a task with a bonus is shown as a bonus even if it is
        // also new or try-hard. Boolean.TRUE.equals treats null flags as false.
        if (task.getBonus() != null) {
            state = TaskState.MISSION_BONUS;
        } else if (Boolean.TRUE.equals(task.isDisplayTryHard())) {
            state = TaskState.MISSION_REWARD_FOR_ATTEMPT;
        } else if (Boolean.TRUE.equals(task.isNew())) {
            state = TaskState.MISSION_NEW;
        } else {
            Progress progress = task.getProgress();
            // Ready only when gained equals available; 3 of 3 gives ready, 2 of 3 gives in
            // progress.
            if (progress.getGained().equals(progress.getAvailable())) {
                state = TaskState.MISSION_READY;
            } else {
                state = TaskState.MISSION_IN_PROGRESS;
            }
        }
        return state;
    }

    @NonNull
    private static TaskState getStateForQuiz(Task task) {
        final TaskState state;
        if (Boolean.TRUE.equals(task.isNew())) {
            state = TaskState.QUIZ_NEW;
        } else {
            state = TaskState.QUIZ_IN_PROGRESS;
        }
        return state;
    }

}
