/*
 * Model for the recovery-sent screen, holding no data and making no calls. It passes its listener
 * and service provider to the base class, reports no state, and each lifecycle hook does nothing.
 * The email shown on the screen comes from the presenter's request params, not from here.
 */
package sp.app.android.screen.password_recovery_sent.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.password_recovery_sent.PasswordRecoverySentContract;
import sp.app.android.util.ServiceProvider;

public class Model extends BaseNetworkModuleModel<PasswordRecoverySentContract.Model.OnModelListener>
        implements PasswordRecoverySentContract.Model {

    public Model(PasswordRecoverySentContract.Model.OnModelListener onModelListener, ServiceProvider serviceProvider) {
        super(onModelListener, serviceProvider);
    }


    @Nullable
    @Override
    public State getCurrentState() {
        // Null means no state is saved, which is why restoreWithState ignores its argument.
        return null;
    }

    @Override
    public void restoreWithState(@NonNull State state) {

    }

    @Override
    public void ping() {

    }

    @Override
    public void onDestroy() {

    }

}
