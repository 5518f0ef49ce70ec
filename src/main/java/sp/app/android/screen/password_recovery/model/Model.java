/*
 * Holds the email entered on the password recovery screen and sends the reset-password request for
 * it. The email is saved and restored through State. sendRequest builds the request from the
 * current email and enqueues it on the network module's auth API. It reports success, or the error
 * together with the caller's id, to the listener. A cancelled call reports nothing.
 */
package sp.app.android.screen.password_recovery.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import retrofit2.Response;

import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.password_recovery.PasswordRecoveryContract;
import sp.app.android.util.ServiceProvider;
import sp.rest.android.model.ResetPasswordRequest;
import sp.rest.android.restcall.ErrorData;
import sp.rest.android.restcall.RestCall;
import sp.rest.android.restcall.RestCallback;

public class Model
        extends BaseNetworkModuleModel<PasswordRecoveryContract.Model.OnModelListener>
        implements PasswordRecoveryContract.Model {
    /**
     * Null until setEmail or a restore sets it; sendRequest uses whatever value is stored at the
     * moment it is called.
     */
    private String mEmail;

    public Model(
            PasswordRecoveryContract.Model.OnModelListener listener,
            ServiceProvider serviceProvider
    ) {
        super(listener, serviceProvider);
    }

    @Nullable
    @Override
    public State getCurrentState() {
        return new State(mEmail);
    }

    @Override
    public void restoreWithState(@NonNull State state) {
        mEmail = state.email;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void ping() {

    }

    @Override
    public void setEmail(String email) {
        mEmail = email;
    }

    @Override
    public String getEmail() {
        return mEmail;
    }

    @Override
    public void sendRequest(int requestId) {
        RestCall<Void> call = getNetworkModule().getApiProvider()
                .getAuthApi()
                .requestResetPasswordEmail(
                        new ResetPasswordRequest.Builder()
                                .email(mEmail)
                                .build()
                );

        call.enqueue(getRestCallRegister(), new RestCallback<Void>() {
            @Override
            public void onSuccess(RestCall<Void> call, Response<Void> response) {
                getListener().onResponseSuccess();
            }

            @Override
            public void onError(RestCall<Void> call, ErrorData errorData) {
                // Passes the caller's id back unchanged so the error can be matched to this
                // request.
                getListener().onError(requestId, errorData);
            }

            // A cancelled call notifies no one, so the listener gets neither success nor error for
            // it.
            @Override
            public void onCanceled(RestCall<Void> call) {
            }
        });
    }
}
