/*
 * Declares the change-password screen's parts. The model holds the old and new passwords and the
 * error display state, and sends the change request under a given id. The view renders validation
 * errors, password visibility toggles, the loader and restored input. The presenter is also the
 * model's listener, receiving onResponseSuccess or the inherited onError.
 */
package sp.app.android.screen.profile_edit_change_password;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.profile_edit_change_password.model.State;

public interface ProfileEditChangePasswordContract {

  interface Model extends BaseModel<State> {

    void setNewPassword(String password);

    void setOldPassword(String password);

    String getNewPassword();

    String getOldPassword();

    void performChangePass(int requestId);

    boolean isShowingError();

    void setShowingError(boolean isShowingError);

    void setErrorMessage(String message);

    String getErrorMessage();

    /**
     * Success carries no data, so only the error path receives a request id.
     */
    interface OnModelListener extends OnRestApiErrorListener {
      void onResponseSuccess();
    }
  }

  interface View extends BaseView, RestApiErrorView {

    void onValidationErrorStateRenderRequested(boolean isShowingError, String message);

    void onOldPasswordToggleStateRenderRequested(boolean isHidden);

    void onNewPasswordToggleStateRenderRequested(boolean isHidden);

    void onExecuteFinish();

    void showLoader(boolean isLoading);

    void onDataRestored(String oldPassword, String newPassword);
  }

  interface Presenter extends BasePresenter<View, State, Model>, Model.OnModelListener {

    void setNewPassword(String password);

    void setOldPassword(String password);

    void requestAction();
  }
}
