/*
 * Holds the change-password input and error display state in fields. It snapshots them into an
 * immutable State and restores from one only while that State is young enough. performChangePass
 * sends both passwords in one auth request, registered so that onDestroy can cancel it. Success
 * and error are passed to the listener, and cancellation is ignored.
 */
package sp.app.android.screen.profile_edit_change_password.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import retrofit2.Response;

import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.profile_edit_change_password.ProfileEditChangePasswordContract;
import sp.app.android.util.ServiceProvider;
import sp.rest.android.model.ChangePasswordRequest;
import sp.rest.android.restcall.ErrorData;
import sp.rest.android.restcall.RestCall;
import sp.rest.android.restcall.RestCallback;

public class Model extends BaseNetworkModuleModel<ProfileEditChangePasswordContract.Model.OnModelListener>
    implements ProfileEditChangePasswordContract.Model {

  private String mOldPassword;
  private String mNewPassword;
  private String mErrorMessage;
  private boolean mIsShowingError;

  public Model(@NonNull ProfileEditChangePasswordContract.Model.OnModelListener onModelListener,
      @NonNull ServiceProvider serviceProvider) {
    super(onModelListener, serviceProvider);
  }

  @Nullable @Override public State getCurrentState() {
    return new State.Builder().newPassword(mNewPassword)
        .oldPassword(mOldPassword)
        .isShowingError(mIsShowingError)
        .errorMessage(mErrorMessage)
        .build();
  }

  @Override public void restoreWithState(@NonNull final State state) {
    // A State older than the allowed duration is dropped whole: every field keeps its current
    // value, with no partial restore.
    if (state.getMillisSinceCreation() <= getDurationInMsForModelState()) {
      mOldPassword = state.oldPassword;
      mNewPassword = state.newPassword;
      mIsShowingError = state.isShowingError;
      mErrorMessage = state.errorMessage;
    }
  }

  @Override public void onDestroy() {
    getRestCallRegister().cancelActive();
  }

  @Override public void ping() {
    super.ping();
  }

  @Override public void setNewPassword(String password) {
    mNewPassword = password;
  }

  @Override public void setOldPassword(String password) {
    mOldPassword = password;
  }

  @Override public String getNewPassword() {
    return mNewPassword;
  }

  @Override public String getOldPassword() {
    return mOldPassword;
  }

  /**
   * The passwords are read from the fields when the call is made, so the setters must run before
   * it.
   */
  @Override public void performChangePass(int requestId) {
    RestCall<Void> changePasswordCall =
        getNetworkModule().getApiProvider()
            .getAuthApi()
            .requestChangePassword(new ChangePasswordRequest.Builder().password(mOldPassword, mNewPassword).build());
    // Registering the call is what lets onDestroy's cancelActive stop it.
    changePasswordCall.enqueue(getRestCallRegister(), new RestCallback<Void>() {
      @Override public void onSuccess(RestCall<Void> call, Response<Void> response) {
        getListener().onResponseSuccess();
      }

      @Override public void onError(RestCall<Void> call, ErrorData error) {
        // The caller's requestId is captured and passed on, so the listener can tell which request
        // failed.
        getListener().onError(requestId, error);
      }

      // A cancelled call produces no listener callback.
      @Override public void onCanceled(RestCall<Void> call) {
      }
    });
  }

  @Override public boolean isShowingError() {
    return mIsShowingError;
  }

  @Override public void setShowingError(boolean isShowingError) {
    mIsShowingError = isShowingError;
  }

  @Override public void setErrorMessage(String message) {
    mErrorMessage = message;
  }

  @Override public String getErrorMessage() {
    return mErrorMessage;
  }
}
