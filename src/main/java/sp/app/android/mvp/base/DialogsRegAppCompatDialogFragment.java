/*
 * Dialog fragment base that borrows the register owned by its host context instead of keeping its
 * own. On attach it insists the context is a DialogListenerHost that has a register, then calls
 * the register hook. On detach it calls the unregister hook. Its own request id comes from its
 * arguments, and listener lookups go through the host's register.
 */
package sp.app.android.mvp.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;

import java.io.Serializable;

public class DialogsRegAppCompatDialogFragment extends DialogFragment implements DialogListenerHost {
    protected final String TAG = getClass().getCanonicalName();

    @Override
    public void onDialogListenerRegister(@NonNull DialogListenerRegister register) {}
    @Override
    public void onDialogListenerUnregister(@NonNull DialogListenerRegister register) {}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing here keeps the unchecked cast in getDialogRegister from throwing
        // ClassCastException later.
        if (!(context instanceof DialogListenerHost)) {
            throw new IllegalStateException("Host context must implements DialogListenerHost");
        }

        DialogListenerRegister register = getDialogRegister();
        if (register == null) {
            throw new IllegalStateException("No DialogListenerRegister available");
        }
        onDialogListenerRegister(register);
    }

    @Override
    public void onDetach() {
        // Runs before super.onDetach, so the unregister hook fires while the host register is
        // still reachable through getContext.
        DialogListenerRegister register = getDialogRegister();
        if (register != null) {
            onDialogListenerUnregister(register);
        }
        super.onDetach();
    }

    @Nullable
    public DialogRequestId getDialogRequestId() {
        // Returns null when there are no arguments, or when the value under KEY_DIALOG_REQUEST_ID
        // is missing or of another type.
        Bundle args = getArguments();
        if (args == null) {
            return null;
        } else {
            Serializable id = args.getSerializable(DialogRequestId.KEY_DIALOG_REQUEST_ID);
            if (id instanceof DialogRequestId) {
                return (DialogRequestId) id;
            } else {
                return null;
            }
        }
    }

    @Nullable
    @Override
    public <T> T getDialogListener(@NonNull DialogRequestId requestId) {
        DialogListenerRegister register = getDialogRegister();
        return register == null ? null : register.getDialogListener(requestId);
    }

    @Nullable
    @Override
    public DialogListenerRegister getDialogRegister() {
        Context context = getContext();
        // Null while detached. Otherwise it delegates to the host, so the dialog and its activity
        // share one register.
        return context == null ? null : ((DialogListenerHost) context).getDialogRegister();
    }
}
