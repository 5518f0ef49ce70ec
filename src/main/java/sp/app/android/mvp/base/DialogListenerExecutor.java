/*
 * Runs a callback on the listener registered under a dialog's request id, after optionally
 * dismissing the dialog. Nothing runs if the dialog has no request id or no live listener is
 * found.
 */
package sp.app.android.mvp.base;

import sp.app.android.util.Action;

public class DialogListenerExecutor<Listener> {
    private DialogsRegAppCompatDialogFragment mDialog;

    public DialogListenerExecutor(DialogsRegAppCompatDialogFragment dialog) {
        mDialog = dialog;
    }

    public void execute(boolean dismiss, Action<Listener> call) {
        // Dismissing while allowing state loss lets this run even after the host has saved its
        // state.
        if (dismiss) {
            mDialog.dismissAllowingStateLoss();
        }
        DialogRequestId requestId = mDialog.getDialogRequestId();
        if (requestId != null) {
            Listener listener = mDialog.getDialogListener(requestId);
            if (listener != null) {
                call.execute(listener);
            }
        }
    }
}
