/*
 * Holds the screen's small amount of state. It keeps whether the logo animation has run, and
 * whether the instance was rebuilt from a saved State. It also reads the client id from the user
 * data storage service.
 */
package sp.app.android.screen.plot_download.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import sp.app.android.R;
import sp.app.android.manager.UserDataStorage;
import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.plot_download.PlotDownloadContract;
import sp.app.android.util.ServiceProvider;

public class Model extends BaseNetworkModuleModel<PlotDownloadContract.Model.OnModelListener>
        implements PlotDownloadContract.Model {

    private boolean mWasAnimationShown;
    private boolean mIsRestored;

    public Model(PlotDownloadContract.Model.OnModelListener listener, ServiceProvider serviceProvider) {
        super(listener, serviceProvider);
    }

    @Nullable
    @Override
    public State getCurrentState() {
        // The snapshot keeps only the animation flag. The restored flag is not saved and comes
        // back only when restoreWithState runs.
        return new State.Builder()
                .wasAnimationShown(mWasAnimationShown)
                .build();
    }

    @Override
    public void restoreWithState(@NonNull State state) {
        // The presenter reads this flag and, when it is set, asks for a download without the
        // outdated package list from the screen params.
        mIsRestored = true;
        mWasAnimationShown = state.wasAnimationShown;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void ping() {
        super.ping();
    }

    @Override
    public boolean wasAnimationShown() {
        return mWasAnimationShown;
    }

    @Override
    public void setWasAnimationShown(boolean status) {
        mWasAnimationShown = status;
    }

    @Override
    public boolean isRestored() {
        return mIsRestored;
    }

    @Override
    public String getClientId() {
        // The storage is looked up through the service provider by resource id and then cast. The
        // value is returned raw; the presenter applies ClientIdsMapper afterwards.
        UserDataStorage userDataStorage = (UserDataStorage) getServiceProvider().getService(R.id.module_user_data_storage);
        return userDataStorage.getClientId();
    }
}
