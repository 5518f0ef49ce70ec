/*
 * Declares how the main screen's model, view and presenter talk: the model keeps the active tab
 * index and the user role and runs a new-task check, while the presenter listens to the model and
 * asks the view to lay out its pages or show a badge on one tab.
 */
package sp.app.android.screen.main;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.main.model.State;
import sp.app.android.screen.main.model.ViewPagerState;
import sp.rest.android.model.UserRole;

public interface MainContract {

  interface Model extends BaseModel<State> {

    interface OnModelListener extends OnRestApiErrorListener {

      /**
       * Reports the outcome of checkTasks; failures go to the inherited error callback instead.
       */
      void onTasksCheckingFinish(boolean hasNew);
    }

    Integer getActivePageIdx();

    void setActivePageIdx(int pageIdx);

    UserRole getUserRole();

    void checkTasks(int requestId);
  }

  interface View extends BaseView, RestApiErrorView {

    void onPageShowRequested(ViewPagerState state);

    void onBadgeShowRequested(boolean hasNew, int pageIdx);
  }

  interface Presenter extends BasePresenter<View, State, Model>, Model.OnModelListener {

    void registerPageSelection(int pageIdx);
  }
}
