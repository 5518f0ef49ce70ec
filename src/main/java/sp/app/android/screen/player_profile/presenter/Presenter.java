/*
 * Drives the player profile screen. On start it gives the model the user id from the launch params
 * and loads the header if none is held. It then asks the view to render and to show the saved
 * page. Every model callback, retry and follow toggle ends in a full re-render built by
 * createCurrentViewState from the model's flags and header. Page selection is stored in the model
 * so it survives state saving.
 */
package sp.app.android.screen.player_profile.presenter;

import android.support.annotation.NonNull;

import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.player_profile.PlayerProfileContract;
import sp.app.android.screen.player_profile.model.FollowState;
import sp.app.android.screen.player_profile.model.Page;
import sp.app.android.screen.player_profile.model.ScreenParams;
import sp.app.android.screen.player_profile.model.State;
import sp.app.android.screen.player_profile.model.ViewState;
import sp.app.android.util.Preconditions;
import sp.app.android.view.ProfileHeaderView;
import sp.app.android.view.UserHeaderView;
import sp.rest.android.model.ProfileHeader;
import sp.rest.android.model.ProfileHeaderSocial;
import sp.rest.android.model.ProfileHeaderTasks;
import sp.rest.android.model.UserRole;

public class Presenter extends RestApiErrorPresenter<PlayerProfileContract.View, State, PlayerProfileContract.Model>
        implements PlayerProfileContract.Presenter {

    public static final String KEY_SCREEN_PARAMS = "KEY_SCREEN_PARAMS";

    /**
     * All Page values in ordinal order, so a page index is the enum position.
     */
    private Page[] mPages;

    /**
     * Sent with requests and returned on errors, so retries know which call failed.
     */
    private static final int REQUEST_ID_LOAD_HEADER = 0;
    private static final int REQUEST_ID_TOGGLE_FOLLOW = 1;

    public Presenter(final PresenterReqParams requestedParams) {
        super(requestedParams);

        mPages = Page.values();
    }

    @Override
    protected void onStart(@NonNull final PlayerProfileContract.View view) {
        final PlayerProfileContract.Model model = getModel();

        model.setUserId(Preconditions.getNonNull(getRequestedScreenParams().userId));

        // A restored model with a fresh header skips the network call.
        if (!model.hasHeaderData()) {
            model.loadHeaderData(REQUEST_ID_LOAD_HEADER);
        }

        // The load flag is already set, so this first render shows the loading state.
        view.onViewStateRenderRequested(createCurrentViewState());
        view.onPageShowRequested(model.getRegisteredActivePageIdx());
    }

    @Override
    public void networkErrorRetryRequested(final int requestId) {
        // Only header loads are retried; a toggle request id matches no case and is ignored here.
        switch (requestId) {
            case REQUEST_ID_LOAD_HEADER:
                getModel().loadHeaderData(REQUEST_ID_LOAD_HEADER);
                // Re-renders at once so the view shows loading again while the retry runs.
                executeOnView(view -> view.onViewStateRenderRequested(createCurrentViewState()));
                break;
        }
    }

    @Override
    public void onHeaderDataLoadingFinish() {
        executeOnView(view -> view.onViewStateRenderRequested(createCurrentViewState()));
    }

    @Override
    public void onFollowStateChanged() {
        executeOnView(view -> view.onViewStateRenderRequested(createCurrentViewState()));
    }

    @Override
    public boolean isGhost() {
        return getModel().getCurrentUserRole() == UserRole.GHOST;
    }

    @Override
    public int getPagesCount() {
        return mPages.length;
    }

    @Override
    public Page getPage(final int idx) {
        // An index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        return mPages[idx];
    }

    @Override
    public void toggleFollow() {
        getModel().toggleFollow(REQUEST_ID_TOGGLE_FOLLOW);
        // Renders CHANGING while the call is pending, but only once a header is loaded, since
        // follow state needs header data.
        executeOnView(view -> view.onViewStateRenderRequested(createCurrentViewState()));
    }

    @Override
    public void setActivePage(final int idx) {
        getModel().registerActivePage(idx);
        executeOnView(view -> view.onPageShowRequested(idx));
    }

    @Override
    public String getUserId() {
        return getRequestedScreenParams().userId;
    }

    private ViewState createCurrentViewState() {
        final PlayerProfileContract.Model model = getModel();
        ViewState state;
        FollowState followState;

        // Stays NOT_AVAILABLE while loading or with no header, so the follow button has no state
        // until data exists.
        followState = FollowState.NOT_AVAILABLE;
        final boolean isLoading = model.isHeaderDataLoading();
        final ProfileHeaderView.State.Builder builder = new ProfileHeaderView.State.Builder()
                .isLoading(isLoading)
                .mode(UserHeaderView.Mode.NONE);

        if (!isLoading && model.hasHeaderData()) {
            final ProfileHeader headerData = model.getHeaderData();

            builder
                    .name(headerData.getName())
                    .avatarUrl(headerData.getAvatarUrl())
                    .avatarOverlayUrl(headerData.getAvatarBackgroundUrl())
                    .experience(headerData.getRanking().getXp())
                    .level(headerData.getLevel())
                    .points(headerData.getCurrency());

            final ProfileHeaderSocial social = headerData.getSocial();
            builder.socialFollowers(social.getFollowers())
                .socialFollowing(social.getFollowing());

            final ProfileHeaderTasks tasks = headerData.getTasks();
            builder.tasksAccepted(tasks.getAccepted())
                    .tasksPending(tasks.getPending());

            // CHANGING takes precedence because the stored flag still holds the value from before
            // the toggle.
            if (model.isFollowStateChanging()) {
                followState = FollowState.CHANGING;
            } else if (social.isFollowingUser()){
                followState = FollowState.FOLLOWED;
            } else {
                followState = FollowState.NOT_FOLLOWED;
            }

            state = new ViewState(followState, builder.build());
        } else {
            state = new ViewState(followState, builder.build());
        }

        return state;
    }

    private ScreenParams getRequestedScreenParams() {
        // The cast assumes the runner stored a ScreenParams under this key.
        return (ScreenParams)getRequestedParam(KEY_SCREEN_PARAMS);
    }

}
