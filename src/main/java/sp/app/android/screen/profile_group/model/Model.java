/*
 * Holds the group profile screen's data and fetches it over REST. setGroupId must run before
 * either loader, since both send mGroupId. getGroupProfileData asks for the group's details
 * directly, while getGroupProfileDataAsGhost also sends the ghost's subordinates team id from
 * UserDataStorage. Each callback stores the body, or null on error, in mGroupDetails and tells the
 * listener that loading finished, then reports any error with the caller's requestId. Questions
 * about the current user are answered from UserDataStorage, and getCurrentState and
 * restoreWithState carry the details and scroll position across a rebuild.
 */
package sp.app.android.screen.profile_group.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import retrofit2.Response;

import sp.app.android.R;
import sp.app.android.manager.UserDataStorage;
import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.profile_group.ProfileGroupContract;
import sp.app.android.util.Preconditions;
import sp.app.android.util.ScrollPosition;
import sp.app.android.util.ServiceProvider;
import sp.log.android.SpLog;
import sp.rest.android.model.BasicProfile;
import sp.rest.android.model.GroupDetails;
import sp.rest.android.model.UserRole;
import sp.rest.android.restcall.ErrorData;
import sp.rest.android.restcall.RestCall;
import sp.rest.android.restcall.RestCallback;

public class Model extends BaseNetworkModuleModel<ProfileGroupContract.Model.OnModelListener>
        implements ProfileGroupContract.Model {

    private final String TAG = "profile_group.Model";

    @Nullable
    private String mGroupId;
    @Nullable
    private ScrollPosition mScrollPosition;
    private GroupDetails mGroupDetails;

    public Model(@NonNull OnModelListener onModelListener, @NonNull ServiceProvider serviceProvider) {
        super(onModelListener, serviceProvider);
    }

    @Override
    public void registerVerticalOffset(ScrollPosition verticalOffset) {
        mScrollPosition = verticalOffset;
    }

    @Nullable
    @Override
    public ScrollPosition getRegisteredVerticalOffset() {
        return mScrollPosition;
    }

    @Override
    public void setGroupId(@NonNull String sectionId) {
        this.mGroupId = Preconditions.getNonNull(sectionId);
    }

    @Override
    @Nullable
    public State getCurrentState() {
        return new State.Builder()
                .groupDetails(mGroupDetails)
                .scrollPosition(mScrollPosition)
                .build();
    }

    @Override
    public void restoreWithState(@NonNull State state) {
        // A saved state is used only if it is no older than getDurationInMsForModelState; an older
        // one is ignored and the fields keep their current values. For example, with a limit of
        // 60000 ms, a state 45000 ms old is restored and one 90000 ms old is not.
        if (state.getMillisSinceCreation() <= getDurationInMsForModelState()) {
            mGroupDetails = state.groupDetails;
            mScrollPosition = state.scrollPosition;
        }
    }

    @Override
    public void onDestroy() {
        // This cancels calls enqueued through the register. Both onCanceled bodies are empty, so a
        // load cancelled this way neither changes mGroupDetails nor notifies the listener.
        getRestCallRegister().cancelActive();
    }

    @Override
    public void ping() {
        super.ping();

    }

    @Override
    public boolean hasGroupProfileData() {
        return (mGroupDetails != null);
    }

    @Override
    public void getGroupProfileData(final int requestId) {
        SpLog.d(TAG, "getGroupProfileData()");
        RestCall<GroupDetails> call = getApiProvider().getGroupApi().getGroupDetails(mGroupId);
        call.enqueue(getRestCallRegister(), new RestCallback<GroupDetails>() {
            @Override
            public void onSuccess(RestCall<GroupDetails> call, Response<GroupDetails> response) {
                // A successful response can still have a null body. In that case
                // hasGroupProfileData reports false even though the finish event fires.
                mGroupDetails = response.body();
                getListener().onGroupProfileDataLoadingFinish();
            }

            @Override
            public void onError(RestCall<GroupDetails> call, ErrorData errorData) {
                // The details are cleared before anyone is notified, so the finish handler already
                // sees no data. The finish event comes before onError, so the loading state ends
                // before the error is reported.
                mGroupDetails = null;
                getListener().onGroupProfileDataLoadingFinish();
                getListener().onError(requestId, errorData);
            }

            @Override
            public void onCanceled(RestCall<GroupDetails> call) {
            }
        });
    }

    @Override
    public void getGroupProfileDataAsGhost(final int requestId) {

        RestCall<GroupDetails> call = getApiProvider().getGroupApi()
                .getGroupDetailsAsGhost(mGroupId, this.getSubordinatesTeamId());
        call.enqueue(getRestCallRegister(), new RestCallback<GroupDetails>() {
            @Override
            public void onSuccess(RestCall<GroupDetails> call, Response<GroupDetails> response) {
                mGroupDetails = response.body();
                getListener().onGroupProfileDataLoadingFinish();
            }

            @Override
            public void onError(RestCall<GroupDetails> call, ErrorData errorData) {
                mGroupDetails = null;
                getListener().onGroupProfileDataLoadingFinish();
                getListener().onError(requestId, errorData);
            }

            @Override
            public void onCanceled(RestCall<GroupDetails> call) {

            }
        });

    }

    @Override
    public GroupDetails getGroupProfileDetails() {
        return mGroupDetails;
    }

    @Override
    public BasicProfile getCurrentUserProfile() {
        return getUserProfile();
    }

    @Override
    public boolean isUserAssignedToGroup() {
        // Reads mGroupDetails, so it relies on the details having been loaded. It scans the
        // members in order, comparing the current profile id with each member id, and stops at the
        // first match. For example, with members a, b and c and a current id of b, it returns true
        // after two comparisons.
        boolean inGroup = false;
        for (int i = 0; i < mGroupDetails.getMembers().size(); i++) {
            if (getUserProfile().getProfileId().equals(mGroupDetails.getMembers().get(i).getMemberId())) {
                inGroup = true;
                break;
            }
        }
        return inGroup;
    }

    private BasicProfile getUserProfile(){
        return getUserDataStorage().getCurrentProfile();
    }

    public UserDataStorage getUserDataStorage() {
        // The storage is fetched from the service provider by its module id and cast on every
        // call; it is not cached in a field.
        return ((UserDataStorage) getServiceProvider().getService(R.id.module_user_data_storage));
    }

    @Override
    public boolean isUserAGhost() {
        // The role is read from storage at call time, so a role change is seen without reloading
        // the group.
        return getUserDataStorage().getCurrentRole() == UserRole.GHOST;
    }

    private String getSubordinatesTeamId() {
        return getUserDataStorage().getGhostSubordinatesTeam().getId();
    }
}
