/*
 * Implements the mission details model by calling the task API through the network module and
 * reporting each outcome to the listener. It keeps the loaded MissionDetails, the scroll position
 * and the progress-button position, and these make up its saveable State. modifyExecutionsCount
 * and finalizeMission read the stored details' id, so details must be present first, either loaded
 * or restored. When those calls or deleteExecution fail, the model first asks the listener to hide
 * progress and then forwards the error with the caller's request id. Cancellations are ignored.
 * Ghost users fetch details through a separate endpoint scoped to their ghost subordinates team.
 */
package sp.app.android.screen.missions_details.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import retrofit2.Response;

import sp.app.android.R;
import sp.app.android.manager.UserDataStorage;
import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.missions_details.MissionsDetailsContract;
import sp.app.android.util.ScrollPosition;
import sp.app.android.util.ServiceProvider;
import sp.rest.android.model.EditMissionExecutionCountRequest;
import sp.rest.android.model.MissionDetails;
import sp.rest.android.model.UserRole;
import sp.rest.android.restcall.ErrorData;
import sp.rest.android.restcall.RestCall;
import sp.rest.android.restcall.RestCallback;

public class Model extends BaseNetworkModuleModel<MissionsDetailsContract.Model.OnModelListener>
        implements MissionsDetailsContract.Model {

    private MissionDetails mMissionDetails;

    private ScrollPosition mScrollPosition;

    private Integer mExecutionButtonWithProgressPosition;

    public Model(MissionsDetailsContract.Model.OnModelListener listener, ServiceProvider serviceProvider) {
        super(listener, serviceProvider);
    }

    @Nullable
    @Override
    public State getCurrentState() {
        // Snapshots the current field values; any field not yet set goes in as null.
        return new State.Builder()
                .withMissionDetails(mMissionDetails)
                .withScrollPosition(mScrollPosition)
                .withExecutionButtonWithProgressPosition(mExecutionButtonWithProgressPosition)
                .build();
    }

    @Override
    public void restoreWithState(@NonNull State stateObj) {
        // Stale snapshots are dropped: if the limit were 60000 ms and the state were 90000 ms old,
        // none of the three fields would be restored.
        if (stateObj.getMillisSinceCreation() <= getDurationInMsForModelState()) {
            mScrollPosition = stateObj.scrollPosition;
            mMissionDetails = stateObj.missionDetails;
            mExecutionButtonWithProgressPosition = stateObj.executionButtonWithProgressPosition;
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the register's active calls when the model is destroyed. A cancellation that
        // reaches the empty onCanceled handlers below produces no listener call.
        getRestCallRegister()
                .cancelActive();
    }

    @Override
    public void ping() {
        super.ping();
    }


    @Override
    public boolean hasMissionDetails() {
        return mMissionDetails != null;
    }

    @Override
    public void loadMissionDetails(final int requestId, String missionId) {

        RestCall<MissionDetails> call;
        // The role is checked on every load. The ghost route needs a ghost subordinates team,
        // because its id is sent with the request.
        if (!isUserAGhost())
            call = getNetworkModule().getApiProvider().getTaskApi()
                    .getMissionDetails(missionId);
        else
            call = getNetworkModule().getApiProvider().getTaskApi()
                    .getGhostMissionDetails(missionId,
                            getUserDataStorage().getGhostSubordinatesTeam().getId());

        call.enqueue(new RestCallback<MissionDetails>() {
            @Override
            public void onSuccess(RestCall<MissionDetails> call, Response<MissionDetails> response) {

                // Replaces any earlier details before notifying, so the listener can read the new
                // data through getMissionDetails.
                mMissionDetails = response.body();
                getListener().onMissionDetailsLoadingFinish();
            }

            @Override
            public void onError(RestCall<MissionDetails> call, ErrorData errorData) {
                // Unlike the other calls, a load failure forwards the error without calling
                // hideProgresses first.
                getListener().onError(requestId, errorData);
            }

            @Override
            public void onCanceled(RestCall<MissionDetails> call) {
            }
        });
    }

    @Override
    public void modifyExecutionsCount(final int requestId, int executionCount, final boolean resetArguments) {

        // Only the new count travels in the body; the mission is named in the call itself.
        EditMissionExecutionCountRequest request =
                new EditMissionExecutionCountRequest.Builder()
                        .count(executionCount)
                        .build();

        // Reads the id of the stored details, so it needs mMissionDetails to be set.
        RestCall<Void> call = getNetworkModule()
                .getApiProvider()
                .getTaskApi()
                .modifyExecutionCount(mMissionDetails.getId(), request);

        call.enqueue(new RestCallback<Void>() {
            @Override
            public void onSuccess(RestCall<Void> call, Response<Void> response) {
                getListener().onExecutionCountModified(resetArguments);
            }

            @Override
            public void onError(RestCall<Void> call, ErrorData errorData) {
                // Progress is cleared, including selected positions, before the error is reported,
                // so an error view does not compete with a spinner.
                getListener().hideProgresses(true);
                getListener().onError(requestId, errorData);
            }

            @Override
            public void onCanceled(RestCall<Void> call) {
            }
        });

    }


    @Override
    public void finalizeMission(final int requestId) {

        // Like modifyExecutionsCount, this needs loaded details for the mission id.
        RestCall<Boolean> call = getNetworkModule()
                .getApiProvider()
                .getTaskApi()
                .finalizeMission(mMissionDetails.getId());

        call.enqueue(new RestCallback<Boolean>() {
            @Override
            public void onSuccess(RestCall<Boolean> call, Response<Boolean> response) {
                getListener().onMissionFinalized(response.body());
            }

            @Override
            public void onError(RestCall<Boolean> call, ErrorData errorData) {
                getListener().hideProgresses(true);
                getListener().onError(requestId, errorData);
            }

            @Override
            public void onCanceled(RestCall<Boolean> call) {
            }
        });
    }

    @Override
    public void deleteExecution(final int requestId, String executionId) {
        // Needs only the execution id, so it works even when no details are stored.
        RestCall<Void> call = getNetworkModule().getApiProvider().getTaskApi()
                .deleteExecution(executionId);
        call.enqueue(new RestCallback<Void>() {
            @Override
            public void onSuccess(RestCall<Void> call, Response<Void> response) {
                // The stored details are left as they are; the deleted execution stays in
                // mMissionDetails until something loads the details again.
                getListener().onExecutionDeleted();
            }

            @Override
            public void onError(RestCall<Void> call, ErrorData errorData) {
                getListener().hideProgresses(true);
                getListener().onError(requestId, errorData);
            }

            @Override
            public void onCanceled(RestCall<Void> call) {
            }
        });
    }


    @Override
    public MissionDetails getMissionDetails() {
        return mMissionDetails;
    }

    @Override
    public void registerVerticalOffset(ScrollPosition offset) {
        mScrollPosition = offset;
    }

    @Override
    public ScrollPosition getRegisteredVerticalOffset() {
        return mScrollPosition;
    }

    @Override
    public void setExecutionButtonWithProgressPosition(Integer position) {
        mExecutionButtonWithProgressPosition = position;
    }

    @Override
    public Integer getExecutionButtonWithProgressPosition() {
        return mExecutionButtonWithProgressPosition;
    }

    public UserDataStorage getUserDataStorage() {
        // Looks up the service by resource id on each call and casts the result to
        // UserDataStorage.
        return (UserDataStorage) getServiceProvider()
                .getService(R.id.module_user_data_storage);
    }

    @Override
    public boolean isUserAGhost() {
        // The role is read fresh each time, so a role change affects the next call without
        // rebuilding the model.
        return getUserDataStorage().getCurrentRole() == UserRole.GHOST;
    }
}
