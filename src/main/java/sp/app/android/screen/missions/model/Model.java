/*
 * Holds the missions list data: in-progress tasks fetched over REST, plus the id of the selected
 * task. requestTasks clears the tasks and picks the ghost or regular endpoint by the user's role.
 * On success it wraps the list for validity tracking and tells the listener; on error it leaves
 * the tasks null and reports both the failure and the error. getCurrentState and restoreWithState
 * carry both fields through State.
 */
package sp.app.android.screen.missions.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;

import retrofit2.Response;

import sp.app.android.R;
import sp.app.android.manager.UserDataStorage;
import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.missions.MissionsContract;
import sp.app.android.util.ServiceProvider;
import sp.app.android.util.relative_data.ChangeIdRelData;
import sp.app.android.util.relative_data.DataChangeRegister;
import sp.log.android.SpLog;
import sp.rest.android.api.TaskApi;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.Task;
import sp.rest.android.model.UserRole;
import sp.rest.android.restcall.ErrorData;
import sp.rest.android.restcall.RestCall;
import sp.rest.android.restcall.RestCallback;

public class Model extends BaseNetworkModuleModel<MissionsContract.Model.OnModelListener>
        implements MissionsContract.Model {

    private final String TAG = "missions.model";
    /**
     * Wrapped so that hasTasks can find the list invalid through the data change register;
     * getTasks unwraps it.
     */
    private ChangeIdRelData<ConstList<Task>> mTasks;
    private String mSelectedTaskId;

    public Model(OnModelListener onModelListener, ServiceProvider serviceProvider) {
        super(onModelListener, serviceProvider);
    }

    @Nullable @Override public State getCurrentState() {
        return new State.Builder()
                .selectedTaskId(mSelectedTaskId)
                .tasks(mTasks)
                .build();
    }

    @Override public void restoreWithState(@NonNull State state) {
        SpLog.d(TAG, "restoreWithState(), restore previous state");
        mSelectedTaskId = state.selectedTaskId;
        mTasks = state.tasks;
    }

    @Override public void onDestroy() {
        // Calls still in flight are cancelled when the model is destroyed.
        getRestCallRegister().cancelActive();
    }

    @Override public void ping() {
        super.ping();
    }

    @Override public boolean hasTasks() {
        // False while a request is in flight, after an error, or once the wrapped list is no
        // longer valid against the register.
        return ChangeIdRelData.isValid(mTasks, getDataChangeRegister());
    }

    @Override public void requestTasks(int requestId) {
        SpLog.d(TAG, "requestTasks()");

        // Cleared before the call, so hasTasks reports false while loading and stays false if the
        // call fails.
        mTasks = null;

        TaskApi api = getNetworkModule().getApiProvider().getTaskApi();
        RestCall<ArrayList<Task>> call;
        // The ghost role fetches tasks for its ghost subordinates team, using that team's id;
        // other roles fetch their own.
        if (isGhost())
            call = api.getGhostTasks(getUserDataStorage().getGhostSubordinatesTeam().getId(),
                    Task.Status.IN_PROGRESS, null);
        else
            call = api.getTasks(Task.Status.IN_PROGRESS, null);

        call.enqueue(new RestCallback<ArrayList<Task>>() {
            @Override public void onSuccess(RestCall<ArrayList<Task>> call,
                                            Response<ArrayList<Task>> response) {
                SpLog.d(TAG, "requestTasks(), onSuccess()");
                ConstList<Task> tasks = ConstList.getFrom(response.body());
                // The wrapper gets the model-state duration and the register under DataType.QUIZ;
                // hasTasks checks validity against the same register.
                mTasks = ChangeIdRelData.create(tasks,
                        getDurationInMsForModelState(),
                        getDataChangeRegister(), DataChangeRegister.DataType.QUIZ);
                getListener().onTasksReceived(true);
            }

            // The listener gets onTasksReceived(false) first, then onError with the original
            // request id.
            @Override public void onError(RestCall call, ErrorData errorData) {
                mTasks = null;
                getListener().onTasksReceived(false);
                getListener().onError(requestId, errorData);
            }

            // A cancelled call leaves mTasks null and notifies nobody.
            @Override public void onCanceled(RestCall<ArrayList<Task>> call) {

            }
        });
    }

    @Override public void registerSelectedTask(String missionId) {
        mSelectedTaskId = missionId;
    }

    @Override public String getRegisteredSelectedTask() {
        return mSelectedTaskId;
    }

    @Override public boolean isGhost() {
        return getUserDataStorage().getCurrentRole() == UserRole.GHOST;
    }

    @Override public ConstList<Task> getTasks() {
        return ChangeIdRelData.get(mTasks);
    }

    private UserDataStorage getUserDataStorage() {
        // Looked up from the service provider by resource id on each call.
        return (UserDataStorage) getServiceProvider().getService(R.id.module_user_data_storage);
    }
}
