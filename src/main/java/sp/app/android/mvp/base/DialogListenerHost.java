/*
 * Contract for screens that own or can reach a dialog listener register: hooks for when it becomes
 * usable or goes away, plus listener lookup by request id.
 */
package sp.app.android.mvp.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface DialogListenerHost {
    void onDialogListenerRegister(@NonNull DialogListenerRegister register);
    void onDialogListenerUnregister(@NonNull DialogListenerRegister register);
    @Nullable <T> T getDialogListener(@NonNull DialogRequestId id);
    @Nullable DialogListenerRegister getDialogRegister();
}
