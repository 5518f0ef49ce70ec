/*
 * Runs the splash screen's startup network work. performLogin refreshes the session only when a
 * token is stored and saves the returned login data. A ghost user then loads subordinate teams
 * before the profile, and any other user gets a chosen role and then loads the profile. A
 * successful path ends in onUserLoggedIn, and every failure ends in onError with the caller's
 * requestId. checkMapPackageData and checkPlotPackageData send each package type's stored tag and
 * turn 200 or 304 replies into PackageData. Every call is enqueued on the rest call register that
 * onDestroy cancels.
 */
package sp.app.android.screen.splash.model;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;

import java.net.HttpURLConnection;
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
import sp.app.android.screen.splash.SplashContract;
import sp.app.android.util.CollectionUtils;
import sp.app.android.util.ServiceProvider;
import sp.log.android.SpLog;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.BasicProfile;
import sp.rest.android.model.LoginResponse;
import sp.rest.android.model.RefreshTokenRequest;
import sp.rest.android.model.SubordinatesTeam;
import sp.rest.android.model.UnauthorizedData;
import sp.rest.android.model.UserRole;
import sp.rest.android.restcall.ErrorData;
import sp.rest.android.restcall.RestCall;
import sp.rest.android.restcall.RestCallback;
import sp.rest.android.utils.ObjUtils;

public class Model extends BaseNetworkModuleModel<SplashContract.Model.OnModelListener> implements
    SplashContract.Model {

      protected static final String TAG = "splash.model";

      /**
       * Holds the login result from the latest successful refresh. loadGhostTeams reads its roles,
       * so it must be set before that step is enqueued, which performLogin's success handler
       * guarantees.
       */
      private LoginResponse mLoginResponse;

      public Model(final SplashContract.Model.OnModelListener listener, final ServiceProvider serviceProvider) {
            super(listener, serviceProvider);
      }

      /**
       * Keeps no restorable state, so this returns null and restoreWithState ignores its argument.
       */
      @Override
      @Nullable
      public State getCurrentState() {
            return null;
      }

      @Override
      public void restoreWithState(@NonNull final State state) {
      }

      @Override
      public void onDestroy() {
            // Cancels in-flight calls, including the chained team and profile calls of a login
            // still in progress. Their onCanceled handlers are empty, so the listener hears
            // nothing after destruction.
            getRestCallRegister().cancelActive();
      }

      @Override
      public void ping() {
      }

      /**
       * Check session
       */
      @Override
      public void performLogin(final int requestId) {
            // If there is no token - don't bother checking session, you won't be logged in anyway
            if (TextUtils.isEmpty(getUserDataStorage().getSessionToken())) {
                  // With no token, this fails at once as a GENERAL error, before any network call,
                  // and echoes the caller's requestId.
                  getListener().onError(requestId, new ErrorData.Builder().reason(ErrorData.Code.GENERAL).build());
                  return;
            }

            SpLog.v(TAG, "checkLoginInfoState()");

            // The refresh carries the current Firebase token and the device model name from
            // Build.MODEL.
            final RefreshTokenRequest refreshTokenRequest = new RefreshTokenRequest.Builder()
                .firebaseId(getFireBaseToken())
                .deviceName(Build.MODEL)
                .build();

            final RestCall<LoginResponse> call = getApiProvider().getAuthApi().refreshToken(refreshTokenRequest);
            call.enqueue(getRestCallRegister(), new RestCallback<LoginResponse>() {
                  @Override
                  public void onSuccess(RestCall<LoginResponse> call, Response<LoginResponse> response) {
                        SpLog.v(TAG, "checkLoginInfoState(): onSuccess()");
                        mLoginResponse = response.body();
                        // The new token and user id are stored, and the network session is
                        // invalidated, before any follow-up request is enqueued.
                        updateStorageWithLoginData();

                        // A ghost user needs its team list before the profile, while every other
                        // user goes straight to role selection and the profile.
                        if (mLoginResponse.getRoles().contains(UserRole.GHOST)) {
                              SpLog.v(TAG, "performLogin(): onSuccess() - ghost, loading teams");
                              loadGhostTeams(requestId);
                        } else {
                              SpLog.v(TAG, "performLogin(): onSuccess() - player, loading profile data");
                              final ConstList<UserRole> roles = mLoginResponse.getRoles();
                              // PLAYER is preferred when present, otherwise the first role is
                              // used. For example, roles [X, PLAYER] give PLAYER, and roles [X, Y]
                              // give X.
                              final UserRole currentRole = roles.contains(UserRole.PLAYER) ?
                                  UserRole.PLAYER : roles.get(0);
                              updateStorageWithRoles(roles, currentRole);
                              loadProfileData(requestId);
                        }
                  }

                  @Override
                  public void onError(RestCall call, ErrorData errorData) {
                        SpLog.e(TAG, "checkLoginInfoState(): onError()");
                        getListener().onError(requestId, errorData);
                  }

                  // Cancellation is silent: neither success nor error reaches the listener.
                  @Override
                  public void onCanceled(RestCall<LoginResponse> call) {
                  }
            });
      }

      @Override
      public void checkPlotPackageData(final int requestId) {
            // The stored tag for the plot package is sent as the ifNoneMatch argument, so an
            // unchanged package can come back as 304.
            final String ifNoneMatch = getPackagesDataProvider().getTag(PackageType.PLOT);

            SpLog.v(TAG, "checkPlotPackageData(): ifNoneMatch[%s]", ifNoneMatch);

            final RestCall<Void> call = getApiProvider().getFilesApi().getPlotInfo(ifNoneMatch);
            call.enqueue(getRestCallRegister(), new RestCallback<Void>() {

                  @Override
                  public void onSuccess(RestCall<Void> call, Response<Void> response) {
                        // A 200 or 304 reply becomes PackageData. Any other status that reaches
                        // onSuccess gives null and is reported as a GENERAL error.
                        final PackageData packageData = createPackageData(PackageType.PLOT, response);

                        if (packageData != null) {
                              SpLog.v(TAG, "checkPlotPackageData(): onSuccess(), status [%d]",
                                  response.code());

                              getListener().onPlotPackageDataAvailable(packageData);
                        } else {
                              SpLog.e(TAG, "checkPlotPackageData(): onSuccess(), NOT SUPPORTED STATUS [%d]",
                                  response.code());

                              final ErrorData errorData = new ErrorData.Builder()
                                  .reason(ErrorData.Code.GENERAL)
                                  .build();
                              getListener().onError(requestId, errorData);
                        }
                  }

                  @Override
                  public void onError(RestCall<Void> call, ErrorData errorData) {
                        // The log text names checkPackagesData, but this handler belongs to the
                        // plot check; it forwards the error with the caller's requestId.
                        SpLog.e(TAG, "checkPackagesData(): onError()");
                        getListener().onError(requestId, errorData);
                  }

                  @Override
                  public void onCanceled(RestCall<Void> call) {
                  }
            });

      }

      @Override
      public void checkMapPackageData(final int requestId) {
            // This follows the same flow as the plot check, but uses the MAP tag, the map endpoint
            // and onMapPackageDataAvailable.
            final String ifNoneMatch = getPackagesDataProvider().getTag(PackageType.MAP);

            SpLog.v(TAG, "checkMapPackageData(): ifNoneMatch[%s]", ifNoneMatch);

            final RestCall<Void> call = getApiProvider().getFilesApi().getMapInfo(ifNoneMatch);
            call.enqueue(getRestCallRegister(), new RestCallback<Void>() {

                  @Override
                  public void onSuccess(RestCall<Void> call, Response<Void> response) {
                        final PackageData packageData = createPackageData(PackageType.MAP, response);

                        if (packageData != null) {
                              SpLog.v(TAG, "checkMapPackageData(): onSuccess(), status [%d]",
                                  response.code());

                              getListener().onMapPackageDataAvailable(packageData);
                        } else {
                              SpLog.e(TAG, "checkMapPackageData(): onSuccess(), NOT SUPPORTED STATUS [%d]",
                                  response.code());

                              final ErrorData errorData = new ErrorData.Builder()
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
                  }
            });

      }

      /**
       * Maps the HTTP status to package info. A 200 means new content, with its size taken from
       * the Content-Length header. A 304 means no new content, and the size is left unset on the
       * builder. Any other status returns null, which callers treat as unsupported.
       */
      @Nullable
      private PackageData createPackageData(final PackageType packageType,
                                            final Response<Void> response) {
            final PackageData packageData;
            switch (response.code()) {
                  case HttpURLConnection.HTTP_OK:
                        // The response type is Void, so the size can only come from the header and
                        // never from a body.
                        final String contentLength = response.headers().get("Content-Length");
                        final long fileSize = RestHeaderUtils.getFileSizeFromContentLength(contentLength);

                        packageData = new PackageData.Builder(packageType)
                            .hasNewContent(true)
                            .packageSize(fileSize)
                            .build();
                        break;

                  case HttpURLConnection.HTTP_NOT_MODIFIED:
                        packageData = new PackageData.Builder(packageType)
                            .hasNewContent(false)
                            .build();
                        break;

                  default:
                        packageData = null;
                        break;
            }

            return packageData;
      }

      /**
       * Runs only after a successful refresh has set mLoginResponse. With a null or empty team
       * list, a user who also has PLAYER falls back to that role, and one who lacks it gets an
       * AUTHORIZATION error with NOT_ENOUGH_PRIVILEGES. With teams, it keeps or picks a team,
       * restores a current role and then loads the profile.
       */
      private void loadGhostTeams(final int requestId) {
            SpLog.v(TAG, "loadGhostTeams()");
            final RestCall<ConstList<SubordinatesTeam>> call = getApiProvider()
                .getGhostApi().getSubordinatesTeams();
            call.enqueue(getRestCallRegister(), new RestCallback<ConstList<SubordinatesTeam>>() {
                  @Override
                  public void onSuccess(final RestCall<ConstList<SubordinatesTeam>> call,
                                        final Response<ConstList<SubordinatesTeam>> response) {
                        final ConstList<SubordinatesTeam> subordinatesTeams = response.body();
                        final ConstList<UserRole> roles = mLoginResponse.getRoles();
                        if (subordinatesTeams == null || subordinatesTeams.size() == 0) {
                              if (mLoginResponse.getRoles().contains(UserRole.PLAYER)) {
                                    SpLog.v(TAG, "loadGhostTeams(): onSuccess - ghost with no teams, using player role");

                                    // GHOST is dropped from the stored roles in this fallback. For
                                    // example, [GHOST, PLAYER] is stored as [PLAYER], with PLAYER
                                    // as the current role.
                                    final List<UserRole> playerRoles = CollectionUtils.filter(roles,
                                        value -> value != UserRole.GHOST);

                                    final UserRole userRole = UserRole.PLAYER;

                                    updateStorageWithRoles(ConstList.getFrom(playerRoles), userRole);

                                    SpLog.v(TAG, "loadGhostTeams(): onSuccess() - loading profile data");
                                    loadProfileData(requestId);
                              } else {
                                    SpLog.e(TAG, "loadGhostTeams(): onSuccess - ghost with no teams, player role not available");
                                    final ErrorData errorData = new ErrorData.Builder()
                                        .reason(ErrorData.Code.AUTHORIZATION)
                                        .unauthorizedData(new UnauthorizedData.Builder()
                                            .withCode(UnauthorizedData.Code.NOT_ENOUGH_PRIVILEGES)
                                            .build())
                                        .build();
                                    getListener().onError(requestId, errorData);
                              }
                        } else {
                              final UserDataStorage userDataStorage = getUserDataStorage();
                              final SubordinatesTeam selectedTeam = userDataStorage
                                  .getGhostSubordinatesTeam();

                              // A stored team the server no longer returns, as judged by contains,
                              // is replaced with the first team in the list.
                              if (selectedTeam == null || !subordinatesTeams.contains(selectedTeam)) {
                                    final SubordinatesTeam team = subordinatesTeams.get(0);
                                    SpLog.v(TAG, "loadGhostTeams(): onSuccess - selecting team [%s]",
                                        team.getName());
                                    userDataStorage.setGhostSubordinatesTeam(team);
                              } else {
                                    SpLog.v(TAG, "loadGhostTeams(): onSuccess - using last selected team [%s]",
                                        selectedTeam.getName());
                              }

                              // A missing stored role defaults to PLAYER. If the user no longer
                              // holds that role, the first login role is used instead; for
                              // example, stored PLAYER with roles [GHOST] gives GHOST.
                              final UserRole lastRole = ObjUtils.valueOrDefault(
                                  userDataStorage.getCurrentRole(),
                                  () -> UserRole.PLAYER);

                              final UserRole currentRole = roles.contains(lastRole) ? lastRole : roles.get(0);

                              // Unlike the no-teams fallback, the full role list, GHOST included,
                              // is stored here.
                              updateStorageWithRoles(mLoginResponse.getRoles(), currentRole);

                              SpLog.v(TAG, "loadGhostTeams(): onSuccess() - loading profile data");
                              loadProfileData(requestId);
                        }
                  }

                  @Override
                  public void onError(final RestCall<ConstList<SubordinatesTeam>> call,
                                      final ErrorData errorData) {
                        SpLog.e(TAG, "performLogin(): onError()");
                        getListener().onError(requestId, errorData);
                  }

                  @Override
                  public void onCanceled(final RestCall<ConstList<SubordinatesTeam>> call) {
                  }
            });
      }

      /**
       * This is the last step of every successful login path. It stores the profile body as the
       * current profile and only then signals onUserLoggedIn.
       */
      private void loadProfileData(final int requestId) {
            SpLog.v(TAG, "loadProfileData()");

            final RestCall<BasicProfile> call = getApiProvider().getProfileApi().getMyProfile();
            call.enqueue(getRestCallRegister(), new RestCallback<BasicProfile>() {
                  @Override
                  public void onSuccess(RestCall<BasicProfile> call, Response<BasicProfile> response) {
                        SpLog.v(TAG, "loadProfileData(): onSuccess()");

                        final UserDataStorage userDataStorage = getUserDataStorage();
                        userDataStorage.setCurrentProfile(response.body());

                        getListener().onUserLoggedIn();
                  }

                  @Override
                  public void onError(RestCall call, ErrorData errorData) {
                        SpLog.e(TAG, "loadProfileData(): onError()");
                        getListener().onError(requestId, errorData);
                  }

                  @Override
                  public void onCanceled(RestCall<BasicProfile> call) {
                  }
            });
      }

      /**
       * Both the role list and the current role are written together, so they are always replaced
       * as a pair.
       */
      private void updateStorageWithRoles(final ConstList<UserRole> roles, UserRole currentRole) {
            SpLog.v(TAG, "updateStorageWithRoles(): currentRole[%s], roles[%s]",
                currentRole,
                CollectionUtils.map(roles, UserRole::toString));

            final UserDataStorage userDataStorage = getUserDataStorage();
            userDataStorage.setRoles(roles);
            userDataStorage.setCurrentRole(currentRole);
      }

      private void updateStorageWithLoginData() {
            final UserDataStorage userDataStorage = getUserDataStorage();
            userDataStorage.setCurrentUserId(mLoginResponse.getMyId());
            userDataStorage.setSessionToken(mLoginResponse.getToken());
            // The Firebase token is read again here, apart from the value sent in the refresh
            // request.
            userDataStorage.setFirebaseToken(getFireBaseToken());

            // Storage is updated before invalidateSession is called on the network module, so that
            // module sees the new session data.
            final NetworkModule networkModule = (NetworkModule) getServiceProvider()
                .getService(R.id.module_network);
            networkModule.invalidateSession();
      }

      /**
       * The service is looked up by resource id from the service provider on every call, and the
       * result is cast to the expected type.
       */
      private UserDataStorage getUserDataStorage() {
            return (UserDataStorage) getServiceProvider().getService(
                R.id.module_user_data_storage);
      }

      private PackagesDataProvider getPackagesDataProvider() {
            return (PackagesDataProvider) getServiceProvider().
                getService(R.id.module_packages_data_provider);
      }

      private String getFireBaseToken() {
            // Reads the current Firebase instance token, which the refresh request sends and
            // updateStorageWithLoginData saves.
            return FirebaseInstanceId.getInstance().getToken();
      }

}
