/*
 * Holds the data behind the subordinates screen. The team list and the selected team's subordinate
 * profiles are fetched over REST and wrapped in ChangeIdRelData, tied to the data change register
 * and the model-state lifetime. The selected team, the current profile and the user roles live in
 * the UserDataStorage service rather than in fields. Scroll offset and the team-selection flag are
 * kept in memory and, with both data sets, are saved through getCurrentState and brought back by
 * restoreWithState. Load results reach the listener through finish callbacks, with errors passed
 * after them.
 */
package sp.app.android.screen.profile_ghost.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import retrofit2.Response;

import sp.app.android.R;
import sp.app.android.manager.UserDataStorage;
import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.profile_ghost.ProfileGhostContract;
import sp.app.android.util.ScrollPosition;
import sp.app.android.util.ServiceProvider;
import sp.app.android.util.relative_data.ChangeIdRelData;
import sp.app.android.util.relative_data.DataChangeRegister;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.BasicProfile;
import sp.rest.android.model.SubordinateProfile;
import sp.rest.android.model.SubordinatesTeam;
import sp.rest.android.model.UserRole;
import sp.rest.android.restcall.ErrorData;
import sp.rest.android.restcall.RestCall;
import sp.rest.android.restcall.RestCallback;

public class Model
        extends BaseNetworkModuleModel<ProfileGhostContract.Model.OnModelListener>
        implements ProfileGhostContract.Model {

    /**
     * Profiles of the currently selected team. It is null until loaded and is cleared when a
     * different team is selected.
     */
    private ChangeIdRelData<ConstList<SubordinateProfile>> mProfiles;
    private ChangeIdRelData<ConstList<SubordinatesTeam>> mTeams;

    private boolean mIsTeamSelectionActive;
    private ScrollPosition mScrollPosition;

    public Model(
            ProfileGhostContract.Model.OnModelListener listener,
            ServiceProvider serviceProvider) {
        super(listener, serviceProvider);
    }

    @Nullable
    @Override
    public State getCurrentState() {
        // Snapshots the current fields as they are, including nulls for data that was never
        // loaded.
        return new State.Builder()
                .profiles(mProfiles)
                .teams(mTeams)
                .isTeamSelectionActive(mIsTeamSelectionActive)
                .verticalOffset(mScrollPosition)
                .build();
    }

    @Override
    public void restoreWithState(@NonNull State state) {
        // A saved state is used only if its age is within the model-state duration. An older state
        // is ignored entirely and every field keeps its current value.
        if (state.getMillisSinceCreation() <= getDurationInMsForModelState()) {
            mScrollPosition = state.verticalOffset;
            mProfiles = state.profiles;
            mTeams = state.teams;
            mIsTeamSelectionActive = state.isTeamSelectionActive;
        }
    }

    @Override
    public void onDestroy() {
        // Cancels every call still queued on the register. Their onCanceled handlers do nothing,
        // so no further listener callbacks follow.
        getRestCallRegister().cancelActive();
    }

    @Override
    public void ping() {
        super.ping();
    }

    @Override
    public boolean hasProfilesData() {
        // Validity is decided by ChangeIdRelData against the data change register, not only by
        // whether profiles were loaded.
        return ChangeIdRelData.isValid(mProfiles, getDataChangeRegister());
    }

    @Override
    public ConstList<SubordinateProfile> getProfilesData() {
        return ChangeIdRelData.get(mProfiles);
    }

    @Override
    public void loadProfilesData(int requestId) {
        // Requests subordinates of the team currently stored in user data storage, so a team must
        // be selected before this is called.
        RestCall<ConstList<SubordinateProfile>> call = getApiProvider()
                .getGhostApi()
                .getSubordinates(getSelectedTeam().getId());

        // The call is enqueued on the rest call register so that onDestroy can cancel it.
        call.enqueue(getRestCallRegister(), new RestCallback<ConstList<SubordinateProfile>>() {
            @Override
            public void onSuccess(RestCall<ConstList<SubordinateProfile>> call,
                                  Response<ConstList<SubordinateProfile>> response) {

                // The body is wrapped with the same lifetime used to accept restored state, so the
                // cached profiles are checked for validity on the same basis.
                mProfiles = ChangeIdRelData.create(
                        response.body(),
                        getDurationInMsForModelState(),
                        getDataChangeRegister(),
                        (DataChangeRegister.DataType) null);
                getListener().onProfilesDataLoadingFinish();
            }

            @Override
            public void onError(RestCall<ConstList<SubordinateProfile>> call, ErrorData errorData) {
                // Finish is reported before the error, so the listener can end its loading state
                // and then handle the failure for this requestId.
                getListener().onProfilesDataLoadingFinish();
                getListener().onError(requestId, errorData);
            }

            // A canceled call reports nothing, so no finish callback follows a cancellation.
            @Override
            public void onCanceled(RestCall<ConstList<SubordinateProfile>> call) {

            }
        });
    }

    @Override
    public boolean hasTeamsData() {
        return ChangeIdRelData.isValid(mTeams, getDataChangeRegister());
    }

    @Override
    public ConstList<SubordinatesTeam> getTeamsData() {
        return ChangeIdRelData.get(mTeams);
    }

    @Override
    public void loadTeamsData(int requestId) {
        RestCall<ConstList<SubordinatesTeam>> call = getApiProvider()
                .getGhostApi()
                .getSubordinatesTeams();

        call.enqueue(getRestCallRegister(), new RestCallback<ConstList<SubordinatesTeam>>() {
            @Override
            public void onSuccess(RestCall<ConstList<SubordinatesTeam>> call,
                                  Response<ConstList<SubordinatesTeam>> response) {

                // Replaces the cached team list with the response. hasTeamsData then checks it
                // against the register.
                mTeams = ChangeIdRelData.create(
                        response.body(),
                        getDurationInMsForModelState(),
                        getDataChangeRegister(),
                        (DataChangeRegister.DataType) null);
                getListener().onTeamsDataLoadingFinish();
            }

            @Override
            public void onError(RestCall<ConstList<SubordinatesTeam>> call, ErrorData errorData) {
                getListener().onTeamsDataLoadingFinish();
                getListener().onError(requestId, errorData);
            }

            @Override
            public void onCanceled(RestCall<ConstList<SubordinatesTeam>> call) {

            }
        });
    }

    @Override
    public void setSelectedTeam(SubordinatesTeam team) {
        // Choosing the same team again is a no-op. A different team drops the cached profiles,
        // which belong to the old team, but keeps the teams list. It also raises a MAP_STATE
        // change. A missing stored team counts as a different team.
        if (getSelectedTeam() == null || !getSelectedTeam().equals(team)) {
            mProfiles = null;
            getUserDataStorage()
                    .setGhostSubordinatesTeam(team);

            getDataChangeRegister().raiseChange(DataChangeRegister.DataType.MAP_STATE);
        }
    }

    @Override
    public SubordinatesTeam getSelectedTeam() {
        // There is no cached copy. The team is read from user data storage on every call,
        // including the two reads in setSelectedTeam.
        return getUserDataStorage().getGhostSubordinatesTeam();
    }

    @Override
    public void registerVerticalOffset(ScrollPosition scrollPosition) {
        mScrollPosition = scrollPosition;
    }

    @Override
    public ScrollPosition getRegisteredVerticalOffset() {
        return mScrollPosition;
    }

    @Override
    public void registerTeamSelectionState(boolean isTeamLoading) {
        // The value is stored as the team-selection flag, which getCurrentState saves and
        // restoreWithState restores.
        mIsTeamSelectionActive = isTeamLoading;
    }

    @Override
    public boolean isTeamSelectionStateRequested() {
        return mIsTeamSelectionActive;
    }

    @Override
    public BasicProfile getGhostProfile() {
        return getUserDataStorage().getCurrentProfile();
    }

    @Override
    public ConstList<UserRole> getUserRoles() {
        return getUserDataStorage().getUserRoles();
    }

    @Override
    public void setUserRoles(UserRole userRole) {
        // Stores the single given role as the current role. getUserRoles reads its list from the
        // same storage.
        getUserDataStorage().setCurrentRole(userRole);
    }

    private UserDataStorage getUserDataStorage() {
        // The storage is looked up by module id on every call, and the cast expects that id to be
        // registered with a UserDataStorage.
        return (UserDataStorage) getServiceProvider().getService(R.id.module_user_data_storage);
    }
}
