/*
 * No-op model for the confirmation dialog. It keeps no state, so getCurrentState returns null and
 * restore, destroy and ping do nothing; the dialog's data comes only from the presenter's request
 * parameters.
 */
package sp.app.android.screen.confirmation_dialog.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import sp.app.android.screen.confirmation_dialog.ConfirmationDialogContract;

public class Model implements ConfirmationDialogContract.Model {

    @Override
    @Nullable
    public State getCurrentState() {
        return null;
    }

    @Override
    public void restoreWithState(@NonNull State requestedState) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void ping() {

    }

}
