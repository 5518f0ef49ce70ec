/*
 * Presenter for the confirmation dialog that does one thing: when started, it hands the
 * Configuration from its request parameters to the view.
 */
package sp.app.android.screen.confirmation_dialog.presenter;

import android.support.annotation.NonNull;

import sp.app.android.mvp.BasePresenterImpl;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.confirmation_dialog.ConfirmationDialogContract;
import sp.app.android.screen.confirmation_dialog.model.Configuration;
import sp.app.android.screen.confirmation_dialog.model.State;

public class Presenter extends BasePresenterImpl<ConfirmationDialogContract.View, State,
        ConfirmationDialogContract.Model>
        implements ConfirmationDialogContract.Presenter {

    /**
     * Must equal the key ConfirmationDialogRunner uses for the Configuration parameter, or onStart
     * cannot find the dialog's configuration.
     */
    public static final String KEY_CONFIGURATION = "KEY_CONFIGURATION";

    public Presenter(PresenterReqParams requestedParams) {
        super(requestedParams);
    }

    @Override
    protected void onStart(@NonNull ConfirmationDialogContract.View view) {
        // The cast requires the value under this key to be a Configuration, since a value of
        // another type throws ClassCastException before the view is called.
        view.onSetConfigurationRequested(
                (Configuration) getRequestedParam(KEY_CONFIGURATION)
        );
    }
}
