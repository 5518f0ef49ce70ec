/*
 * Holds the profile screen's data for one user: the user id, the active page index and the loaded
 * profile header. It fetches the header and toggles follow through REST calls and reports results
 * to its listener. Each request sets a busy flag before it is enqueued and clears it in a
 * callback, so a render in between shows loading or changing. Snapshots carry only the page index
 * and the header, and none is given while a toggle is pending.
 */
package sp.app.android.screen.player_profile.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import retrofit2.Response;

import sp.app.android.R;
import sp.app.android.manager.UserDataStorage;
import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.player_profile.PlayerProfileContract;
import sp.app.android.util.ServiceProvider;
import sp.app.android.util.relative_data.DataChangeRegister;
import sp.rest.android.model.ProfileHeader;
import sp.rest.android.model.ProfileHeaderSocial;
import sp.rest.android.model.ToggleFollowResponse;
import sp.rest.android.model.UserRole;
import sp.rest.android.restcall.ErrorData;
import sp.rest.android.restcall.RestCall;
import sp.rest.android.restcall.RestCallback;

public class Model extends BaseNetworkModuleModel<PlayerProfileContract.Model.OnModelListener> implements PlayerProfileContract.Model {

    /**
     * Set by the presenter in onStart; both REST calls read it.
     */
    private String mUserId;
    /**
     * Defaults to the first tab, since STATISTICS has ordinal 0.
     */
    private int mActivePageIdx = Page.STATISTICS.ordinal();
    private ProfileHeader mProfileHeader;
    private boolean mIsProfileHeaderLoading = false;
    private boolean mIsFollowStateChanging = false;

    public Model(final OnModelListener listener, final ServiceProvider serviceProvider) {
        super(listener, serviceProvider);
    }

    @Override
    @Nullable
    public State getCurrentState() {
        // can't save state if follow state is changing
        if (mIsFollowStateChanging)
            return null;

        // A snapshot taken during a load holds a null header, so after restore hasHeaderData is
        // false and the presenter loads again.
        return new State.Builder()
                .activePageIdx(mActivePageIdx)
                .profileHeader(mProfileHeader)
                .build();
    }

    @Override
    public void restoreWithState(@NonNull final State state) {
        // An expired state is ignored and the defaults stay (page 0, no header), which leads to a
        // fresh header load.
        if (state.getMillisSinceCreation() > getDurationInMsForModelState()) {
            return;
        }

        mActivePageIdx = state.activePageIdx;
        mProfileHeader = state.profileHeader;
    }

    @Override
    public void onDestroy() {
        // Cancels the active calls in the register, which the header load joins when it is
        // enqueued.
        getRestCallRegister().cancelActive();
    }

    @Override
    public void ping() {
        super.ping();
    }

    @Override
    public void setUserId(final String userId) {
        mUserId = userId;
    }

    @Override
    public UserRole getCurrentUserRole() {
        return getUserDataStorage().getCurrentRole();
    }

    @Override
    public void registerActivePage(int pageIdx) {
        mActivePageIdx = pageIdx;
    }

    @Override
    public int getRegisteredActivePageIdx() {
        return mActivePageIdx;
    }

    @Override
    public boolean hasHeaderData() {
        return mProfileHeader != null;
    }

    @Override
    public boolean isHeaderDataLoading() {
        return mIsProfileHeaderLoading;
    }

    @Override
    public void loadHeaderData(final int requestId) {
        mIsProfileHeaderLoading = true;

        final RestCall<ProfileHeader> call = getApiProvider().getProfileApi().getProfileHeader(mUserId);
        call.enqueue(getRestCallRegister(), new RestCallback<ProfileHeader>() {
            @Override
            public void onSuccess(final RestCall<ProfileHeader> call, final Response<ProfileHeader> response) {
                mProfileHeader = response.body();
                // The flag is cleared before notifying, so the presenter's render shows the loaded
                // data instead of the loading state.
                mIsProfileHeaderLoading = false;

                getListener().onHeaderDataLoadingFinish();
            }

            @Override
            public void onError(final RestCall call, final ErrorData errorData) {
                // The header keeps its old value (null on a first load); the finish callback comes
                // first so the view leaves the loading state before the error is reported.
                mIsProfileHeaderLoading = false;
                getListener().onHeaderDataLoadingFinish();
                getListener().onError(requestId, errorData);
            }

            @Override
            public void onCanceled(final RestCall<ProfileHeader> call) {
                // Only the flag is reset; the listener is not notified on cancel.
                mIsProfileHeaderLoading = false;
            }
        });
    }

    @Override
    public ProfileHeader getHeaderData() {
        return mProfileHeader;
    }

    @Override
    public boolean isFollowStateChanging() {
        return mIsFollowStateChanging;
    }

    @Override
    public void toggleFollow(final int requestId) {
        // Set before enqueueing so the render right after toggleFollow shows CHANGING and
        // getCurrentState returns no snapshot.
        mIsFollowStateChanging = true;

        final RestCall<ToggleFollowResponse> call = getApiProvider().getSocialApi().toggleFollow(mUserId);
        call.enqueue(new RestCallback<ToggleFollowResponse>() {
            @Override
            public void onSuccess(final RestCall<ToggleFollowResponse> call, final Response<ToggleFollowResponse> response) {
                mIsFollowStateChanging = false;
                // Other screens are told that followed data changed once the server has applied
                // the toggle.
                getDataChangeRegister().raiseChange(DataChangeRegister.DataType.FOLLOWED);

                // The server's reported flag sets the new state rather than an inversion of the
                // local one.
                final boolean isFollowing = response.body().isFollow();
                mProfileHeader = getUpdatedHeader(mProfileHeader, isFollowing);

                getListener().onFollowStateChanged();
            }

            @Override
            public void onError(final RestCall<ToggleFollowResponse> call, final ErrorData errorData) {
                // The header is untouched, so the next render shows the previous followed state
                // again.
                mIsFollowStateChanging = false;

                getListener().onFollowStateChanged();
                getListener().onError(requestId, errorData);
            }

            @Override
            public void onCanceled(final RestCall<ToggleFollowResponse> call) {
            }
        });
    }

    /**
     * Copies the header with the follow flag and follower count adjusted; with 10 followers, a
     * following result gives 11 and a not-following result gives 9.
     */
    private static ProfileHeader getUpdatedHeader(final ProfileHeader source, final boolean isFollowing) {
        final int followers = source.getSocial().getFollowers() + (isFollowing ? 1 : -1);

        final ProfileHeaderSocial updatedSocial = new ProfileHeaderSocial.Builder(source.getSocial())
                .followingUser(isFollowing)
                .followers(followers)
                .build();
        return new ProfileHeader.Builder(source)
                .social(updatedSocial)
                .build();
    }

    private UserDataStorage getUserDataStorage() {
        // Looked up from the service provider on each call rather than cached.
        return (UserDataStorage)getServiceProvider().getService(R.id.module_user_data_storage);
    }

}
