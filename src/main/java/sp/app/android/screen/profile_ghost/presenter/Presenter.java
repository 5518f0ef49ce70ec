/*
 * Drives the ghost profile screen: on start it renders the header with a role-dependent menu, then
 * renders cached data, asks for a team choice or starts loading. Loading is a chain. Teams load
 * first, then onTeamsDataLoadingFinish either asks the user to pick a team or loads the selected
 * team's profiles, and onProfilesDataLoadingFinish renders the full view state. Each load carries
 * a request id, so a network-error retry repeats the same request behind a matching progress
 * state. The model keeps the screen state (teams, profiles, selected team, scroll offset, whether
 * the team dialog is open), so a recreated view is rebuilt from it.
 */
package sp.app.android.screen.profile_ghost.presenter;

import android.support.annotation.NonNull;

import java.util.ArrayList;

import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.main.model.PageId;
import sp.app.android.screen.profile_ghost.ProfileGhostContract;
import sp.app.android.screen.profile_ghost.model.State;
import sp.app.android.screen.profile_ghost.model.ViewState;
import sp.app.android.util.ScrollPosition;
import sp.app.android.view.GhostHeaderView;
import sp.app.android.view.ProfileMenuView;
import sp.log.android.SpLog;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.BasicProfile;
import sp.rest.android.model.SubordinatesTeam;
import sp.rest.android.model.UserRole;

public class Presenter extends RestApiErrorPresenter<ProfileGhostContract.View, State, ProfileGhostContract.Model>
        implements ProfileGhostContract.Presenter
{

    private static final String TAG = "profile_ghost.presenter";

    /**
     * Request ids passed to the model loads and handed back to networkErrorRetryRequested.
     * TEAM_CHANGING loads the same profiles as PROFILES. It differs only in showing the in-list
     * team-changing progress instead of the full-screen loader.
     */
    private static final int REQUEST_ID_TEAMS = 0;
    private static final int REQUEST_ID_PROFILES = 1;
    private static final int REQUEST_ID_TEAM_CHANGING = 2;

    public Presenter(PresenterReqParams requestedParams) {
        super(requestedParams);
    }

    // RestApiErrorPresenter

    @Override
    protected void onStart(@NonNull ProfileGhostContract.View view) {
        // Three cases. If teams and profiles are both cached, they are rendered and an open team
        // dialog is restored. If only teams are cached, the screen moves on to profiles or to a
        // team choice. If nothing is cached, the loading state is shown and the chain starts from
        // teams.
        final ProfileGhostContract.Model model = getModel();

        final BasicProfile ghostProfile = model.getGhostProfile();
        GhostHeaderView.State headerState = new GhostHeaderView.State(ghostProfile.getName(), ghostProfile.getAvatarUrl());
        // The header depends only on the ghost profile and the user roles, so it is rendered on
        // every start whatever data is available.
        view.onHeaderStateRenderRequested(headerState, createMenuItems());

        if(model.hasTeamsData()) {
            SpLog.v(TAG, "onStart(): teams data available");

            if(model.hasProfilesData()) {
                SpLog.v(TAG, "onStart(): profiles data available");

                final ViewState viewState = createViewStateForData();
                view.onViewStateRenderRequested(viewState);

                // The flag is set true by requestTeamChange and false on cancel or selection. A
                // dialog that was open when the view went away is therefore shown again here with
                // the current team.
                if(model.isTeamSelectionStateRequested()) {
                    SpLog.v(TAG, "onStart(): restoring team selection");
                    view.onTeamSelectionRequested(model.getTeamsData(), model.getSelectedTeam());
                }
            } else {
                SpLog.v(TAG, "onStart(): profiles data not available");
                loadProfilesOrRequestTeamSelection(view, model);
            }
        } else {
            SpLog.v(TAG, "onStart(): teams data not available");
            view.onViewStateRenderRequested(createViewStateForDataLoading());
            model.loadTeamsData(REQUEST_ID_TEAMS);
        }
    }

    @Override
    protected void onRefresh(@NonNull ProfileGhostContract.View view) {
        // Unlike onStart, this leaves the header alone and does nothing when both teams and
        // profiles are already present.
        final ProfileGhostContract.Model model = getModel();

        if(model.hasTeamsData()) {
            if(!model.hasProfilesData()) {
                loadProfilesOrRequestTeamSelection(view, model);
            }
        } else {
            view.onViewStateRenderRequested(createViewStateForDataLoading());
            model.loadTeamsData(REQUEST_ID_TEAMS);
        }
    }

    /**
     * No team was picked yet, so the user must pick one before profiles load; otherwise the
     * selected team's profiles are fetched.
     */
    private void loadProfilesOrRequestTeamSelection(@NonNull ProfileGhostContract.View view,
                                                    ProfileGhostContract.Model model) {
        // With no team chosen there is nothing to load yet. The data state is rendered, without
        // the loader, and the dialog opens with no preselected team.
        if(model.getSelectedTeam() == null) {
            view.onViewStateRenderRequested(createViewStateForData());
            view.onTeamSelectionRequested(model.getTeamsData(), null);
        } else {
            view.onViewStateRenderRequested(createViewStateForDataLoading());
            model.loadProfilesData(REQUEST_ID_PROFILES);
        }
    }

    @Override
    public void networkErrorRetryRequested(int requestId) {
        // Unknown request ids fall through and are ignored.
        switch(requestId) {
            case REQUEST_ID_TEAMS:
                executeOnView(view -> view.onViewStateRenderRequested(createViewStateForDataLoading()));
                getModel().loadTeamsData(REQUEST_ID_TEAMS);
                break;

            case REQUEST_ID_PROFILES:
                executeOnView(view -> view.onViewStateRenderRequested(createViewStateForDataLoading()));
                getModel().loadProfilesData(REQUEST_ID_PROFILES);
                break;

            case REQUEST_ID_TEAM_CHANGING:
                executeOnView(view -> view.onViewStateRenderRequested(createViewStateForTeamChanging()));
                getModel().loadProfilesData(REQUEST_ID_TEAM_CHANGING);
                break;
        }
    }

    // ProfileGhostContract.Presenter

    @Override
    public void onTeamsDataLoadingFinish() {
        SpLog.v(TAG, "onTeamsDataLoadingFinish()");

        final ProfileGhostContract.Model model = getModel();

        // Teams still missing after loading ends: the loader is hidden, and with no teams
        // hasManyTeams is false, so the list has no team selection row.
        if(!model.hasTeamsData()) {
            executeOnView(view -> view.onViewStateRenderRequested(createViewStateForData()));
        } else {
            ConstList<SubordinatesTeam> teams = model.getTeamsData();
            SubordinatesTeam selectedTeam = model.getSelectedTeam();

            // A stored team that is no longer among the loaded teams must be picked again. The
            // stale team is still passed to the dialog.
            if(selectedTeam == null || !teams.contains(selectedTeam)) {
                executeOnView(view -> {
                    view.onViewStateRenderRequested(createViewStateForData());
                    view.onTeamSelectionRequested(teams, selectedTeam);
                });
            } else {
                // No render happens here. The loading state from before stays on screen until
                // onProfilesDataLoadingFinish replaces it.
                model.loadProfilesData(REQUEST_ID_PROFILES);
            }
        }
    }

    @Override
    public void onProfilesDataLoadingFinish() {
        SpLog.v(TAG, "onProfilesDataLoadingFinish()");
        executeOnView(view -> view.onViewStateRenderRequested(createViewStateForData()));
    }

    @Override
    public void registerVerticalOffset(ScrollPosition offset) {
        getModel().registerVerticalOffset(offset);
    }

    @Override
    public void requestTeamChange() {
        final ProfileGhostContract.Model model = getModel();
        // The flag is recorded before the dialog opens, so a restart while the dialog is showing
        // reopens it in onStart.
        model.registerTeamSelectionState(true);
        executeOnView(view -> view.onTeamSelectionRequested(model.getTeamsData(), model.getSelectedTeam()));
    }

    @Override
    public void teamSelectionCanceled() {
        SpLog.v(TAG, "teamSelectionCanceled()");
        getModel().registerTeamSelectionState(false);
    }

    @Override
    public void switchToPlayer() {
        SpLog.v(TAG, "switchToPlayer()");
        // The role is switched to PLAYER and the main screen is restarted on its profile page, so
        // the player variant of the screen is built.
        getModel().setUserRoles(UserRole.PLAYER);
        executeOnView(view -> view.onMainScreenRestartRequested(PageId.PROFILE));
    }

    @Override
    public void teamSelected(SubordinatesTeam team) {
        SpLog.v(TAG, "teamSelected(): team[%s]", team.getName());

        final ProfileGhostContract.Model model = getModel();
        // The dialog has closed either way, so the restore flag is cleared even when the same team
        // was picked.
        model.registerTeamSelectionState(false);

        // the selected team may still be unset on first selection
        if(!team.equals(model.getSelectedTeam())) {
            // The team is stored before the view state is built, so the team-changing state
            // already shows the new team in its selection row. Picking the current team again
            // skips the reload.
            model.setSelectedTeam(team);
            executeOnView(view -> view.onViewStateRenderRequested(createViewStateForTeamChanging()));
            model.loadProfilesData(REQUEST_ID_TEAM_CHANGING);
        }
    }

    @Override
    public void showEditProfile() {
        executeOnView(ProfileGhostContract.View::onEditProfileShowRequested);
    }

    @Override
    public void showLogin() {
        SpLog.v(TAG, "showLogin(): resetting authorization");
        // Authorization is reset before the login screen is opened.
        resetUserAuthorization();

        executeOnView(ProfileGhostContract.View::onLoginShowRequested);
    }

    @Override
    public void showAbout() {
        executeOnView(ProfileGhostContract.View::onAboutShowRequested);
    }

    // other methods

    private ViewState createViewStateForDataLoading() {
        // No profiles and no team are set, so the list becomes empty and only the full-screen
        // loader shows.
        return new ViewState.Builder()
                .isDataLoading(true)
                .isTeamChanging(false)
                .build();
    }

    private ViewState createViewStateForData() {
        final ProfileGhostContract.Model model = getModel();
        final ConstList<SubordinatesTeam> teams = model.getTeamsData();

        // hasManyTeams is true only for two or more teams. With one team the team selection row is
        // omitted because there is nothing to switch to.
        return new ViewState.Builder()
                .isDataLoading(false)
                .isTeamChanging(false)
                .profiles(model.getProfilesData())
                .selectedTeam(model.getSelectedTeam())
                .hasManyTeams(teams != null && teams.size() > 1)
                .scrollPosition(model.getRegisteredVerticalOffset())
                .build();
    }

    private ViewState createViewStateForTeamChanging() {
        final ProfileGhostContract.Model model = getModel();
        final ConstList<SubordinatesTeam> teams = model.getTeamsData();

        // Same as the data state except isTeamChanging. The view then shows a progress row in
        // place of the profile rows, and the full-screen loader stays hidden.
        return new ViewState.Builder()
                .isDataLoading(false)
                .isTeamChanging(true)
                .profiles(model.getProfilesData())
                .selectedTeam(model.getSelectedTeam())
                .hasManyTeams(teams != null && teams.size() > 1)
                .scrollPosition(model.getRegisteredVerticalOffset())
                .build();
    }

    private ConstList<ProfileMenuView.Item> createMenuItems() {
        ArrayList<ProfileMenuView.Item> result = new ArrayList<>();
        ConstList<UserRole> userRoles = getModel().getUserRoles();

        // Only one of the switch and edit items is added. For example, roles containing PLAYER
        // give SWITCH_TO_PLAYER, APPLICATION_ABOUT, CONTACT, LOGOUT, and other roles give
        // PROFILE_EDIT followed by the same three.
        if(userRoles.contains(UserRole.PLAYER)) {
            result.add(ProfileMenuView.Item.SWITCH_TO_PLAYER);
        } else {
            result.add(ProfileMenuView.Item.PROFILE_EDIT);
        }

        result.add(ProfileMenuView.Item.APPLICATION_ABOUT);
        result.add(ProfileMenuView.Item.CONTACT);
        result.add(ProfileMenuView.Item.LOGOUT);

        return ConstList.getFrom(result);
    }

}
