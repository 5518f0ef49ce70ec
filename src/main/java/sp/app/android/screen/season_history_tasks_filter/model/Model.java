/*
 * Keeps the task list for one filtered season history screen: loadTasks asks the task API for the
 * filter and season id given by setFilterParams, wraps the body in a ChangeIdRelData tied to the
 * data change register, and reports back through onTasksLoadingFinish and, on failure, also
 * onError. setFilterParams has to come first, because loadTasks reads mFilterParams without a
 * check. The list and the last scroll position are saved in a State and restored only while that
 * state is young enough.
 */
package sp.app.android.screen.season_history_tasks_filter.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;

import retrofit2.Response;

import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.season_history_tasks.model.FilterParams;
import sp.app.android.screen.season_history_tasks_filter.SeasonHistoryTasksFilterContract;
import sp.app.android.util.ScrollPosition;
import sp.app.android.util.ServiceProvider;
import sp.app.android.util.relative_data.ChangeIdRelData;
import sp.app.android.util.relative_data.DataChangeRegister;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.Task;
import sp.rest.android.restcall.ErrorData;
import sp.rest.android.restcall.RestCall;
import sp.rest.android.restcall.RestCallback;

public class Model extends BaseNetworkModuleModel<SeasonHistoryTasksFilterContract.Model.OnModelListener> implements SeasonHistoryTasksFilterContract.Model {
    private FilterParams mFilterParams;

    private ChangeIdRelData<ConstList<Task>> mTasks;
    private ScrollPosition mScrollPosition;

    public Model(SeasonHistoryTasksFilterContract.Model.OnModelListener listener, ServiceProvider serviceProvider) {
        super(listener, serviceProvider);
    }

    @Nullable
    @Override
    public State getCurrentState() {
        return new State(mScrollPosition, mTasks);
    }

    @Override
    public void restoreWithState(@NonNull State state) {
        // A state older than getDurationInMsForModelState() is ignored: with a limit of 60000 ms,
        // a state 70000 ms old leaves both fields as they were, so hasTasks then decides whether a
        // reload runs.
        if (state.getMillisSinceCreation() <= getDurationInMsForModelState()) {
            mScrollPosition = state.scrollPosition;
            mTasks = state.tasks;
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the calls enqueued through this register, which is the one loadTasks passes to
        // enqueue.
        getRestCallRegister().cancelActive();
    }

    @Override
    public void ping() {
        super.ping();
    }

    @Override
    public void setFilterParams(FilterParams filterParams) {
        mFilterParams = filterParams;
    }

    @Override
    public boolean hasTasks() {
        // The answer comes from ChangeIdRelData.isValid against the shared data change register,
        // not just from mTasks being set; the presenter starts a load when it is false.
        return ChangeIdRelData.isValid(mTasks, getDataChangeRegister());
    }

    @Override
    public void loadTasks(final int requestId) {
        RestCall<ArrayList<Task>> tasksCall = getApiProvider().getTaskApi().getTasks(mFilterParams.filter, mFilterParams.seasonId);
        tasksCall.enqueue(getRestCallRegister(), new RestCallback<ArrayList<Task>>() {
            @Override
            public void onSuccess(RestCall<ArrayList<Task>> call, Response<ArrayList<Task>> response) {
                ConstList<Task> tasks = ConstList.getFrom(response.body());
                mTasks = ChangeIdRelData.create(
                        tasks,
                        getDurationInMsForModelState(),
                        getDataChangeRegister(),
                        DataChangeRegister.DataType.QUIZ);

                getListener().onTasksLoadingFinish(true);
            }

            @Override
            public void onError(RestCall call, ErrorData errorData) {
                // The earlier list is dropped before the listener is told, so the view state built
                // for the failure reads the cleared value.
                mTasks = null;

                getListener().onTasksLoadingFinish(false);

                getListener().onError(requestId, errorData);
            }

            @Override
            public void onCanceled(RestCall<ArrayList<Task>> call) {
            }
        });
    }

    @Override
    public ConstList<Task> getTasks() {
        return ChangeIdRelData.get(mTasks);
    }

    @Override
    public void registerVerticalOffset(ScrollPosition offset) {
        mScrollPosition = offset;
    }

    @Override
    public ScrollPosition getRegisteredVerticalOffset() {
        return mScrollPosition;
    }
}
