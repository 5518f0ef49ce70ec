/*
 * Holds the prizes screen's data: the active page, and the user's cash wrapped in ChangeIdRelData
 * tied to a lifetime and a data change register. loadProfileCash queues a REST call. On success it
 * stores the result and then notifies the listener; on error it reports both the finish and the
 * error. getCurrentState and restoreWithState let both fields be saved and put back. The user role
 * is read from the UserDataStorage service.
 */
package sp.app.android.screen.prizes.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import retrofit2.Response;

import sp.app.android.R;
import sp.app.android.manager.UserDataStorage;
import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.prizes.PrizesContract;
import sp.app.android.util.ServiceProvider;
import sp.app.android.util.relative_data.ChangeIdRelData;
import sp.rest.android.model.ProfileCash;
import sp.rest.android.model.UserRole;
import sp.rest.android.restcall.ErrorData;
import sp.rest.android.restcall.RestCall;
import sp.rest.android.restcall.RestCallback;

public class Model extends BaseNetworkModuleModel<PrizesContract.Model.OnModelListener>
        implements PrizesContract.Model {

    private Page mActivePage;

    private ChangeIdRelData<ProfileCash> mProfileCash;


    public Model(Model.OnModelListener listener,
                 ServiceProvider serviceProvider) {
        super(listener, serviceProvider);
        // Starts on the prize list until a page is registered or a state is restored.
        mActivePage = Page.PRIZE_LIST;
    }



    @Nullable
    @Override
    public State getCurrentState() {
        return new State.Builder()
                .activePage(mActivePage)
                .profileCash(mProfileCash)
                .build();
    }

    @Override
    public void restoreWithState(@NonNull State state) {
        // A saved state older than the model state duration is dropped whole and the current
        // fields stay. For example, with a duration of 60000 ms, a state 90000 ms old changes
        // nothing.
        if (state.getMillisSinceCreation() > getDurationInMsForModelState()) return;

        mActivePage = state.activePage;
        mProfileCash = state.profileCash;
    }

	@Override
	public boolean hasProfileCash() {
		// True only if cash has been stored and ChangeIdRelData still judges it valid against the
		// data change register.
		return ChangeIdRelData.isValid(mProfileCash, getDataChangeRegister());
	}


	@Override
	public void loadProfileCash(final int requestId) {
		RestCall<ProfileCash> call = getApiProvider().getProfileApi().getUserCash();

		call.enqueue(getRestCallRegister(), new RestCallback<ProfileCash>() {
			@Override
			public void onSuccess(RestCall<ProfileCash> call, Response<ProfileCash> response) {
				// Wraps the body with the model state duration and the change register, the same
				// ones that hasProfileCash later checks against.
				mProfileCash = ChangeIdRelData.create(response.body(), getDurationInMsForModelState(), getDataChangeRegister());
                getListener().onUserCashLoadingFinish();
            }

			@Override
			public void onError(RestCall call, ErrorData errorData) {
                // Finish is reported first so the view renders whatever cash is held. The error
                // then goes out with the caller's request id, so a retry can reuse that id.
                getListener().onUserCashLoadingFinish();
                getListener().onError(requestId, errorData);
            }

			@Override
			public void onCanceled(RestCall<ProfileCash> call) {
				// no-op
			}

		});
	}


    @Override
    public void onDestroy() {
        // Cancels the calls that loadProfileCash queued through this register.
        getRestCallRegister().cancelActive();
    }

    @Override
    public void ping() {
        super.ping();
    }

    @Override
    public void registerActivePage(Page activePage) {
        mActivePage = activePage;
    }

    @Override
    public Page getRegisteredActivePage() {
        return mActivePage;
    }

    @Override
    public ProfileCash getProfileCash() {
        // Unwraps the stored value, which can be null after a failed first load; the view shows a
        // null as zero cash.
        return ChangeIdRelData.get(mProfileCash);
    }

    @Override
    public boolean isUserAGhost() {
        // Reads the current role on each call, so the answer can change between calls.
        return getUserDataStorage().getCurrentRole() == UserRole.GHOST;
    }

    private UserDataStorage getUserDataStorage() {
        return (UserDataStorage) getServiceProvider().getService(R.id.module_user_data_storage);
    }
}
