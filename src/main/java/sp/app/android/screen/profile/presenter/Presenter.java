/*
 * Drives the profile screen. On start it renders the header from valid cached data, or shows a
 * loading header and asks the model to fetch it, then shows the registered page. When the model
 * reports that a load has finished, the header is rebuilt from the model and sent to the view. A
 * network retry repeats the load under the same request id. Menu and page actions are forwarded to
 * the model and the view, with view calls going through executeOnView.
 */
package sp.app.android.screen.profile.presenter;

import android.support.annotation.NonNull;

import java.util.ArrayList;

import sp.app.android.R;
import sp.app.android.manager.package_manager.map.MapTilesProvider;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.main.model.PageId;
import sp.app.android.screen.profile.ProfileContract;
import sp.app.android.screen.profile.model.HeaderState;
import sp.app.android.screen.profile.model.Page;
import sp.app.android.screen.profile.model.State;
import sp.app.android.view.ProfileHeaderView;
import sp.app.android.view.ProfileMenuView;
import sp.app.android.view.UserHeaderView;
import sp.log.android.SpLog;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.BasicProfile;
import sp.rest.android.model.ProfileHeader;
import sp.rest.android.model.ProfileHeaderSocial;
import sp.rest.android.model.ProfileHeaderTasks;
import sp.rest.android.model.UserRole;

public class Presenter extends RestApiErrorPresenter<ProfileContract.View, State, ProfileContract.Model>
        implements ProfileContract.Presenter {

    private static final String TAG = "profile.presenter";

    /**
     * The only request id; networkErrorRetryRequested matches it to restart the header load.
     */
    private static final int REQUEST_ID_LOAD_HEADER = 0;

    /**
     * Copy of Page.values(), so page indexes equal enum ordinals, matching the model's default of
     * STATISTICS.ordinal().
     */
    private Page[] mPages;


    public Presenter(final PresenterReqParams bundle) {
        super(bundle);
        mPages = Page.values();
    }


    @Override
    protected void onStart(@NonNull final ProfileContract.View view) {
        SpLog.d(TAG, "onStart()");

        final ProfileContract.Model model = getModel();
        // With valid data, the filled header is rendered right away and no request is sent.
        if (model.hasHeaderData()) {
            view.onHeaderStateRenderRequested(createPlayerHeaderContent(false));
        } else {
            view.onHeaderStateRenderRequested(createPlayerHeaderContent(true));
            model.loadHeaderData(REQUEST_ID_LOAD_HEADER);
        }
        // The page is shown on every start, whether or not a load was begun.
        view.onPageShowRequested(model.getRegisteredActivePageIdx());
    }


    @Override
    protected void onRefresh(@NonNull final ProfileContract.View view) {
        SpLog.d(TAG, "onRefresh()");

        final ProfileContract.Model model = getModel();
        // Refresh acts only when header data is missing or invalid, and it does not show the page
        // again.
        if (!model.hasHeaderData()) {
            view.onHeaderStateRenderRequested(createPlayerHeaderContent(true));
            model.loadHeaderData(REQUEST_ID_LOAD_HEADER);
        }
    }


    @Override
    public void networkErrorRetryRequested(final int requestId) {
        // Request ids other than REQUEST_ID_LOAD_HEADER are ignored.
        switch (requestId) {
            case REQUEST_ID_LOAD_HEADER:
                executeOnView(v -> v.onHeaderStateRenderRequested(createPlayerHeaderContent(true)));
                getModel().loadHeaderData(REQUEST_ID_LOAD_HEADER);
                break;
        }
    }


    /**
     * Name and avatars always come from the stored user profile; stats come only when not loading
     * and valid header data exists. Example: isLoading true gives name, avatars, mode MORE and the
     * menu, but no xp, level, social, tasks or background.
     */
    private HeaderState createPlayerHeaderContent(final boolean isLoading) {
        final HeaderState.Builder result = new HeaderState.Builder()
                .menuItems(createMenuItems());
        final ProfileContract.Model model = getModel();
        final BasicProfile profile = model.getUserProfile();
        final ProfileHeaderView.State.Builder profileHeaderStateBuilder = new ProfileHeaderView.State.Builder()
                .isLoading(isLoading)
                .mode(UserHeaderView.Mode.MORE)
                .name(profile.getName())
                .avatarUrl(profile.getAvatarUrl())
                .avatarOverlayUrl(profile.getAvatarBackgroundUrl());
        // Checking hasHeaderData as well covers a failed load: onHeaderDataLoadingFinish passes
        // false, yet without a valid header only the basic fields are filled.
        if (!isLoading && model.hasHeaderData()) {
            final ProfileHeader profileHeaderData = model.getHeaderData();
            profileHeaderStateBuilder
                    .experience(profileHeaderData.getRanking().getXp())
                    .level(profileHeaderData.getLevel())
                    .points(profileHeaderData.getCurrency());
            final ProfileHeaderSocial social = profileHeaderData.getSocial();
            profileHeaderStateBuilder
                    .socialFollowers(social.getFollowers())
                    .socialFollowing(social.getFollowing());
            final ProfileHeaderTasks tasks = profileHeaderData.getTasks();
            profileHeaderStateBuilder
                    .tasksAccepted(tasks.getAccepted())
                    .tasksPending(tasks.getPending());
            // When the map stage is null, backgroundUrl stays null and the header gets no
            // background.
            final Integer mapStage = profileHeaderData.getRanking().getMapStage();
            if (mapStage != null) {
                result.backgroundUrl(getMapTilesProvider().getMapTileHeaderPath(mapStage));
            }
            return result
                    .state(profileHeaderStateBuilder.build())
                    .build();

        } else {
            return result
                    .state(profileHeaderStateBuilder.build())
                    .build();
        }
    }


    @Override
    public int getPagesCount() {
        return mPages.length;
    }

    @Override
    public Page getPage(final int index) {
        // Indexes outside 0 to 4 throw ArrayIndexOutOfBoundsException.
        return mPages[index];
    }

    @Override
    public void setActivePage(final int pageIdx) {
        // The page is stored before the view is told, so a later state snapshot keeps it.
        getModel().registerActivePage(pageIdx);
        executeOnView(v -> v.onPageShowRequested(pageIdx));
    }

    @Override
    public void switchToGhost() {
        // The role is changed before the restart, so the main screen comes back at PROFILE_GHOST
        // under the GHOST role.
        getModel().setUserRoles(UserRole.GHOST);
        executeOnView(v -> v.onMainScreenRestartRequested(PageId.PROFILE_GHOST));
    }

    @Override
    public void showEditProfile() {
        executeOnView(ProfileContract.View::onEditProfileShowRequested);
    }

    @Override
    public void showLogin() {
        SpLog.v(TAG, "showLogin(): resetting authorization");
        // Authorization is reset before the view is asked to show login.
        resetUserAuthorization();
        executeOnView(ProfileContract.View::onLoginShowRequested);
    }

    @Override
    public void showAbout() {
        executeOnView(ProfileContract.View::onAboutShowRequested);
    }

    @Override
    public String getCurrentUserId() {
        // Read from the stored profile, not from the header data, so it is available before any
        // header load.
        return getModel().getUserProfile().getProfileId();
    }


    @Override
    public void onHeaderDataLoadingFinish() {
        // Runs after both success and failure; createPlayerHeaderContent(false) checks
        // hasHeaderData to decide which fields to fill.
        executeOnView(view -> view.onHeaderStateRenderRequested(createPlayerHeaderContent(false)));
    }


    private MapTilesProvider getMapTilesProvider() {
        return (MapTilesProvider) getServiceProvider().getService(R.id.module_map_tiles_provider);
    }


    private ConstList<ProfileMenuView.Item> createMenuItems() {
        final ArrayList<ProfileMenuView.Item> result = new ArrayList<>();
        final ConstList<UserRole> userRoles = getModel().getUserRoles();
        // The ghost switch entry appears only when the roles include GHOST; the other four entries
        // are always added, in this fixed order.
        if (userRoles.contains(UserRole.GHOST)) {
            result.add(ProfileMenuView.Item.SWITCH_TO_GHOST);
        }
        result.add(ProfileMenuView.Item.PROFILE_EDIT);
        result.add(ProfileMenuView.Item.APPLICATION_ABOUT);
        result.add(ProfileMenuView.Item.CONTACT);
        result.add(ProfileMenuView.Item.LOGOUT);
        return ConstList.getFrom(result);
    }
}
