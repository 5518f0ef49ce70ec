/*
 * Runs the change-password screen: it passes typed passwords to the model, keeps the view's
 * visibility toggles and validation error in step with the model, and starts the change request
 * behind a loader. onStart replays the stored passwords, toggles and error onto each newly
 * attached view. A successful response makes the view finish, and a VALIDATION error is shown
 * inline. Every other error goes to the RestApiErrorPresenter base class, which can call back
 * networkErrorRetryRequested to repeat the request.
 */
package sp.app.android.screen.profile_edit_change_password.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.profile_edit_change_password.ProfileEditChangePasswordContract;
import sp.app.android.screen.profile_edit_change_password.model.State;
import sp.rest.android.restcall.ErrorData;

public class Presenter extends RestApiErrorPresenter<ProfileEditChangePasswordContract.View,
        State,
        ProfileEditChangePasswordContract.Model> implements ProfileEditChangePasswordContract.Presenter {

    /**
     * This is the only request id the presenter issues, so networkErrorRetryRequested acts only
     * for this value and ignores any other id.
     */
    private static final int REQUEST_ID_CHANGE_PASSWORD = 0;

    public Presenter(PresenterReqParams requestedParams) {
        super(requestedParams);
    }

    /**
     * The toggle states are read from the model rather than the view, so a recreated view gets the
     * same toggles, text and error it showed before.
     */
    @Override
    protected void onStart(@NonNull ProfileEditChangePasswordContract.View view) {

        final ProfileEditChangePasswordContract.Model model = getModel();

        view.onDataRestored(model.getOldPassword(), model.getNewPassword());

        view.onNewPasswordToggleStateRenderRequested(
                isNewPasswordToggleEnabled()
        );

        view.onOldPasswordToggleStateRenderRequested(
                isOldPasswordToggleEnabled()
        );

        view.onValidationErrorStateRenderRequested(model.isShowingError(), model.getErrorMessage());
    }

    @Override
    public void networkErrorRetryRequested(int requestId) {
        switch (requestId) {
            case REQUEST_ID_CHANGE_PASSWORD:
                executeOnView(view -> view.showLoader(true));
                requestAction();
                break;
        }
    }

    @Override
    public void requestAction() {
        executeOnView(view -> view.showLoader(true));
        getModel().performChangePass(REQUEST_ID_CHANGE_PASSWORD);
    }

    /**
     * Every edit hides any shown validation error and recomputes the toggle for that field only.
     */
    @Override
    public void setOldPassword(String oldPassword) {
        getModel().setOldPassword(oldPassword);

        executeOnView(view -> {
            view.onValidationErrorStateRenderRequested(false, null);
            view.onOldPasswordToggleStateRenderRequested(isOldPasswordToggleEnabled());
        });
    }

    @Override
    public void setNewPassword(String newPassword) {
        getModel().setNewPassword(newPassword);

        executeOnView(view -> {
            view.onValidationErrorStateRenderRequested(false, null);
            view.onNewPasswordToggleStateRenderRequested(isNewPasswordToggleEnabled());
        });
    }

    @Override
    public void onResponseSuccess() {
        executeOnView(ProfileEditChangePasswordContract.View::onExecuteFinish);
    }

    /**
     * The toggle is enabled only when the field holds text; TextUtils.isEmpty treats both null and
     * "" as empty.
     */
    private boolean isNewPasswordToggleEnabled() {
        return !TextUtils.isEmpty(getModel().getNewPassword());
    }

    private boolean isOldPasswordToggleEnabled() {
        return !TextUtils.isEmpty(getModel().getOldPassword());
    }

    @Override
    public void onError(int requestId, ErrorData errorData) {
        executeOnView(view -> view.showLoader(false));

        switch (errorData.getCode()) {
            case VALIDATION:
                invalidDataEntered(errorData.getValidationData().getMessage());
                break;

            default:
                super.onError(requestId, errorData);
                break;
        }
    }

    /**
     * The error is recorded in the model as well as rendered, so onStart can show it again after
     * the view is recreated.
     */
    private void invalidDataEntered(String message) {
        executeOnView(view -> {
            getModel().setShowingError(true);
            view.onValidationErrorStateRenderRequested(true, message);
        });
    }
}
