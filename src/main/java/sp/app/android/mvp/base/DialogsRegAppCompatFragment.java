/*
 * Fragment base with the same register wiring as the dialog fragment base. It borrows the register
 * from its DialogListenerHost context, calls the register hook on attach and the unregister hook
 * on detach, and reads its request id from its arguments.
 */
package sp.app.android.mvp.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import java.io.Serializable;

public class DialogsRegAppCompatFragment extends Fragment implements DialogListenerHost {
    protected final String TAG = getClass().getSimpleName();

    @Override
    public void onDialogListenerRegister(@NonNull DialogListenerRegister register) {}
    @Override
    public void onDialogListenerUnregister(@NonNull DialogListenerRegister register) {}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Checked on attach so that the cast to DialogListenerHost in getDialogRegister cannot
        // fail while attached.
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
        // Done before super.onDetach, while getContext still returns the host.
        DialogListenerRegister register = getDialogRegister();
        if (register != null) {
            onDialogListenerUnregister(register);
        }
        super.onDetach();
    }

    protected DialogRequestId getDialogRequestId() {
        // Null when there are no arguments or the stored value is not a DialogRequestId.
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
        // Null while detached; otherwise this is the host's own register, shared with its other
        // fragments.
        return context == null ? null : ((DialogListenerHost) context).getDialogRegister();
    }
}
