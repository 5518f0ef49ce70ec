/*
 * Holds the data for the followed-profiles screen. It fetches the followed list from the social
 * API, wraps the list in ChangeIdRelData tied to the shared data change register, and keeps the
 * last scroll position. getCurrentState snapshots both values into a State, and restoreWithState
 * takes them back only if the snapshot is recent enough. Load outcomes go to the listener, which
 * is the presenter.
 */
package sp.app.android.screen.profile_followed.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import retrofit2.Response;

import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.profile_followed.ProfileFollowedContract;
import sp.app.android.util.ScrollPosition;
import sp.app.android.util.ServiceProvider;
import sp.app.android.util.relative_data.ChangeIdRelData;
import sp.app.android.util.relative_data.DataChangeRegister;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.Followed;
import sp.rest.android.restcall.ErrorData;
import sp.rest.android.restcall.RestCall;
import sp.rest.android.restcall.RestCallback;

public class Model extends BaseNetworkModuleModel<ProfileFollowedContract.Model.OnModelListener>
        implements ProfileFollowedContract.Model {

    private ScrollPosition mScrollPosition;
    /**
     * This is null until a load succeeds, and it is set back to null when a load fails.
     */
    private ChangeIdRelData<ConstList<Followed>> mUsers;

    public Model(ProfileFollowedContract.Model.OnModelListener onModelListener, ServiceProvider serviceProvider) {
        super(onModelListener, serviceProvider);
    }

    @Nullable
    @Override
    public State getCurrentState() {
        return new State(mScrollPosition, mUsers);
    }

    @Override
    public void restoreWithState(@NonNull State state) {
        // A state older than getDurationInMsForModelState is ignored entirely, and the current
        // field values are left unchanged.
        if (state.getMillisSinceCreation() <= getDurationInMsForModelState()) {
            mScrollPosition = state.scrollPosition;
            mUsers = state.users;
        }
    }

    @Override
    public void onDestroy() {
        // This cancels the calls on the register that loadUsersData passes to enqueue, so pending
        // loads are cancelled when the model is destroyed.
        getRestCallRegister().cancelActive();
    }

    @Override
    public void ping() {
        super.ping();
    }

    @Override
    public boolean hasUsersData() {
        // The check is delegated to ChangeIdRelData.isValid with the shared change register, so
        // the register decides whether the stored list still counts.
        return ChangeIdRelData.isValid(mUsers, getDataChangeRegister());
    }

    @Override
    public void loadUsersData(int requestId) {
        final RestCall<ConstList<Followed>> call =
                getApiProvider().getSocialApi().getFollowedProfiles();

        call.enqueue(getRestCallRegister(), new RestCallback<ConstList<Followed>>() {
            @Override
            public void onSuccess(RestCall<ConstList<Followed>> call, Response<ConstList<Followed>> response) {
                // The list is wrapped with the state duration, the change register and the
                // FOLLOWED type, which isValid later uses together with the same register.
                mUsers = ChangeIdRelData.create(
                        response.body(),
                        getDurationInMsForModelState(),
                        getDataChangeRegister(),
                        DataChangeRegister.DataType.FOLLOWED
                );

                getListener().onUsersDataLoadingFinish(true);
            }

            @Override
            public void onError(RestCall<ConstList<Followed>> call, ErrorData errorData) {
                // On failure the old list is dropped, the listener is told the load failed, and
                // then it gets the error with the request id so a retry can match it.
                mUsers = null;

                getListener().onUsersDataLoadingFinish(false);
                getListener().onError(requestId, errorData);
            }

            // A cancelled call changes no data and does not notify the listener.
            @Override
            public void onCanceled(RestCall<ConstList<Followed>> call) {

            }
        });
    }

    @Override
    public ConstList<Followed> getUsersData() {
        return ChangeIdRelData.get(mUsers);
    }

    @Override
    public void registerVerticalOffset(ScrollPosition scrollPosition) {
        mScrollPosition = scrollPosition;
    }

    @Override
    public ScrollPosition getRegisteredVerticalOffset() {
        return mScrollPosition;
    }
}
