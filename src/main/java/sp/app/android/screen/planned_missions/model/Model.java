/*
 * Holds the planned tasks fetched over REST and the last scroll position for the planned missions
 * screen, and packs both into a State so they can be restored later. The Presenter is its
 * listener: loadPlannedTasks starts an asynchronous fetch whose callbacks store the result and
 * then notify it, while hasPlannedTasks and getPlannedTasks read what was stored.
 */
package sp.app.android.screen.planned_missions.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;

import retrofit2.Response;

import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.planned_missions.PlannedMissionsContract;
import sp.app.android.util.ScrollPosition;
import sp.app.android.util.ServiceProvider;
import sp.app.android.util.relative_data.ChangeIdRelData;
import sp.app.android.util.relative_data.DataChangeRegister;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.Task;
import sp.rest.android.restcall.ErrorData;
import sp.rest.android.restcall.RestCall;
import sp.rest.android.restcall.RestCallback;

public class Model extends BaseNetworkModuleModel<PlannedMissionsContract.Model.OnModelListener> implements PlannedMissionsContract.Model {

    /**
     * Loaded tasks tied to the data change register; null before the first load, after a failed
     * load, or when restore skipped a stale state.
     */
    private ChangeIdRelData<ConstList<Task>> mPlannedTasks;

    /**
     * Last scroll position reported by the view, kept so it can be saved in State and reapplied
     * when the list is rebound.
     */
    private ScrollPosition mScrollPosition;

    public Model(PlannedMissionsContract.Model.OnModelListener listener, ServiceProvider serviceProvider) {
        super(listener, serviceProvider);
    }

    @Nullable
    @Override
    public State getCurrentState() {
        return new State.Builder()
                .withPlannedTasks(mPlannedTasks)
                .withScrollPosition(mScrollPosition)
                .build();
    }

    @Override
    public void restoreWithState(@NonNull State state) {
        // Stale state is ignored: with a duration of 60000 ms, a State 90000 ms old restores
        // nothing and both fields keep their current values.
        if (state.getMillisSinceCreation() <= getDurationInMsForModelState()) {
            mScrollPosition = state.scrollPosition;
            mPlannedTasks = state.plannedTasks;
        }
    }

    @Override
    public void onDestroy() {
        // Cancels active calls on the same register that loadPlannedTasks enqueues on.
        getRestCallRegister().cancelActive();
    }

    @Override
    public void ping() {
        super.ping();
    }

    @Override
    public boolean hasPlannedTasks() {
        // The Presenter starts a new load whenever this returns false.
        return ChangeIdRelData.isValid(mPlannedTasks, getDataChangeRegister());
    }

    @Override
    public void loadPlannedTasks(int reqId) {
        // Requests tasks with status PLANNED; the second filter argument is left null.
        RestCall<ArrayList<Task>> allTasksProgress = getApiProvider().getTaskApi().getTasks(Task.Status.PLANNED, null);
        allTasksProgress.enqueue(getRestCallRegister(), new RestCallback<ArrayList<Task>>() {
            @Override
            public void onSuccess(RestCall<ArrayList<Task>> call, Response<ArrayList<Task>> response) {
                ConstList<Task> tasks = ConstList.getFrom(response.body());
                // Passes getDurationInMsForModelState, the same value restoreWithState checks a
                // state's age against.
                mPlannedTasks = ChangeIdRelData.create(
                        tasks,
                        getDurationInMsForModelState(),
                        getDataChangeRegister(),
                        DataChangeRegister.DataType.QUIZ
                );
                // The listener is told only after mPlannedTasks is set, so the Presenter reads the
                // new list when it renders.
                getListener().onPlannedTasksLoadingFinish(true);
            }

            @Override
            public void onError(RestCall<ArrayList<Task>> call, ErrorData error) {
                // Any earlier list is cleared before the listener hears of the failure.
                mPlannedTasks = null;
                // onError comes before the finish callback, so the error is handled before the
                // Presenter renders the non-loading state.
                getListener().onError(reqId, error);
                getListener().onPlannedTasksLoadingFinish(false);
            }

            @Override
            public void onCanceled(RestCall<ArrayList<Task>> call) {
                // do nothing
            }
        });
    }

    @Override
    public ConstList<Task> getPlannedTasks() {
        return ChangeIdRelData.get(mPlannedTasks);
    }

    @Override
    public void registerVerticalOffset(ScrollPosition verticalOffset) {
        mScrollPosition = verticalOffset;
    }

    @Override
    public ScrollPosition getRegisteredVerticalOffset() {
        return mScrollPosition;
    }
}
