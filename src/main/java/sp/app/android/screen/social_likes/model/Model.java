/*
 * Holds the likes screen's data in memory: the profiles to show and the last scroll position the
 * view reported. Both fields are copied into a State for saving and read back from one on restore.
 * The user data storage is not held here; it is looked up from the service provider on each call.
 */
package sp.app.android.screen.social_likes.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

import sp.app.android.R;
import sp.app.android.manager.UserDataStorage;
import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.social_likes.SocialLikesContract;
import sp.app.android.util.ScrollPosition;
import sp.app.android.util.ServiceProvider;
import sp.rest.android.model.BasicProfile;

public class Model extends BaseNetworkModuleModel<SocialLikesContract.Model.OnModelListener> implements SocialLikesContract.Model {

    private ScrollPosition mScrollOffset;
    private List<BasicProfile> mProfiles;

    public Model(OnModelListener listener, ServiceProvider provider) {
        super(listener, provider);
    }

    @Nullable
    @Override
    public State getCurrentState() {
        // A new State is built on every call, and either field may be null, for example before any
        // data or scroll has been registered.
        return new State(mScrollOffset, mProfiles);
    }

    @Override
    public void restoreWithState(@NonNull State state) {
        // A restored list makes hasData true, so the presenter renders it instead of reading the
        // launch parameter again.
        this.mProfiles = state.users;
        this.mScrollOffset = state.scrollPosition;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void ping() {
        super.ping();
    }

    @Override
    public void registerVerticalOffset(ScrollPosition verticalOffset) {
        mScrollOffset = verticalOffset;
    }

    @Override
    public ScrollPosition getRegisteredVerticalOffset() {
        return mScrollOffset;
    }

    @Override
    public boolean hasData() {
        // Only null counts as missing. An empty list still returns true, so an empty likes list is
        // treated as loaded and rendered as empty.
        return mProfiles != null;
    }

    @Override
    public List<BasicProfile> getData() {
        return mProfiles;
    }

    @Override
    public void setData(List<BasicProfile> users) {
        mProfiles = users;
    }


    @Override
    public UserDataStorage getUserDataStorage() {
        // The cast assumes the service registered under this id is a UserDataStorage; anything
        // else throws ClassCastException.
        return (UserDataStorage) getServiceProvider().getService(R.id.module_user_data_storage);
    }

}
