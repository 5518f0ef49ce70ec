/*
 * Activity base that owns one DialogListenerRegister for its whole lifetime and hands it to its
 * dialogs and fragments through getDialogRegister. Subclasses override the two hooks to add and
 * remove their listeners; the register hook runs after super.onCreate and the unregister hook
 * before super.onDestroy.
 */
package sp.app.android.mvp.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

public class DialogsRegAppCompatActivity extends AppCompatActivity implements DialogListenerHost {
    protected final String TAG = getClass().getCanonicalName();
    /**
     * Created with the activity instance, so it already exists when any fragment attaches and asks
     * for it.
     */
    private DialogListenerRegister mDialogListenerRegister = new DialogListenerRegister();

    @Override
    public void onDialogListenerRegister(@NonNull DialogListenerRegister register) {}
    @Override
    public void onDialogListenerUnregister(@NonNull DialogListenerRegister register) {}
    @Override
    public <T> T getDialogListener(DialogRequestId id) {
        return mDialogListenerRegister.getDialogListener(id);
    }
    @Nullable @Override
    public DialogListenerRegister getDialogRegister() {return mDialogListenerRegister;}

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy lets subclasses remove listeners while the activity
        // is still intact.
        onDialogListenerUnregister(mDialogListenerRegister);
        super.onDestroy();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onDialogListenerRegister(mDialogListenerRegister);
    }
}
