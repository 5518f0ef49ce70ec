/*
 * On start, reads the email from the screen's request params and hands it to the view to display.
 */
package sp.app.android.screen.password_recovery_sent.presenter;

import android.support.annotation.NonNull;

import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.password_recovery_sent.PasswordRecoverySentContract;
import sp.app.android.screen.password_recovery_sent.model.State;

public class Presenter extends RestApiErrorPresenter<PasswordRecoverySentContract.View, State, PasswordRecoverySentContract.Model>
        implements PasswordRecoverySentContract.Presenter {

    public static final String KEY_EMAIL = "KEY_EMAIL";

    public Presenter(PresenterReqParams requestedParams) {
        super(requestedParams);
    }

    @Override
    protected void onStart(@NonNull PasswordRecoverySentContract.View view) {
        // The cast relies on the runner declaring the parameter as a String.
        view.onSetEmailAddressRequested((String) getRequestedParam(KEY_EMAIL));
    }

}
