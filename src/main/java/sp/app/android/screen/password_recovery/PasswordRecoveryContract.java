/*
 * Declares the password recovery screen's roles. The model holds the email and sends the reset
 * request, reporting success through onResponseSuccess or failure through the inherited REST error
 * callback. The view offers loader, email validation error and navigation calls for the presenter
 * to drive.
 */
package sp.app.android.screen.password_recovery;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.password_recovery.model.State;

public interface PasswordRecoveryContract {
    interface Model extends BaseModel<State> {
        /**
         * The int is handed back unchanged in the listener's onError, so the caller can tell which
         * request failed.
         */
        void sendRequest(int errorId);

        void setEmail(String email);

        String getEmail();

        interface OnModelListener extends OnRestApiErrorListener {
            void onResponseSuccess();
        }
    }

    interface View extends BaseView, RestApiErrorView {
        void onGoToPreviousScreen();

        void onUserDataShowRequested(String email);

        void onEmailValidationErrorSet(String errorText);

        void onEmailErrorCleared();

        void showLoader(boolean status);

        void onSendActionHandled();
    }

    interface Presenter extends BasePresenter<View, State, Model>, Model.OnModelListener {
        void setEmail(String email);

        void sendRequestAction();

        void closeActionRequest();
    }
}
