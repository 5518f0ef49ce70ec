/*
 * Holds the profile screen's data: the active page index and the fetched profile header, wrapped
 * with change tracking. The header is loaded over REST for the current user, and the listener is
 * told when the call ends. The user profile and roles are read straight from the user data storage
 * service. getCurrentState and restoreWithState copy the two fields to and from State.
 */
package sp.app.android.screen.profile.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import retrofit2.Response;

import sp.app.android.R;
import sp.app.android.manager.UserDataStorage;
import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.profile.ProfileContract;
import sp.app.android.util.ServiceProvider;
import sp.app.android.util.relative_data.ChangeIdRelData;
import sp.app.android.util.relative_data.DataChangeRegister;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.BasicProfile;
import sp.rest.android.model.ProfileHeader;
import sp.rest.android.model.UserRole;
import sp.rest.android.restcall.ErrorData;
import sp.rest.android.restcall.RestCall;
import sp.rest.android.restcall.RestCallback;

public class Model extends BaseNetworkModuleModel<ProfileContract.Model.OnModelListener>
        implements ProfileContract.Model {

    /**
     * Starts at the first page, index 0, until a page is registered or state is restored.
     */
    private int mActivePageIdx = Page.STATISTICS.ordinal();
    @Nullable
    private ChangeIdRelData<ProfileHeader> mProfileHeader;


    public Model(final ProfileContract.Model.OnModelListener listener, final ServiceProvider serviceProvider) {
        super(listener, serviceProvider);
    }


    @Nullable
    @Override
    public State getCurrentState() {
        return new State.Builder()
                .activePageIdx(mActivePageIdx)
                .profileHeader(mProfileHeader)
                .build();
    }

    @Override
    public void restoreWithState(@NonNull State state) {
        mActivePageIdx = state.activePageIdx;
        mProfileHeader = state.profileHeader;
    }

    @Override
    public void onDestroy() {
        // cancel initiated restCalls
        getRestCallRegister().cancelActive();
    }

    @Override
    public void ping() {
        super.ping();
    }


    @Override
    public void registerActivePage(final int pageIdx) {
        mActivePageIdx = pageIdx;
    }

    @Override
    public int getRegisteredActivePageIdx() {
        return mActivePageIdx;
    }

    @Override
    public boolean hasHeaderData() {
        // A header that is held can still count as missing when isValid rejects it against the
        // change register; the presenter then reloads it.
        return ChangeIdRelData.isValid(mProfileHeader, getDataChangeRegister());
    }

    @Override
    public void loadHeaderData(final int requestId) {

        final RestCall<ProfileHeader> call = getApiProvider().getProfileApi().getProfileHeader(getUserDataStorage().getCurrentUserId());
        call.enqueue(getRestCallRegister(), new RestCallback<ProfileHeader>() {
            @Override
            public void onSuccess(RestCall<ProfileHeader> call, Response<ProfileHeader> response) {
                // The header is tied to the PROFILE and FOLLOWED data types and a model-state
                // duration, so hasHeaderData can later reject it.
                mProfileHeader = ChangeIdRelData.create(response.body(), getDurationInMsForModelState(), getDataChangeRegister(),
                        DataChangeRegister.DataType.PROFILE, DataChangeRegister.DataType.FOLLOWED);
                // The listener is notified only after the header is stored, so the presenter's
                // rebuild reads the new data.
                getListener().onHeaderDataLoadingFinish();
            }

            @Override
            public void onError(RestCall call, ErrorData errorData) {
                // Finish comes before onError, so the header leaves its loading look even on
                // failure; the stored header is left unchanged.
                getListener().onHeaderDataLoadingFinish();
                getListener().onError(requestId, errorData);
            }

            // A cancelled call notifies the listener of nothing.
            @Override
            public void onCanceled(RestCall<ProfileHeader> call) {
            }
        });
    }

    @Override
    public ProfileHeader getHeaderData() {
        // The wrapper may be null; callers check hasHeaderData first, as the presenter does.
        return ChangeIdRelData.get(mProfileHeader);
    }

    @Override
    public BasicProfile getUserProfile() {
        return getUserDataStorage().getCurrentProfile();
    }

    @Override
    public ConstList<UserRole> getUserRoles() {
        return getUserDataStorage().getUserRoles();
    }

    @Override
    public void setUserRoles(final UserRole userRole) {
        getUserDataStorage().setCurrentRole(userRole);
    }


    private UserDataStorage getUserDataStorage() {
        // The service is looked up by resource id on each call, not cached.
        return (UserDataStorage) getServiceProvider().getService(R.id.module_user_data_storage);
    }
}
