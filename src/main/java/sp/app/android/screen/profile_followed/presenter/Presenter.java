/*
 * Shows the list of followed profiles. On start, or on refresh while the model holds no users, it
 * either renders the users already held by the model or shows a loading state and asks the model
 * to load. A network-error retry for the load request repeats that loading step. When the model
 * reports that loading has finished, the presenter builds a ViewState from the model's users
 * mapped to item states, the stored scroll offset and a placeholder flag. Scroll offsets reported
 * by the view are stored in the model, so every later render restores them.
 */
package sp.app.android.screen.profile_followed.presenter;

import android.support.annotation.NonNull;

import java.util.ArrayList;

import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.profile_followed.ProfileFollowedContract;
import sp.app.android.screen.profile_followed.model.State;
import sp.app.android.screen.profile_followed.model.ViewState;
import sp.app.android.util.CollectionUtils;
import sp.app.android.util.ScrollPosition;
import sp.app.android.view.SociallyConnectedUserItemView;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.Followed;
import sp.rest.android.utils.ObjUtils;

public class Presenter
        extends
        RestApiErrorPresenter<ProfileFollowedContract.View, State, ProfileFollowedContract.Model>
        implements ProfileFollowedContract.Presenter {

    /**
     * The only request id passed to loadUsersData; networkErrorRetryRequested matches on it to
     * know which load to repeat.
     */
    private static final int REQUEST_ID_USERS_LOADING = 0;

    public Presenter(PresenterReqParams requestedParams) {
        super(requestedParams);
    }

    @Override
    protected void onStart(@NonNull ProfileFollowedContract.View view) {
        ProfileFollowedContract.Model model = getModel();
        // Users already held are rendered at once with isDataValid true, so an empty held list
        // shows the placeholder.
        if (model.hasUsersData()) {
            view.onViewStateRenderRequested(createViewStateForData(true));
        } else {
            view.onViewStateRenderRequested(createViewStateForDataLoading());
            model.loadUsersData(REQUEST_ID_USERS_LOADING);
        }
    }

    @Override
    protected void onRefresh(@NonNull ProfileFollowedContract.View view) {
        ProfileFollowedContract.Model model = getModel();
        // Refresh does nothing while users are held; it only starts a load when none are present.
        if (!model.hasUsersData()) {
            view.onViewStateRenderRequested(createViewStateForDataLoading());
            model.loadUsersData(REQUEST_ID_USERS_LOADING);
        }
    }

    @Override
    public void networkErrorRetryRequested(int requestId) {
        // Any other request id is ignored.
        switch (requestId) {
            case REQUEST_ID_USERS_LOADING:
                executeOnView(view -> view.onViewStateRenderRequested(createViewStateForDataLoading()));
                getModel().loadUsersData(REQUEST_ID_USERS_LOADING);
                break;
        }
    }

    @Override
    public void onUsersDataLoadingFinish(boolean success) {
        // success becomes isDataValid: a failed load with no users renders an empty list without
        // the placeholder.
        executeOnView(view -> view.onViewStateRenderRequested(createViewStateForData(success)));
    }

    @Override
    public void registerVerticalScrollOffset(ScrollPosition scrollPosition) {
        getModel().registerVerticalOffset(scrollPosition);
    }

    //
    // private methods
    //

    private ViewState createViewStateForDataLoading() {
        return new ViewState.Builder()
                .isDataLoading(true)
                .build();
    }

    private ViewState createViewStateForData(boolean isDataValid) {
        ProfileFollowedContract.Model model = getModel();

        ConstList<SociallyConnectedUserItemView.State> users = ConstList.getFrom(
                CollectionUtils.map(
                        ObjUtils.valueOrDefault(model.getUsersData(), ArrayList::new),
                        this::mapUser));

        return new ViewState.Builder()
                .isDataLoading(false)
                .users(users)
                .scrollPosition(model.getRegisteredVerticalOffset())
                .showPlaceholder(isDataValid && users.size() == 0)
                .build();
    }

    private SociallyConnectedUserItemView.State mapUser(Followed followed) {
        return new SociallyConnectedUserItemView.State.Builder(followed.getProfileId())
                .avatarPath(followed.getAvatarUrl())
                .level(followed.getLevel())
                .name(followed.getName())
                .mode(SociallyConnectedUserItemView.State.Mode.DISABLED)
                .build();
    }
}
