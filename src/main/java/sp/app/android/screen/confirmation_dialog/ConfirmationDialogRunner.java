/*
 * Screen-runner entry point that opens ConfirmationDialogDialog and passes it a request id and a
 * Configuration under string keys.
 */
package sp.app.android.screen.confirmation_dialog;

import sp.app.android.mvp.base.DialogRequestId;
import sp.app.android.screen.confirmation_dialog.model.Configuration;
import sp.app.android.screen.confirmation_dialog.view.ConfirmationDialogDialog;
import sp.screenrunner.android.annotation.Param;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface ConfirmationDialogRunner {

    /**
     * The configuration key must equal Presenter.KEY_CONFIGURATION, because the presenter reads
     * the Configuration back under that key in onStart and the view uses it with no null check.
     */
    @Screen(screen = ConfirmationDialogDialog.class)
    void showConfirmationDialog(@Param(key = "KEY_DIALOG_REQUEST_ID")
                                        DialogRequestId dialogRequestId,
                                @Param(key = "KEY_CONFIGURATION")
                                        Configuration configuration,
                                @Runner ScreenRunner screenRunner);

}
