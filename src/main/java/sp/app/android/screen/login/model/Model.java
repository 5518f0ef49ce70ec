/*
 * Holds the login form values and drives sign-in as a chain of REST calls: login, then a team
 * lookup for ghost users or straight to profile loading, ending in the listener's onUserLoggedIn.
 * Results are written into the user data storage service as they arrive, and failures go to the
 * listener's onError with the caller's request id. Two further calls ask whether the plot and map
 * packages changed, sending the stored tag as ifNoneMatch and turning 200 and 304 replies into
 * PackageData. Form fields round-trip through State so they can be restored when the screen is
 * recreated.
 */
package sp.app.android.screen.login.model;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.List;

import retrofit2.Response;

import sp.app.android.R;
import sp.app.android.manager.NetworkModule;
import sp.app.android.manager.UserDataStorage;
import sp.app.android.manager.package_manager.PackageData;
import sp.app.android.manager.package_manager.PackageType;
import sp.app.android.manager.package_manager.PackagesDataProvider;
import sp.app.android.manager.package_manager.RestHeaderUtils;
import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.login.LoginContract;
import sp.app.android.util.CollectionUtils;
import sp.app.android.util.ServiceProvider;
import sp.log.android.SpLog;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.BasicProfile;
import sp.rest.android.model.LoginRequest;
import sp.rest.android.model.LoginResponse;
import sp.rest.android.model.SubordinatesTeam;
import sp.rest.android.model.UnauthorizedData;
import sp.rest.android.model.UserRole;
import sp.rest.android.restcall.ErrorData;
import sp.rest.android.restcall.RestCall;
import sp.rest.android.restcall.RestCallback;

/**
 * Model for Login screen in MVP
 */
public class Model extends BaseNetworkModuleModel<LoginContract.Model.OnModelListener> implements LoginContract.Model {
    private static final String TAG = "login.model";

    /**
     * Filled by a successful login reply and read again by loadGhostTeams, which runs only after
     * performLogin has set it.
     */
    @Nullable
    private LoginResponse mLoginResponse;

    /**
     * Carried through State together with mIsShowingError, so both flags survive a restore.
     */
    private boolean mWasAnimationShown;

    private boolean mIsShowingError;

    // user name and password are part of state
    private String mUserName;
    private String mPassword;

    public Model(@NonNull OnModelListener listener, @NonNull ServiceProvider serviceProvider) {
        super(listener, serviceProvider);
    }

    @Override
    @Nullable
    public State getCurrentState() {
        // Snapshots all four form fields into a new State on each call; restoreWithState reads the
        // same four back.
        return new State.Builder()
                .password(mPassword)
                .userName(mUserName)
                .wasAnimationShown(mWasAnimationShown)
                .isShowingError(mIsShowingError)
                .build();
    }

    @Override
    public void restoreWithState(@NonNull State state) {
        long age = state.getMillisSinceCreation();
        // A state older than getDurationInMsForModelState() is ignored as a whole and the current
        // fields stay. For example, with a limit of 60000 ms, a state 90000 ms old restores
        // nothing.
        if (age <= getDurationInMsForModelState()) {
            SpLog.v(TAG, "restoreWithState()");
            mUserName = state.userName;
            mPassword = state.password;
            mWasAnimationShown = state.wasAnimationShown;
            mIsShowingError = state.isShowingError;
        }
    }

    @Override
    public void onDestroy() {
        // Cancels in-flight requests on teardown. The onCanceled handlers below are empty, so a
        // canceled chain simply stops without any listener call.
        getRestCallRegister().cancelActive();
    }

    @Override
    public void ping() {
    }

    @Override
    public void setUserName(String userName) {
        mUserName = userName;
    }

    @Override
    public void setPassword(String password) {
        mPassword = password;
    }

    @Override
    public String getUserName() {
        return mUserName;
    }

    @Override
    public String getPassword() {
        return mPassword;
    }

    @Override
    public boolean wasAnimationShown() {
        return mWasAnimationShown;
    }

    @Override
    public void setWasAnimationShown(boolean wasAnimationShown) {
        mWasAnimationShown = wasAnimationShown;
    }

    @Override
    public boolean isShowingError() {
        return mIsShowingError;
    }

    @Override
    public void setShowingError(boolean isShowingError) {
        mIsShowingError = isShowingError;
    }

    @Override
    public void checkPlotPackageData(int requestId) {
        // Get tag, make api call
        String ifNoneMatch = getPackagesDataProvider().getTag(PackageType.PLOT);
        SpLog.v(TAG, "checkPlotPackageData(): ifNoneMatch[%s]", ifNoneMatch);
        // The stored PLOT tag is passed as ifNoneMatch, which pairs with the 304 branch of
        // createPackageData, where content is reported as unchanged.
        RestCall<Void> call = getApiProvider().getFilesApi().getPlotInfo(ifNoneMatch);
        call.enqueue(getRestCallRegister(), new RestCallback<Void>() {
            @Override
            public void onSuccess(RestCall<Void> call, Response<Void> response) {
                PackageData packageData = createPackageData(PackageType.PLOT, response);
                // Null means the status was neither 200 nor 304. That case is turned into a
                // GENERAL error under the same request id, so the caller handles it like any other
                // failure.
                if (packageData != null) {
                    SpLog.v(TAG, "checkPlotPackageData(): onSuccess(), status [%d]", response.code());
                    getListener().onPlotPackageDataAvailable(packageData);
                } else {
                    // This response should not be in 'success' category
                    SpLog.e(TAG, "checkPlotPackageData(): onSuccess(), NOT SUPPORTED STATUS [%d]", response.code());
                    ErrorData errorData = new ErrorData.Builder()
                            .reason(ErrorData.Code.GENERAL)
                            .build();
                    getListener().onError(requestId, errorData);
                }
            }

            @Override
            public void onError(RestCall<Void> call, ErrorData errorData) {
                SpLog.e(TAG, "checkPackagesData(): onError()");
                // Transport and server errors are forwarded unchanged with the caller's request
                // id.
                getListener().onError(requestId, errorData);
            }

            @Override
            public void onCanceled(RestCall<Void> call) {
                // no implementation
            }
        });

    }

    @Override
    public void checkMapPackageData(int requestId) {
        // Get tag, make api call
        String ifNoneMatch = getPackagesDataProvider().getTag(PackageType.MAP);
        SpLog.v(TAG, "checkMapPackageData(): ifNoneMatch[%s]", ifNoneMatch);
        // Same flow as the plot check, but with the MAP tag and getMapInfo, and reporting through
        // onMapPackageDataAvailable.
        RestCall<Void> call = getApiProvider().getFilesApi().getMapInfo(ifNoneMatch);
        call.enqueue(getRestCallRegister(), new RestCallback<Void>() {
            @Override
            public void onSuccess(RestCall<Void> call, Response<Void> response) {
                PackageData packageData = createPackageData(PackageType.MAP, response);
                if (packageData != null) {
                    SpLog.v(TAG, "checkMapPackageData(): onSuccess(), status [%d]", response.code());
                    getListener().onMapPackageDataAvailable(packageData);
                } else {
                    // This response should not be in 'success' category
                    SpLog.e(TAG, "checkMapPackageData(): onSuccess(), NOT SUPPORTED STATUS [%d]", response.code());
                    ErrorData errorData = new ErrorData.Builder()
                            .reason(ErrorData.Code.GENERAL)
                            .build();
                    getListener().onError(requestId, errorData);
                }
            }

            @Override
            public void onError(RestCall<Void> call, ErrorData errorData) {
                SpLog.e(TAG, "checkMapPackageData(): onError()");
                getListener().onError(requestId, errorData);
            }

            @Override
            public void onCanceled(RestCall<Void> call) {
                // no implementation
            }
        });
    }

    /**
     * Examples: a 200 reply with a Content-Length header gives hasNewContent true and a size
     * parsed by RestHeaderUtils; a 304 gives hasNewContent false with no size set; a 204 or any
     * other code gives null, which callers treat as an error.
     */
    private PackageData createPackageData(PackageType packageType, Response<Void> response) {
        // 200 means new content, 304 means unchanged, anything else is unsupported
        PackageData packageData;
        switch (response.code()) {
            case 200: {
                long packageSize = RestHeaderUtils.getFileSizeFromContentLength(
                        response.headers().get("Content-Length"));
                packageData = new PackageData.Builder(packageType)
                        .hasNewContent(true)
                        .packageSize(packageSize)
                        .build();
                break;
            }
            case 304: {
                packageData = new PackageData.Builder(packageType)
                        .hasNewContent(false)
                        .build();
                break;
            }
            default: {
                packageData = null;
            }
        }
        return packageData;
    }

    //region LoginRequest processing
    @Override
    public void performLogin(int requestId) {
        // create and populate LoginRequest object
        SpLog.v(TAG, "performLogin()");
        // The request carries the current form values, a Firebase token fetched at this moment,
        // and the device model name.
        LoginRequest params = new LoginRequest.Builder()
                .email(mUserName)
                .password(mPassword)
                .firebaseId(getFireBaseToken())
                .deviceName(Build.MODEL)
                .build();

        RestCall<LoginResponse> call = getNetworkModule().getApiProvider().getAuthApi().login(params);
        call.enqueue(getRestCallRegister(), new RestCallback<LoginResponse>() {
            @Override
            public void onSuccess(RestCall<LoginResponse> call, Response<LoginResponse> response) {
                // Kept in a field because the ghost branch reads the roles again after its own
                // request returns.
                mLoginResponse = response.body();

                // store user ID, token and clientId with Firebase token
                updateStorageWithLoginData();

                // Ghost users go through the team lookup, and their roles are stored there; every
                // other user has roles stored here and moves straight to the profile.
                if (mLoginResponse.getRoles().contains(UserRole.GHOST)) {
                    SpLog.v(TAG, "performLogin(): onSuccess() - ghost, loading teams");
                    loadGhostTeams(requestId);
                } else {
                    SpLog.v(TAG, "performLogin(): onSuccess() - player, loading profile data");
                    final ConstList<UserRole> roles = mLoginResponse.getRoles();
                    // PLAYER becomes the current role whenever the list contains it; otherwise the
                    // first listed role does.
                    final UserRole currentRole = roles.contains(UserRole.PLAYER) ? UserRole.PLAYER : roles.get(0);
                    // store current role (player if available) and roles
                    updateStorageWithRoles(roles, currentRole);

                    loadProfileData(requestId);
                }
            }

            @Override
            public void onError(RestCall call, ErrorData errorData) {
                SpLog.e(TAG, "performLogin(): onError()");
                getListener().onError(requestId, errorData);
            }

            @Override
            public void onCanceled(RestCall<LoginResponse> call) {
                // do nothing
            }
        });
    }

    /**
     * Picks a team for a ghost user and settles which roles to store, then continues to
     * loadProfileData or ends the login with an authorization error.
     */
    private void loadGhostTeams(int requestId) {
        SpLog.v(TAG, "loadGhostTeams()");

        RestCall<ConstList<SubordinatesTeam>> call = getApiProvider().getGhostApi().getSubordinatesTeams();
        call.enqueue(getRestCallRegister(), new RestCallback<ConstList<SubordinatesTeam>>() {
            @Override
            public void onSuccess(RestCall<ConstList<SubordinatesTeam>> call, Response<ConstList<SubordinatesTeam>> response) {
                // Get list of teams
                final ConstList<SubordinatesTeam> teams = response.body();
                final ConstList<UserRole> roles = mLoginResponse.getRoles();
                // A null body and an empty list both take the no-team branch.
                if (teams != null && teams.size() != 0) {
                    // choose the first team
                    final SubordinatesTeam team = teams.get(0);
                    SpLog.v(TAG, "loadGhostTeams(): onSuccess - selecting team [%s]", team.getName());
                    getUserDataStorage().setGhostSubordinatesTeam(team);
                    // if player role available use it, otherwise take the first one
                    final UserRole currentRole = roles.contains(UserRole.PLAYER) ? UserRole.PLAYER : roles.get(0);
                    // With a team, the full role list, GHOST included, is stored.
                    updateStorageWithRoles(mLoginResponse.getRoles(), currentRole);

                    SpLog.v(TAG, "loadGhostTeams(): onSuccess() - loading profile data");
                    loadProfileData(requestId);
                } else {
                    // ghost without any team
                    if (mLoginResponse.getRoles().contains(UserRole.PLAYER)) {
                        SpLog.v(TAG, "loadGhostTeams(): onSuccess - ghost with no teams, using player role");
                        // Example: roles [GHOST, PLAYER] with no teams stores [PLAYER] with PLAYER
                        // as current, so the ghost role is left out of storage.
                        List<UserRole> filteredRoles = CollectionUtils.filter(roles, role -> role != UserRole.GHOST);
                        final UserRole currentRole = UserRole.PLAYER;
                        updateStorageWithRoles(ConstList.getFrom(filteredRoles), currentRole);

                        SpLog.v(TAG, "loadGhostTeams(): onSuccess() - loading profile data");
                        loadProfileData(requestId);
                    } else {
                        SpLog.e(TAG, "loadGhostTeams(): onSuccess - ghost with no teams, player role not available");

                        // With no team and no PLAYER role the chain ends here as an AUTHORIZATION
                        // error with NOT_ENOUGH_PRIVILEGES. Login data was already written to
                        // storage by performLogin before this point.
                        ErrorData errorData = new ErrorData.Builder()
                                .reason(ErrorData.Code.AUTHORIZATION)
                                .unauthorizedData(new UnauthorizedData.Builder()
                                        .withCode(UnauthorizedData.Code.NOT_ENOUGH_PRIVILEGES)
                                        .build())
                                .build();
                        getListener().onError(requestId, errorData);
                    }
                }
            }

            @Override
            public void onError(RestCall<ConstList<SubordinatesTeam>> call, ErrorData errorData) {
                SpLog.e(TAG, "performLogin(): onError()");
                getListener().onError(requestId, errorData);
            }

            @Override
            public void onCanceled(RestCall<ConstList<SubordinatesTeam>> call) {
                // Do nothing.
            }
        });
    }

    /**
     * Last step of each successful path: it stores the fetched profile and only then signals
     * onUserLoggedIn.
     */
    private void loadProfileData(int requestId) {
        SpLog.v(TAG, "loadProfileData()");
        RestCall<BasicProfile> call = getApiProvider().getProfileApi().getMyProfile();
        call.enqueue(getRestCallRegister(), new RestCallback<BasicProfile>() {
            @Override
            public void onSuccess(RestCall<BasicProfile> call, Response<BasicProfile> response) {
                SpLog.v(TAG, "loadProfileData(): onSuccess()");
                getUserDataStorage().setCurrentProfile(response.body());
                getListener().onUserLoggedIn();
            }

            @Override
            public void onError(RestCall call, ErrorData errorData) {
                SpLog.e(TAG, "loadProfileData(): onError()");
                getListener().onError(requestId, errorData);
            }

            @Override
            public void onCanceled(RestCall<BasicProfile> call) {
                // do nothing
            }
        });
    }

    private String getFireBaseToken() {
        // Read fresh on each call, so performLogin and updateStorageWithLoginData each fetch the
        // token separately.
        return FirebaseInstanceId.getInstance().getToken();
    }
    //endregion

    //region UserDataStorage methods
    private void updateStorageWithRoles(ConstList<UserRole> roles, UserRole currentRole) {
        // The role list and the current role are always written together, so storage never holds
        // one without the other from this path.
        SpLog.v(TAG, "updateStorageWithRoles(): currentRole[%s], roles[%s]",
                currentRole, CollectionUtils.map(roles, Enum::toString));
        UserDataStorage storage = getUserDataStorage();
        storage.setRoles(roles);
        storage.setCurrentRole(currentRole);
    }

    private void updateStorageWithLoginData() {
        UserDataStorage storage = getUserDataStorage();
        // Runs before any follow-up request is enqueued, so the user id, session token and client
        // id are stored and the network session is invalidated first.
        storage.setCurrentUserId(mLoginResponse.getMyId());
        storage.setSessionToken(mLoginResponse.getToken());
        storage.setClientId(mLoginResponse.getClientId());
        storage.setFirebaseToken(getFireBaseToken());
        // Session data has changed, so the network module's session is invalidated.
        NetworkModule networkModule = (NetworkModule) getServiceProvider().getService(R.id.module_network);
        networkModule.invalidateSession();
    }
    //endregion

    private UserDataStorage getUserDataStorage() {
        // Services are looked up by resource id on each call and cast to the expected type.
        return (UserDataStorage) getServiceProvider().getService(R.id.module_user_data_storage);
    }

    private PackagesDataProvider getPackagesDataProvider() {
        return (PackagesDataProvider) getServiceProvider().getService(R.id.module_packages_data_provider);
    }
}
