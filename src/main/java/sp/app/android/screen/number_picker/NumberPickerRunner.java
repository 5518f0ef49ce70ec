/*
 * Declares how callers open the number picker dialog: the screen runner starts NumberPickerDialog
 * and passes the request id and configuration as parameters under the given keys.
 */
package sp.app.android.screen.number_picker;

import sp.app.android.mvp.base.DialogRequestId;
import sp.app.android.screen.number_picker.model.Configuration;
import sp.app.android.screen.number_picker.view.NumberPickerDialog;
import sp.screenrunner.android.annotation.Param;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface NumberPickerRunner {
    /**
     * KEY_CONFIGURATION matches the key the presenter looks up in onStart.
     */
    @Screen(screen = NumberPickerDialog.class)
    void showNumberPicker(
            @Param(key = "KEY_DIALOG_REQUEST_ID") DialogRequestId requestedId,
            @Param(key = "KEY_CONFIGURATION") Configuration configuration,
            @Runner ScreenRunner screenRunner);
}
