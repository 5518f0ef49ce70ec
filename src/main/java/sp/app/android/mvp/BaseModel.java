/*
 * Model contract: supplies state to save, restores from it, and receives ping and destroy calls.
 */
package sp.app.android.mvp;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface BaseModel<State extends BaseState> {
    void ping();

    @Nullable
    State getCurrentState();

    void restoreWithState(@NonNull State restoredState);

    void onDestroy();
}
