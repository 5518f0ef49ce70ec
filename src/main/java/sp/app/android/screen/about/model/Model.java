/*
 * Implements the About screen model on top of the shared network model base and keeps no screen
 * state of its own: it reports a null current state, ignores restored state and releases nothing
 * on destroy, while ping passes straight through to the base class.
 */
package sp.app.android.screen.about.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import sp.app.android.screen.about.AboutContract;
import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.util.ServiceProvider;

/**
 * About screen model implementation.
 */

public class Model extends BaseNetworkModuleModel<AboutContract.Model.OnModelListener> implements
        AboutContract.Model {

    public Model(OnModelListener onModelListener, ServiceProvider serviceProvider) {
        super(onModelListener, serviceProvider);
    }

    @Nullable
    @Override
    public State getCurrentState() {
        // Null here means this screen has nothing to save or restore.
        return null;
    }

    @Override
    public void restoreWithState(@NonNull State state) {

    }

    @Override
    public void ping() {
        super.ping();
    }

    @Override
    public void onDestroy() {

    }
}
