/*
 * Holds the ranking screen's last reported scroll position and reads the current user's id and
 * role from the user data storage, which it gets through the service provider. The presenter
 * registers an offset whenever the user scrolls. getCurrentState copies the offset into a State.
 * restoreWithState brings the offset back only when that State is no older than the allowed
 * duration.
 */
package sp.app.android.screen.ranking_details.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import sp.app.android.R;
import sp.app.android.manager.UserDataStorage;
import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.ranking_details.RankingDetailsContract;
import sp.app.android.util.ScrollPosition;
import sp.app.android.util.ServiceProvider;
import sp.rest.android.model.UserRole;

public class Model extends BaseNetworkModuleModel< RankingDetailsContract.Model.OnModelListener>
                    implements RankingDetailsContract.Model {

    // ======================================================================
    // Members


    /** Vertical scroll offset */
    private ScrollPosition mVerticalScrollOffset;

    // ======================================================================
    // Implementation

    public Model(RankingDetailsContract.Model.OnModelListener onModelListener, ServiceProvider serviceProvider) {
        super(onModelListener, serviceProvider);
    }

    @Nullable
    @Override
    public State getCurrentState() {
        return new State(mVerticalScrollOffset);
    }

    @Override
    public void restoreWithState(@NonNull State state) {
        // A stale state is ignored and the offset stays null, so the presenter falls back to
        // finding the current user's row.
        if (state.getMillisSinceCreation() <= getDurationInMsForModelState()) {
            mVerticalScrollOffset = state.verticalScrollOffset;
        }
    }
    @Override
    public void onDestroy() {
    }

    @Override
    public void ping() {
        super.ping();
    }

    @Override
    public void registerVerticalOffset(ScrollPosition offset) {
        mVerticalScrollOffset = offset;
    }

    @Override
    public ScrollPosition getRegisteredVerticalOffset() {
        return mVerticalScrollOffset;
    }

    @Override
    public String getCurrentUserId() {
        return getUserDataStorage().getCurrentUserId();
    }

    private UserDataStorage getUserDataStorage() {
        // The storage is looked up by its module id on every call, not cached, and then cast.
        return (UserDataStorage) getServiceProvider().getService(R.id.module_user_data_storage);
    }

    @Override
    public boolean isUserAGhost() {
        return getUserDataStorage().getCurrentRole() == UserRole.GHOST;
    }
}
