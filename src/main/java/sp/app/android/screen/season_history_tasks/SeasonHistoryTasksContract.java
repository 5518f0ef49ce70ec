/*
 * Defines the view, presenter and model roles of the season tasks screen. The view shows tasks for
 * a filter index and updates its title. The presenter reports how many filters exist, gives the
 * FilterParams for an index and records the selected index, which the model stores and returns.
 * The presenter is also the model's listener, which carries the REST error callbacks.
 */
package sp.app.android.screen.season_history_tasks;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.season_history_tasks.model.FilterParams;
import sp.app.android.screen.season_history_tasks.model.State;

public interface SeasonHistoryTasksContract {

    interface View
            extends BaseView, RestApiErrorView {
        void onFilteredTasksRequested(int filterIndex);

        void onTitleChangeRequested(String title);
    }

    interface Presenter
            extends BasePresenter<View, State, Model>
            , Model.OnModelListener {
        void registerSelectedFilterIdx(int filterIdx);

        int getFiltersCount();

        FilterParams getTasksFilter(int filterIdx);
    }

    interface Model
            extends BaseModel<State> {

        Integer getRegisterSelectedFilterIdx();

        void registerSelectedFilterIdx(int selectedFilterIdx);

        /**
         * Adds nothing beyond the REST error callbacks; Presenter extends it, so every presenter
         * can receive them.
         */
        interface OnModelListener
                extends OnRestApiErrorListener {

        }
    }
}
