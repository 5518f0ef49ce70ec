/*
 * Holds the map screen's data and fetches it over REST, reporting each finished load to the
 * listener passed in. The load methods enqueue calls on the shared rest call register, and
 * onDestroy cancels whatever is still active there. Success handlers store results in the fields
 * before notifying the listener, so the getters reflect a load once its finish callback arrives.
 * Map state and profile header are wrapped in ChangeIdRelData tied to the data change register,
 * which is what hasMapStatus and hasHeaderData test. getCurrentState snapshots all fields into a
 * State, and restoreWithState copies one back.
 */
package sp.app.android.screen.map.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;

import retrofit2.Response;

import sp.app.android.R;
import sp.app.android.manager.UserDataStorage;
import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.map.MapContract;
import sp.app.android.util.ScrollPosition;
import sp.app.android.util.ServiceProvider;
import sp.app.android.util.relative_data.ChangeIdRelData;
import sp.app.android.util.relative_data.DataChangeRegister;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.BasicProfile;
import sp.rest.android.model.CheckForNewNotificationResponse;
import sp.rest.android.model.MapState;
import sp.rest.android.model.NotificationOnMap;
import sp.rest.android.model.ProfileHeaderOnMap;
import sp.rest.android.restcall.ErrorData;
import sp.rest.android.restcall.RestCall;
import sp.rest.android.restcall.RestCallback;

public class Model extends BaseNetworkModuleModel<MapContract.Model.OnModelListener> implements MapContract.Model {

    /**
     * Built from the map state in loadMapStatus's success handler; stays null until that or a
     * restore sets it.
     */
    private ExperienceRange mExperienceRange;
    /**
     * Null until registerVerticalScrollOffset or a restore sets it, which is exactly what
     * hasVerticalScrollOffsetRegistered tests.
     */
    private ScrollPosition mVerticalScrollOffset;

    /**
     * Grows only by appending: loadMapNotifications and restoreWithState both add to it, and
     * nothing here removes entries.
     */
    private ArrayList<NotificationOnMap> mNotifications;
    /**
     * Index into mNotifications of the last confirmed notification; -1 until an index has been
     * registered.
     */
    private int mLastReadNotificationIdx;

    /**
     * Map state with its change tracking; set to null at the start of loadMapStatus and replaced
     * only when that request succeeds.
     */
    private ChangeIdRelData<MapState> mMapState;
    private ChangeIdRelData<ProfileHeaderOnMap> mProfileHeaderOnMap;
    private boolean mAreTilesVisible;

    public Model(OnModelListener listener, ServiceProvider serviceProvider) {
        super(listener, serviceProvider);

        mNotifications = new ArrayList<>();
        mLastReadNotificationIdx = -1;
    }

    /**
     * Packs every field into an immutable State, passing the notifications through
     * ConstList.getFrom rather than handing out the ArrayList itself.
     */
    @Nullable
    @Override
    public sp.app.android.screen.map.model.State getCurrentState() {
        return new sp.app.android.screen.map.model.State.Builder()
                .experienceRange(mExperienceRange)
                .verticalScrollOffset(mVerticalScrollOffset)
                .mapState(mMapState)
                .lastReadNotificationIdx(mLastReadNotificationIdx)
                .notifications(ConstList.getFrom(mNotifications))
                .profileHeaderOnMap(mProfileHeaderOnMap)
                .areTilesVisible(mAreTilesVisible)
                .build();
    }

    /**
     * Copies a saved State back into the fields; notifications are appended to the current list,
     * which the constructor leaves empty.
     */
    @Override
    public void restoreWithState(@NonNull sp.app.android.screen.map.model.State state) {
        mLastReadNotificationIdx = state.lastReadNotificationIdx;
        mNotifications.addAll(state.notifications);
        mVerticalScrollOffset = state.verticalScrollOffset;
        mMapState = state.mapState;
        mExperienceRange = state.experienceRange;
        mProfileHeaderOnMap = state.profileHeaderOnMap;
        mAreTilesVisible = state.areTilesVisible;
    }

    @Override
    public void onDestroy() {
        // Cancels requests still active on the register; every onCanceled handler here is empty,
        // so the listener gets no callback for them.
        getRestCallRegister().cancelActive();
    }

    @Override
    public void ping() {
        super.ping();
    }

    /**
     * Maps the stored role to a flag; any role other than GHOST or PLAYER throws
     * IllegalStateException, which also reaches callers such as loadMapStatus.
     */
    @Override
    public boolean isGhost() {
        switch (getUserDataStorage().getCurrentRole()) {
            case GHOST:
                return true;
            case PLAYER:
                return false;
            default:
                throw new IllegalStateException("not supported yet");
        }
    }

    @Override
    public boolean hasHeaderData() {
        // Validity is decided by ChangeIdRelData against the data change register, so the answer
        // can change without this field being reassigned.
        return ChangeIdRelData.isValid(mProfileHeaderOnMap, getDataChangeRegister());
    }

    @Override
    public boolean hasMapStatus() {
        return ChangeIdRelData.isValid(mMapState, getDataChangeRegister());
    }

    /**
     * Clears the cached map state first, so a previous result does not linger while the request
     * runs; a ghost asks for the state of its ghost subordinates' team, a player for its own
     * current state.
     */
    @Override
    public void loadMapStatus(final int requestId) {
        mMapState = null;

        RestCall<MapState> call;
        boolean isGhost = isGhost();
        if (isGhost) {
            call = getApiProvider().getMapApi().getGhostCurrentMapState(getUserDataStorage().getGhostSubordinatesTeam().getId());
        } else {
            call = getApiProvider().getMapApi().getCurrentMapState();
        }

        call.enqueue(getRestCallRegister(), new RestCallback<MapState>() {

            @Override
            public void onSuccess(RestCall<MapState> call, Response<MapState> response) {
                MapState mapState = response.body();
                // Wraps the body with the model's state duration and registers it as MAP_STATE
                // data; the experience range is derived from the same body, so both describe one
                // response.
                mMapState = ChangeIdRelData.create(mapState, getDurationInMsForModelState(), getDataChangeRegister(), DataChangeRegister.DataType.MAP_STATE);
                mExperienceRange = new ExperienceRange(mapState);

                Model.this.getListener().onMapStateLoadingFinish();
            }

            @Override
            public void onError(RestCall call, ErrorData errorData) {
                // On failure the listener hears that loading finished before receiving the error
                // with the caller's requestId, and mMapState stays null.
                Model.this.getListener().onMapStateLoadingFinish();
                Model.this.getListener().onError(requestId, errorData);
            }

            @Override
            public void onCanceled(RestCall<MapState> call) {}
        });
    }

    @Override
    public void loadMapNotifications(final int requestId) {
        RestCall<ConstList<NotificationOnMap>> call = getApiProvider().getNotificationApi().getNotificationsOnMap();
        call.enqueue(getRestCallRegister(), new RestCallback<ConstList<NotificationOnMap>>() {

            @Override
            public void onSuccess(RestCall<ConstList<NotificationOnMap>> call, Response<ConstList<NotificationOnMap>> response) {
                // Appends the returned entries after any already held, so indexes stored by
                // registerMapNotificationConfirmation keep pointing at the same items.
                mNotifications.addAll(response.body());
                Model.this.getListener().onMapNotificationsLoadingFinish();
            }

            @Override
            public void onError(RestCall<ConstList<NotificationOnMap>> call, ErrorData errorData) {
                // Unlike the map status and header loads, no finish callback is sent on error,
                // only onError.
                Model.this.getListener().onError(requestId, errorData);
            }

            @Override
            public void onCanceled(RestCall<ConstList<NotificationOnMap>> call) {}
        });
    }

    /**
     * Stores the index as given, with no bounds check against mNotifications.
     */
    @Override
    public void registerMapNotificationConfirmation(int notificationIdx) {
        mLastReadNotificationIdx = notificationIdx;
    }

    @Override
    public int getLastReadMapNotificationIdx() {
        return mLastReadNotificationIdx;
    }

    @Override
    public ConstList<NotificationOnMap> getNotifications() {
        return ConstList.getFrom(mNotifications);
    }

    @Override
    public MapState getMapStateResponse() {
        return ChangeIdRelData.get(mMapState);
    }

    @Override
    public ProfileHeaderOnMap getProfileHeaderOnMap() {
        return ChangeIdRelData.get(mProfileHeaderOnMap);
    }

    @Override
    public void setTilesShowState(boolean isShowing) {
        mAreTilesVisible = isShowing;
    }

    @Override
    public boolean getTilesShowState() {
        return mAreTilesVisible;
    }

    @Override
    public boolean hasVerticalScrollOffsetRegistered() {
        return mVerticalScrollOffset != null;
    }

    @Override
    public void loadHeaderData(final int requestId) {
        // Cleared before the request like mMapState, so after a failure no header is held.
        mProfileHeaderOnMap = null;

        RestCall<ProfileHeaderOnMap> call = getApiProvider().getProfileApi().getProfileHeaderOnMap();
        call.enqueue(getRestCallRegister(), new RestCallback<ProfileHeaderOnMap>() {
            @Override
            public void onSuccess(RestCall<ProfileHeaderOnMap> call, Response<ProfileHeaderOnMap> response) {
                // Unlike the map state, the header is wrapped without a
                // DataChangeRegister.DataType argument.
                mProfileHeaderOnMap = ChangeIdRelData.create(response.body(), getDurationInMsForModelState(), getDataChangeRegister());
                Model.this.getListener().onHeaderDataLoadingFinish();
            }

            @Override
            public void onError(RestCall call, ErrorData errorData) {
                Model.this.getListener().onHeaderDataLoadingFinish();
                Model.this.getListener().onError(requestId, errorData);
            }

            @Override
            public void onCanceled(RestCall<ProfileHeaderOnMap> call) {}
        });
    }

    @Override
    public void checkNotifications(final int requestId) {
        RestCall<CheckForNewNotificationResponse> call = getApiProvider().getNotificationApi().checkForNewNotification();
        call.enqueue(getRestCallRegister(), new RestCallback<CheckForNewNotificationResponse>() {
            @Override
            public void onSuccess(RestCall<CheckForNewNotificationResponse> call, Response<CheckForNewNotificationResponse> response) {
                CheckForNewNotificationResponse checkForNewNotificationResponse = response.body();
                // Only an explicit true counts: a null body, a null getNewNotifications() or false
                // all yield false.
                boolean newNotificationAvailable = checkForNewNotificationResponse != null && checkForNewNotificationResponse.getNewNotifications() != null && checkForNewNotificationResponse.getNewNotifications();
                Model.this.getListener().onNotificationsCheckingFinish(newNotificationAvailable);
            }

            @Override
            public void onError(RestCall<CheckForNewNotificationResponse> call, ErrorData errorData) {
                Model.this.getListener().onError(requestId, errorData);
            }

            @Override
            public void onCanceled(RestCall<CheckForNewNotificationResponse> call) {}
        });
    }

    @Override
    public void registerVerticalScrollOffset(ScrollPosition value) {
        mVerticalScrollOffset = value;
    }

    @Override
    public ScrollPosition getRegisteredVerticalScrollOffset() {
        return mVerticalScrollOffset;
    }

    @Override
    public BasicProfile getUserProfile() {
        // Reads the profile from user data storage on each call; nothing is cached in the model.
        return getUserDataStorage().getCurrentProfile();
    }

    @Override
    public ExperienceRange getExperienceRange() {
        return mExperienceRange;
    }

    /**
     * Looks the storage up from the service provider by its resource id on each call; isGhost,
     * loadMapStatus and getUserProfile all go through here.
     */
    private UserDataStorage getUserDataStorage() {
        return getServiceProvider().getService(R.id.module_user_data_storage);
    }

}
