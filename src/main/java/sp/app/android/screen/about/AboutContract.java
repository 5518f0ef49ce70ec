/*
 * Defines the About screen's view, presenter and model contracts. The presenter also acts as the
 * model's listener, so REST API errors raised by the model reach it. The presenter supplies the
 * developer web address and the app version string that the view shows.
 */
package sp.app.android.screen.about;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.about.model.State;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;

/**
 * About screen interface set.
 */

public interface AboutContract {

    interface View extends BaseView, RestApiErrorView {

    }

    interface Presenter extends
            BasePresenter<View, State, Model>,
            Model.OnModelListener {

        String getDeveloperWebSite();

        String getAppVersion();
    }

    interface Model extends BaseModel<State> {

        interface OnModelListener extends OnRestApiErrorListener {

        }

    }
}
