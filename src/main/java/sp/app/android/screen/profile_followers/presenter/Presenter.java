/*
 * Drives the followers screen: on start, and on refresh when data is missing or no longer valid,
 * it shows a loading state and asks the model to load; on start with valid data it renders the
 * cached followers. Model callbacks arrive through onUsersDataLoadingFinish and onUserStateChanged
 * and become a ViewState or a single item state on the view. Each Follower maps to an item state
 * whose mode depends on whether the model has a toggle pending, so mapping relies on the model's
 * bookkeeping being current. Request ids tag model calls so error retries can be routed.
 */
package sp.app.android.screen.profile_followers.presenter;

import android.support.annotation.NonNull;

import java.util.ArrayList;

import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.profile_followers.ProfileFollowersContract;
import sp.app.android.screen.profile_followers.model.State;
import sp.app.android.screen.profile_followers.model.ViewState;
import sp.app.android.util.CollectionUtils;
import sp.app.android.util.ScrollPosition;
import sp.app.android.view.SociallyConnectedUserItemView;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.Follower;
import sp.rest.android.utils.ObjUtils;

public class Presenter extends RestApiErrorPresenter<ProfileFollowersContract.View, State, ProfileFollowersContract.Model> implements ProfileFollowersContract.Presenter {

    /**
     * Request ids passed to the model and returned with errors; only the loading id has a retry
     * branch.
     */
    private static final int REQUEST_ID_USERS_LOADING = 0;
    private static final int REQUEST_ID_TOGGLE_STATE = 1;

    public Presenter(PresenterReqParams requestedParams) {
        super(requestedParams);
    }

    @Override
    protected void onStart(@NonNull ProfileFollowersContract.View view) {
        ProfileFollowersContract.Model model = getModel();
        if (model.hasUsersData()) {
            view.onViewStateRenderRequested(createViewStateForData(true));
        } else {
            view.onViewStateRenderRequested(createViewStateForDataLoading());
            model.loadUsersData(REQUEST_ID_USERS_LOADING);
        }
    }

    @Override
    protected void onRefresh(@NonNull ProfileFollowersContract.View view) {
        ProfileFollowersContract.Model model = getModel();
        // Refresh with valid data requests no render and no load.
        if (!model.hasUsersData()) {
            view.onViewStateRenderRequested(createViewStateForDataLoading());
            model.loadUsersData(REQUEST_ID_USERS_LOADING);
        }
    }

    @Override
    public void networkErrorRetryRequested(int requestId) {
        // A toggle error id matches no case, so a retry does nothing for it.
        switch (requestId) {
            case REQUEST_ID_USERS_LOADING:
                executeOnView(view -> view.onViewStateRenderRequested(createViewStateForDataLoading()));
                getModel().loadUsersData(REQUEST_ID_USERS_LOADING);
                break;
        }
    }

    @Override
    public void onUsersDataLoadingFinish(boolean success) {
        executeOnView(view -> view.onViewStateRenderRequested(createViewStateForData(success)));
    }

    @Override
    public void onUserStateChanged(Follower updatedFollower) {
        SociallyConnectedUserItemView.State updatedState = mapUser(updatedFollower);
        executeOnView(view -> view.onUserStateUpdateRequested(updatedState));
    }

    @Override
    public void registerVerticalScrollOffset(ScrollPosition scrollPosition) {
        getModel().registerVerticalOffset(scrollPosition);
    }

    @Override
    public void toggleState(SociallyConnectedUserItemView.State state) {
        // The item is switched to STATE_CHANGING before the request so feedback is immediate; the
        // model throws if this user already has a toggle pending.
        SociallyConnectedUserItemView.State stateInProgress = new SociallyConnectedUserItemView.State.Builder(state)
                .mode(SociallyConnectedUserItemView.State.Mode.STATE_CHANGING).build();
        executeOnView(view -> view.onUserStateUpdateRequested(stateInProgress));
        getModel().toggleState(REQUEST_ID_TOGGLE_STATE, state.userId);
    }

    private ViewState createViewStateForDataLoading() {
        return new ViewState.Builder()
                .isDataLoading(true)
                .build();
    }

    private ViewState createViewStateForData(boolean isDataValid) {
        ProfileFollowersContract.Model model = getModel();
        // A null user list maps to an empty one, so the view always receives a non-null list from
        // this method.
        ConstList<SociallyConnectedUserItemView.State> users = ConstList.getFrom(CollectionUtils.map(ObjUtils.valueOrDefault(model.getUsersData(), ArrayList::new), this::mapUser));
        // The placeholder appears only for a successful load with no followers; e.g. a failed load
        // also yields zero users, but showPlaceholder stays false.
        return new ViewState.Builder()
                .isDataLoading(false)
                .scrollPosition(model.getRegisteredVerticalOffset())
                .users(users)
                .showPlaceholder(isDataValid && users.size() == 0)
                .build();
    }

    private SociallyConnectedUserItemView.State mapUser(Follower follower) {
        // A pending toggle takes priority over the follow flag; otherwise only Boolean.TRUE gives
        // FOLLOWED, so a null flag counts as TO_FOLLOW.
        SociallyConnectedUserItemView.State.Mode mode = getModel().isStateChanging(follower.getProfileId())
                ? SociallyConnectedUserItemView.State.Mode.STATE_CHANGING
                : Boolean.TRUE.equals(follower.isFollowed()) ? SociallyConnectedUserItemView.State.Mode.FOLLOWED
                : SociallyConnectedUserItemView.State.Mode.TO_FOLLOW;
        return new SociallyConnectedUserItemView.State.Builder(follower.getProfileId())
                .avatarPath(follower.getAvatarUrl())
                .level(follower.getLevel())
                .name(follower.getName())
                .mode(mode)
                .build();
    }

}
