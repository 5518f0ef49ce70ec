/*
 * Drives the password recovery screen. On start it shows the model's stored email, and each email
 * edit goes to the model. Sending uses a single request id. A successful response tells the view
 * to move on. An error first stops the loader; a validation error then goes to the email field,
 * and any other code goes to the base error handling. A network retry for that id shows the loader
 * again and resends.
 */
package sp.app.android.screen.password_recovery.presenter;

import android.support.annotation.NonNull;

import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.password_recovery.PasswordRecoveryContract;
import sp.app.android.screen.password_recovery.model.State;
import sp.rest.android.restcall.ErrorData;

public class Presenter extends RestApiErrorPresenter<PasswordRecoveryContract.View, State, PasswordRecoveryContract.Model>
        implements PasswordRecoveryContract.Presenter {

    /**
     * Id passed to the model with every send and checked on network retry; it is the only id this
     * presenter resends.
     */
    private static final int REQUEST_ID_SEND_ACTION = 0;


    public Presenter(PresenterReqParams requestedParams) {
        super(requestedParams);
    }

    @Override
    protected void onStart(@NonNull PasswordRecoveryContract.View view) {
        view.onUserDataShowRequested(getModel().getEmail());
    }

    @Override
    public void onResponseSuccess() {
        executeOnView(PasswordRecoveryContract.View::onSendActionHandled);
    }

    @Override
    public void onError(int requestId, ErrorData errorData) {
        // The loader is hidden before branching, so the spinner stops whether the error lands on
        // the field or goes to the base class.
        executeOnView(view -> view.showLoader(false));

        switch (errorData.getCode()) {
            case VALIDATION:
                executeOnView(view -> view.onEmailValidationErrorSet(errorData.getValidationData().getMessage()));
                break;
            default:
                // Non-validation codes get the shared REST error handling, which can lead back to
                // networkErrorRetryRequested with this request id.
                super.onError(requestId, errorData);
                break;
        }
    }

    @Override
    public void networkErrorRetryRequested(int requestId) {
        switch (requestId) {
            case REQUEST_ID_SEND_ACTION:
                executeOnView(view -> view.showLoader(true));
                sendRequestAction();
                break;
            // Retries for any other id are ignored, since this screen sends no other requests.
            default:
        }
    }

    @Override
    public void setEmail(String email) {
        getModel().setEmail(email);
        // Clearing on every edit keeps a validation message from the last send from staying up
        // while the user corrects the address.
        executeOnView(PasswordRecoveryContract.View::onEmailErrorCleared);
    }

    @Override
    public void sendRequestAction() {
        getModel().sendRequest(REQUEST_ID_SEND_ACTION);
    }

    @Override
    public void closeActionRequest() {
        executeOnView(PasswordRecoveryContract.View::onGoToPreviousScreen);
    }
}
