/*
 * Holds the followers list for the profile-followers screen, fetches it through the social API and
 * toggles follow status one user at a time, reporting each result to the listener. The list is
 * kept in a ChangeIdRelData wrapper tied to the data-change register for the FOLLOWED type, so
 * hasUsersData can report it as no longer valid; loadUsersData and the toggle callbacks replace
 * it. mStateChangingUsers tracks users whose toggle request is still pending: it blocks a second
 * toggle for the same user, drives isStateChanging for the presenter and suppresses state
 * snapshots. The scroll position is only stored so it can be handed back and saved.
 */
package sp.app.android.screen.profile_followers.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.profile_followers.ProfileFollowersContract;
import sp.app.android.util.CollectionUtils;
import sp.app.android.util.ScrollPosition;
import sp.app.android.util.ServiceProvider;
import sp.app.android.util.relative_data.ChangeIdRelData;
import sp.app.android.util.relative_data.DataChangeRegister;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.Follower;
import sp.rest.android.model.ToggleFollowResponse;
import sp.rest.android.restcall.ErrorData;
import sp.rest.android.restcall.RestCall;
import sp.rest.android.restcall.RestCallback;

public class Model extends BaseNetworkModuleModel<ProfileFollowersContract.Model.OnModelListener> implements ProfileFollowersContract.Model {

    /**
     * Null until a load succeeds or a state is restored, and set back to null when a load fails;
     * getUsersData reads the list through ChangeIdRelData.get.
     */
    private ChangeIdRelData<ConstList<Follower>> mUsers;
    private ScrollPosition mScrollPosition;
    /**
     * Profile ids with a toggle request in flight; an id is added before the request is sent and
     * removed in each of the success, error and cancel callbacks.
     */
    private List<String> mStateChangingUsers = new ArrayList<>();

    public Model(ProfileFollowersContract.Model.OnModelListener listener, ServiceProvider serviceProvider) {
        super(listener, serviceProvider);
    }

    @Nullable
    @Override
    public State getCurrentState() {
        // Returns null while any toggle is pending, so no snapshot is produced with a follow state
        // that is about to change.
        return mStateChangingUsers.isEmpty() ? new State(mScrollPosition, mUsers) : null;
    }

    @Override
    public void restoreWithState(@NonNull State state) {
        // A snapshot is adopted only if it is no older than the model-state duration; e.g. with a
        // duration of 60000 ms, a 30000 ms old state is restored, while a 90000 ms old one is
        // ignored and the fields keep their current values.
        if (state.getMillisSinceCreation() <= getDurationInMsForModelState()) {
            mScrollPosition = state.scrollPosition;
            mUsers = state.users;
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the calls enqueued with the register, which covers the followers load; toggle
        // calls are enqueued without it.
        getRestCallRegister().cancelActive();
    }

    @Override
    public void ping() {
        super.ping();
    }

    @Override
    public boolean hasUsersData() {
        return ChangeIdRelData.isValid(mUsers, getDataChangeRegister());
    }

    @Override
    public void loadUsersData(int requestId) {
        RestCall<ConstList<Follower>> call = getApiProvider().getSocialApi().getFollowers();
        // Enqueued with the register so onDestroy can cancel it; a cancelled load notifies no
        // listener.
        call.enqueue(getRestCallRegister(), new RestCallback<ConstList<Follower>>() {
            @Override
            public void onSuccess(RestCall<ConstList<Follower>> call, Response<ConstList<Follower>> response) {
                mUsers = getChangeRelatedUsersData(response.body());
                getListener().onUsersDataLoadingFinish(true);
            }

            @Override
            public void onError(RestCall<ConstList<Follower>> call, ErrorData errorData) {
                // Failure discards any earlier list before telling the listener that loading ended
                // unsuccessfully, then the error is passed on with the caller's request id.
                mUsers = null;
                getListener().onUsersDataLoadingFinish(false);
                getListener().onError(requestId, errorData);
            }

            @Override
            public void onCanceled(RestCall<ConstList<Follower>> call) {
            }
        });
    }

    @Override
    public ConstList<Follower> getUsersData() {
        return ChangeIdRelData.get(mUsers);
    }

    @Override
    public boolean isStateChanging(String userId) {
        return mStateChangingUsers.contains(userId);
    }

    @Override
    public void toggleState(int requestId, String userId) {
        // Only one request per user may be pending, so callers must check isStateChanging first or
        // this throws.
        if (mStateChangingUsers.contains(userId)) {
            throw new IllegalStateException("inconsistency");
        }
        mStateChangingUsers.add(userId);
        RestCall<ToggleFollowResponse> call = getApiProvider().getSocialApi().toggleFollow(userId);
        call.enqueue(new RestCallback<ToggleFollowResponse>() {
            @Override
            public void onSuccess(RestCall<ToggleFollowResponse> call, Response<ToggleFollowResponse> response) {
                // Removed before notifying so the presenter's mapUser, which asks isStateChanging,
                // renders the settled mode instead of STATE_CHANGING.
                mStateChangingUsers.remove(userId);
                // The FOLLOWED change is raised once the server has applied the toggle.
                getDataChangeRegister().raiseChange(DataChangeRegister.DataType.FOLLOWED);
                Follower[] updatedFollower = new Follower[1];
                // The wrapper is rebuilt after raiseChange, so it is created against the register
                // as it stands after this change.
                mUsers = getChangeRelatedUsersData(updateFollowState(userId, response.body().isFollow(), updatedFollower));
                getListener().onUserStateChanged(updatedFollower[0]);
            }

            @Override
            public void onError(RestCall<ToggleFollowResponse> call, ErrorData errorData) {
                mStateChangingUsers.remove(userId);
                // The list is unchanged on error, so the current entry is sent again; with the
                // user no longer pending, the presenter maps it back to FOLLOWED or TO_FOLLOW,
                // replacing the in-progress mode.
                Follower follower = CollectionUtils.first(mUsers.get(), element -> userId.equals(element.getProfileId()));
                getListener().onUserStateChanged(follower);
                getListener().onError(requestId, errorData);
            }

            @Override
            public void onCanceled(RestCall<ToggleFollowResponse> call) {
                // Cancel only clears the pending mark; the listener is not notified.
                mStateChangingUsers.remove(userId);
            }
        });
    }

    /**
     * Every stored list passes through here so it is bound to the FOLLOWED change type and the
     * model-state duration.
     */
    private ChangeIdRelData<ConstList<Follower>> getChangeRelatedUsersData(ConstList<Follower> users) {
        return ChangeIdRelData.create(users, getDurationInMsForModelState(), getDataChangeRegister(), DataChangeRegister.DataType.FOLLOWED);
    }

    @Override
    public void registerVerticalOffset(ScrollPosition offset) {
        mScrollPosition = offset;
    }

    @Override
    public ScrollPosition getRegisteredVerticalOffset() {
        return mScrollPosition;
    }

    // updatedFollower is an out-parameter receiving the rebuilt follower entry
    private ConstList<Follower> updateFollowState(String userId, Boolean follow, Follower[] updatedFollower) {
        // Copies the list, replacing only entries whose profile id matches with a copy whose
        // follow flag comes from the response; e.g. toggling user b in [a, b, c] yields [a, b', c]
        // and stores b' in updatedFollower[0], which stays null if no id matches.
        return ConstList.getFrom(CollectionUtils.map(mUsers.get(), souce -> {
            if (userId.equals(souce.getProfileId())) {
                updatedFollower[0] = new Follower.Builder(souce).follow(follow).build();
                return updatedFollower[0];
            }
            return souce;
        }));
    }
}
