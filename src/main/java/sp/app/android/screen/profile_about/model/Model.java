/*
 * Holds the profile fetched from the REST API for one user id, plus the list's scroll offset, and
 * packs both into a State so they survive re-creation. setUserId must be called before
 * loadProfileData, since the request is built from mUserId. A successful load wraps the body with
 * the model-state duration and the data change register, then notifies the listener. An error
 * notifies the same finish callback and then the error. A cancelled call notifies nothing.
 */
package sp.app.android.screen.profile_about.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import retrofit2.Response;

import sp.app.android.R;
import sp.app.android.manager.UserDataStorage;
import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.profile_about.ProfileAboutContract;
import sp.app.android.screen.profile_about.ProfileAboutContract.Model.OnModelListener;
import sp.app.android.util.ScrollPosition;
import sp.app.android.util.ServiceProvider;
import sp.app.android.util.relative_data.ChangeIdRelData;
import sp.app.android.util.relative_data.DataChangeRegister;
import sp.rest.android.model.Profile;
import sp.rest.android.restcall.ErrorData;
import sp.rest.android.restcall.RestCall;
import sp.rest.android.restcall.RestCallback;

public class Model extends BaseNetworkModuleModel<OnModelListener> implements ProfileAboutContract.Model {

    private String mUserId;

    private ScrollPosition mVerticalOffset;

    /**
     * Wrapped so that hasProfileData can check it against the data change register; it stays null
     * until a load succeeds or a state is restored.
     */
    private ChangeIdRelData<Profile> mProfile;

    public Model(OnModelListener listener, ServiceProvider serviceProvider) {
        super(listener, serviceProvider);
    }

    @Nullable
    @Override
    public State getCurrentState() {
        return new State.Builder().profileData(mProfile).verticalOffset(mVerticalOffset).build();
    }

    @Override
    public void restoreWithState(@NonNull State modelState) {
        // A state older than the model-state duration is ignored and the fields keep their current
        // values, so a stale profile and offset are not brought back.
        if (modelState.getMillisSinceCreation() <= getDurationInMsForModelState()) {
            mVerticalOffset = modelState.verticalOffset;
            mProfile = modelState.profileData;
        }
    }

    @Override
    public void onDestroy() {
        // Cancelled calls end in onCanceled, which notifies nothing, so the listener gets no
        // callback after destruction.
        getRestCallRegister().cancelActive();
    }

    @SuppressWarnings("RedundantOverride")
    @Override
    public void ping() {
        super.ping();
    }

    @Override
    public void setUserId(String userId) {
        mUserId = userId;
    }

    @Override
    public boolean hasProfileData() {
        return ChangeIdRelData.isValid(mProfile, getDataChangeRegister());
    }

    @Override
    public void loadProfileData(final int requestId) {
        RestCall<Profile> call = getApiProvider().getProfileApi().getProfile(mUserId);
        call.enqueue(getRestCallRegister(), new RestCallback<Profile>() {
            @Override
            public void onSuccess(RestCall<Profile> call, Response<Profile> response) {
                mProfile = ChangeIdRelData.create(response.body(), getDurationInMsForModelState(),
                        getDataChangeRegister(), DataChangeRegister.DataType.PROFILE);
                getListener().onProfileDataLoadingFinish();
            }

            @Override
            public void onError(RestCall call, ErrorData errorData) {
                // Finish is reported before the error, so the presenter renders a non-loading
                // state first and then handles the error.
                getListener().onProfileDataLoadingFinish();
                getListener().onError(requestId, errorData);
            }

            @Override
            public void onCanceled(RestCall<Profile> call) {
            }
        });
    }

    @Override
    public Profile getProfileData() {
        return ChangeIdRelData.get(mProfile);
    }

    @Override
    public void registerVerticalOffset(ScrollPosition registerVerticalOffset) {
        mVerticalOffset = registerVerticalOffset;
    }

    @Override
    public ScrollPosition getRegisteredVerticalOffset() {
        return mVerticalOffset;
    }

    @Override
    public String getLoggedInUserId() {
        return getUserDataStorage().getCurrentUserId();
    }

    private UserDataStorage getUserDataStorage() {
        return getServiceProvider().getService(R.id.module_user_data_storage);
    }

}
