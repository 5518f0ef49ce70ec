/*
 * Presenter contract that binds a view, a state and a model producing that state. Views attach and
 * detach, and models are set and released.
 */
package sp.app.android.mvp;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface BasePresenter<V extends BaseView, S extends BaseState, M extends BaseModel<S>> {
    void connectView(@NonNull V target);

    void disconnectView();

    void setModel(M model);

    void releaseModel();

    void start();

    void refresh();

    M getModel();

    @Nullable
    V getManagedView();
}
