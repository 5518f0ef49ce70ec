/*
 * Maps dialog request ids to weakly held listeners, keyed by the id's hash code in a SparseArray.
 */
package sp.app.android.mvp.base;

import android.util.SparseArray;

import java.lang.ref.WeakReference;

import sp.log.android.SpLog;

public class DialogListenerRegister {
    private static final String TAG = DialogListenerRegister.class.getSimpleName();

    private SparseArray<WeakReference<Object>> mListeners = new SparseArray<>();

    public DialogListenerRegister() {}

    /**
     * Registering again under the same id only logs a warning and replaces the earlier listener.
     * Two different ids with equal hash codes share one slot.
     */
    public void registerDialogListener(DialogRequestId id, WeakReference<Object> listener) throws IllegalStateException {
        WeakReference<Object> existing = mListeners.get(id.hashCode());
        if (existing != null) {
            SpLog.w(TAG, "registerDialogListener(): already registered (requestId[%d])", id.requestId);
        }
        mListeners.put(id.hashCode(), listener);
    }

    public void removeDialogListener(DialogRequestId id) {
        mListeners.remove(id.hashCode());
    }

    /**
     * Returns null when nothing is registered and when the listener has already been garbage
     * collected. The cast is unchecked, so a wrong T fails only where the caller uses the value.
     */
    public <T> T getDialogListener(DialogRequestId id) {
        WeakReference<Object> ref = mListeners.get(id.hashCode());
        if (ref == null) {
            return null;
        } else {
            return (T) ref.get();
        }
    }
}
