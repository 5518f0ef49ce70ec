/*
 * Drives the filtered task list screen: on start it hands the requested FilterParams to the model
 * and either renders the tasks the model already holds or renders a loading state and asks for a
 * load under REQUEST_ID_LOAD_TASKS. Refresh and error retry take the same loading path, and
 * onTasksLoadingFinish turns the model's result, together with the stored scroll offset, into a
 * ViewState for the view.
 */
package sp.app.android.screen.season_history_tasks_filter.presenter;

import android.support.annotation.NonNull;

import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.season_history_tasks.model.FilterParams;
import sp.app.android.screen.season_history_tasks_filter.SeasonHistoryTasksFilterContract;
import sp.app.android.screen.season_history_tasks_filter.model.State;
import sp.app.android.screen.season_history_tasks_filter.model.ViewState;
import sp.app.android.util.CollectionUtils;
import sp.app.android.util.ScrollPosition;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.Task;

public class Presenter extends RestApiErrorPresenter<SeasonHistoryTasksFilterContract.View, State, SeasonHistoryTasksFilterContract.Model>
        implements SeasonHistoryTasksFilterContract.Presenter {
    public static final String KEY_FILTER_PARAMS = "KEY_FILTER_PARAMS";

    private static final int REQUEST_ID_LOAD_TASKS = 0;

    public Presenter(PresenterReqParams requestedParams) {
        super(requestedParams);
    }

    @Override
    protected void onStart(@NonNull SeasonHistoryTasksFilterContract.View view) {
        SeasonHistoryTasksFilterContract.Model model = getModel();
        model.setFilterParams((FilterParams) getRequestedParam(KEY_FILTER_PARAMS));

        // Cached tasks render at once with success assumed, so a valid but empty list shows the
        // placeholder.
        if (model.hasTasks()) {
            view.onViewStateRenderRequested(createStateForTasks(true));
        } else {
            view.onViewStateRenderRequested(createStateForTasksLoading());
            model.loadTasks(REQUEST_ID_LOAD_TASKS);
        }
    }

    @Override
    protected void onRefresh(@NonNull SeasonHistoryTasksFilterContract.View view) {
        // Refresh does nothing while the model still holds valid tasks; it never forces a reload
        // of them.
        if (!getModel().hasTasks()) {
            view.onViewStateRenderRequested(createStateForTasksLoading());
            getModel().loadTasks(REQUEST_ID_LOAD_TASKS);
        }
    }

    @Override
    public void networkErrorRetryRequested(int requestId) {
        // Only the load request id is retried; any other id falls through without effect.
        switch (requestId) {
            case REQUEST_ID_LOAD_TASKS: {
                executeOnView((view) -> view.onViewStateRenderRequested(createStateForTasksLoading()));
                getModel().loadTasks(REQUEST_ID_LOAD_TASKS);
                break;
            }
        }
    }

    @Override
    public void onTasksLoadingFinish(boolean success) {
        // This callback has no view parameter, so the render is handed to executeOnView.
        executeOnView((view) -> view.onViewStateRenderRequested(createStateForTasks(success)));
    }

    @Override
    public void registerVerticalOffset(ScrollPosition offset) {
        getModel().registerVerticalOffset(offset);
    }

    private ViewState createStateForTasksLoading() {
        return new ViewState.Builder().isDataLoading(true).build();
    }

    private ViewState createStateForTasks(boolean isDataValid) {
        SeasonHistoryTasksFilterContract.Model model = getModel();
        ConstList<Task> tasks = model.getTasks();
        // The placeholder shows only for a successful load with a null or empty list: success with
        // zero tasks gives true, while a failure gives false even though mTasks was cleared, since
        // the error itself is reported through onError.
        return new ViewState.Builder()
                .isDataLoading(false)
                .showPlaceholder(isDataValid && CollectionUtils.isNullOrEmpty(tasks))
                .scrollPosition(model.getRegisteredVerticalOffset())
                .tasks(tasks)
                .build();
    }
}
