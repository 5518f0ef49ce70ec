/*
 * MVP contract for the per-tab task list. The view renders a ViewState. The model loads tasks from
 * a start offset, holds the loaded list and keeps a scroll position. The presenter listens to the
 * model for load results and REST errors. Each finished load is reported through
 * onTasksLoadingFinish, whose flag says whether more tasks remain to load.
 */
package sp.app.android.screen.season_history_tasks_filter;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.season_history_tasks.model.FilterParams;
import sp.app.android.screen.season_history_tasks_filter.model.State;
import sp.app.android.screen.season_history_tasks_filter.model.ViewState;
import sp.app.android.util.ScrollPosition;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.Task;

public interface SeasonHistoryTasksFilterContract {

    interface View extends BaseView, RestApiErrorView {
        void onViewStateRenderRequested(ViewState viewState);
    }


    interface Model extends BaseModel<State> {
        /**
         * from is the offset to start loading at; the outcome is reported through
         * OnModelListener.onTasksLoadingFinish or the inherited error callbacks.
         */
        void        loadTasks(int from);
        boolean     hasTasks();
        ConstList<Task> getTasks();
        void        setFilterParams(FilterParams filterParams);
        /**
         * The presenter declares the same call, so a scroll position from the view can be passed
         * on to the model and read back later with getRegisteredVerticalOffset.
         */
        void        registerVerticalOffset(ScrollPosition scrollPosition);
        ScrollPosition
                    getRegisteredVerticalOffset();


        interface OnModelListener extends OnRestApiErrorListener {
            void onTasksLoadingFinish(boolean hasMoreToLoad);
        }
    }


    interface Presenter extends BasePresenter<View, State, Model>, Model.OnModelListener {
        void        registerVerticalOffset(ScrollPosition scrollPosition);
    }

}
