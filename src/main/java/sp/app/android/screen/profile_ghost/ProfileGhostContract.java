/*
 * Defines the view, presenter and model roles for a screen that lists subordinate profiles of a
 * selected team. The presenter doubles as the model's listener: the model loads teams and profiles
 * over the network and reports back through OnModelListener. The presenter then asks the view to
 * render a ViewState, a header with menu items, a team choice, or a move to another screen.
 */
package sp.app.android.screen.profile_ghost;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.main.model.PageId;
import sp.app.android.screen.profile_ghost.model.State;
import sp.app.android.screen.profile_ghost.model.ViewState;
import sp.app.android.util.ScrollPosition;
import sp.app.android.view.GhostHeaderView;
import sp.app.android.view.ProfileMenuView;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.BasicProfile;
import sp.rest.android.model.SubordinateProfile;
import sp.rest.android.model.SubordinatesTeam;
import sp.rest.android.model.UserRole;

public interface ProfileGhostContract {
    interface View extends BaseView, RestApiErrorView {
        void onViewStateRenderRequested(ViewState viewState);
        /**
         * Header state and menu items are rendered together, separately from the list view state.
         */
        void onHeaderStateRenderRequested(
                GhostHeaderView.State headerState,
                ConstList<ProfileMenuView.Item> menuItems);
        /**
         * Asks the view to offer the given teams, with the current one marked. The outcome returns
         * through teamSelected or teamSelectionCanceled.
         */
        void onTeamSelectionRequested(
                ConstList<SubordinatesTeam> teams,
                SubordinatesTeam selectedTeam);

        void onEditProfileShowRequested();
        void onMainScreenRestartRequested(PageId pageId);
        void onAboutShowRequested();
        void onLoginShowRequested();
    }

    /**
     * Also extends the model's listener, so loading-finish and error callbacks from the model land
     * directly on the presenter.
     */
    interface Presenter
            extends
            BasePresenter<
                    View,
                    State,
                    Model>,
            Model.OnModelListener {

        void showEditProfile();
        void showAbout();
        void showLogin();
        void switchToPlayer();
        void requestTeamChange();

        void teamSelected(SubordinatesTeam team);
        void teamSelectionCanceled();

        void registerVerticalOffset(ScrollPosition scrollPosition);
    }

    interface Model extends BaseModel<State> {
        boolean hasProfilesData();
        ConstList<SubordinateProfile> getProfilesData();
        /**
         * The requestId is not used for the call itself. It is handed back with onError so the
         * listener can tell which load failed.
         */
        void loadProfilesData(int requestId);

        boolean hasTeamsData();
        void loadTeamsData(int requestId);
        ConstList<SubordinatesTeam> getTeamsData();

        void setSelectedTeam(SubordinatesTeam team);
        SubordinatesTeam getSelectedTeam();

        ScrollPosition getRegisteredVerticalOffset();
        void registerVerticalOffset(ScrollPosition scrollPosition);

        void registerTeamSelectionState(boolean isTeamLoading);
        boolean isTeamSelectionStateRequested();

        BasicProfile getGhostProfile();

        ConstList<UserRole> getUserRoles();
        void setUserRoles(UserRole userRole);

        /**
         * In the model, each loading-finish callback fires on success and on error alike. Errors
         * also arrive through the inherited REST error callback.
         */
        interface OnModelListener extends OnRestApiErrorListener {
            void onTeamsDataLoadingFinish();
            void onProfilesDataLoadingFinish();
        }
    }
}
