/*
 * Declares the recovery-sent screen's MVP contract: the view only needs to receive the email to
 * show, the presenter listens to its model, and the model listener adds nothing beyond REST error
 * callbacks.
 */
package sp.app.android.screen.password_recovery_sent;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.password_recovery_sent.model.State;

public interface PasswordRecoverySentContract {
    interface View extends BaseView, RestApiErrorView {

        void onSetEmailAddressRequested(String email);
    }

    interface Presenter extends BasePresenter<View, State, Model>, Model.OnModelListener {
    }

    interface Model extends BaseModel<State> {

        interface OnModelListener extends OnRestApiErrorListener {
        }
    }
}
