/*
 * Runs the login screen's logic between its view and its model. Typed credentials go into the
 * model, and any edit clears the shown validation error. A login request starts a chain of model
 * calls: login, then the plot package check, then the map package check. When both packages are
 * known, the presenter picks the next screen: package download, a notification-type screen, or
 * main. Each model call carries a request id, so `onError` and `networkErrorRetryRequested` can
 * send a failure or a retry back to the step it came from.
 */
package sp.app.android.screen.login.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;

import sp.app.android.manager.package_manager.PackageData;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.login.LoginContract;
import sp.app.android.screen.login.model.State;
import sp.app.android.screen.splash.model.NotificationData;
import sp.app.android.util.StringUtils;
import sp.log.android.SpLog;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.UnauthorizedData;
import sp.rest.android.restcall.ErrorData;

public class Presenter extends RestApiErrorPresenter<LoginContract.View, State, LoginContract.Model> implements LoginContract.Presenter {

    /**
     * Request ids tag each model call so errors and retries reach the right step; the three values
     * must stay distinct because `networkErrorRetryRequested` switches on them.
     */
    private static final int REQUEST_ID_LOGIN = 0;

    private static final int REQUEST_ID_PLOT_PACKAGE_DATA = 1;

    private static final int REQUEST_ID_MAP_PACKAGE_DATA = 2;

    /**
     * Keys into the requested params given to the constructor; `getRequestedParam` reads them back
     * with casts to `NotificationData` and `Float`.
     */
    public static final String NOTIFICATION_DATA = "notification_data";
    public static final String LOGO_CENTER_POSITION = "logo_center_position";

    /**
     * Set by the two availability callbacks; `showMainOrPlot` reads both and relies on each having
     * been stored first.
     */
    private PackageData mPlotPackageData;
    private PackageData mMapPackageData;

    public Presenter(PresenterReqParams requestedParams) {
        super(requestedParams);
    }

    @Override
    protected void onStart(@NonNull LoginContract.View view) {
        // render existing model data
        LoginContract.Model model = getModel();
        // The password toggle is enabled only when the stored password is non-empty, and the error
        // state comes from the model, so it survives view re-attachment.
        view.onUserDataShowRequested(model.getUserName(), model.getPassword());
        view.onPasswordToggleStateRenderRequested(isPasswordToggleEnabled());
        view.onValidationErrorStateRenderRequested(model.isShowingError());
    }

    @Override
    public void setUserName(String userName) {
        SpLog.v(TAG, "setUserName()");

        LoginContract.Model model = getModel();
        model.setUserName(userName);
        // Any edit clears the validation error in both model and view, so an invalid-credentials
        // message lasts only until the user changes a field.
        model.setShowingError(false);
        executeOnView(view -> view.onValidationErrorStateRenderRequested(false));
    }

    @Override
    public void setPassword(String password) {
        SpLog.v(TAG, "setPassword()");

        LoginContract.Model model = getModel();
        model.setPassword(password);
        model.setShowingError(false);
        executeOnView(view -> {
            view.onValidationErrorStateRenderRequested(false);
            // The toggle is re-evaluated on each password change because it depends on the
            // password being non-empty.
            view.onPasswordToggleStateRenderRequested(isPasswordToggleEnabled());
        });
    }

    @Override
    public void requestAction() {
        SpLog.v(TAG, "setUserName()");

        // change state
        executeOnView(view -> view.onLoginLoaderStateRenderRequested(true));
        // The result comes back through `onUserLoggedIn` on success or `onError` with this id.
        getModel().performLogin(REQUEST_ID_LOGIN);
    }

    @Override
    public void networkErrorRetryRequested(int requestId) {
        // Each case re-issues the step that failed, with the loader shown again; the login case
        // goes through `requestAction`. An id not listed here is ignored.
        switch (requestId) {
            case REQUEST_ID_LOGIN:
                requestAction();
                break;
            case REQUEST_ID_PLOT_PACKAGE_DATA:
                executeOnView(view -> view.onLoginLoaderStateRenderRequested(true));
                getModel().checkPlotPackageData(REQUEST_ID_PLOT_PACKAGE_DATA);
                break;
            case REQUEST_ID_MAP_PACKAGE_DATA:
                executeOnView(view -> view.onLoginLoaderStateRenderRequested(true));
                getModel().checkMapPackageData(REQUEST_ID_MAP_PACKAGE_DATA);
                break;
        }
    }

    @Override
    public void onUserLoggedIn() {
        SpLog.v(TAG, "onUserLoggedIn()");

        getModel().checkPlotPackageData(REQUEST_ID_PLOT_PACKAGE_DATA);
    }

    @Override
    public void onPlotPackageDataAvailable(PackageData packageData) {
        SpLog.v(TAG, "onPlotPackageDataAvailable(): has update [%b], checking map package...", packageData.hasNewContent);

        mPlotPackageData = packageData;
        // The map check is requested only after the plot data is stored, so `mPlotPackageData` is
        // already set when `onMapPackageDataAvailable` calls `showMainOrPlot`.
        getModel().checkMapPackageData(REQUEST_ID_MAP_PACKAGE_DATA);
    }

    @Override
    public void onMapPackageDataAvailable(PackageData packageData) {
        SpLog.v(TAG, "onMapPackageDataAvailable(): has update [%b]", packageData.hasNewContent);

        mMapPackageData = packageData;
        showMainOrPlot();
    }

    @Override
    public void onError(int requestId, ErrorData errorData) {
        // The loader is hidden for every error before deciding how to report it.
        executeOnView(view -> view.onLoginLoaderStateRenderRequested(false));
        switch (errorData.getCode()) {
            case AUTHORIZATION:
                // Only invalid credentials are shown inline, as a field error. Other authorization
                // codes and all other error codes go to the superclass handling.
                if (errorData.getUnauthorizedData().getCode() == UnauthorizedData.Code.INVALID_CREDENTIALS) {
                    executeOnView(view -> {
                        getModel().setShowingError(true);
                        view.onValidationErrorStateRenderRequested(true);
                    });
                } else {
                    super.onError(requestId, errorData);
                }
                break;
            default:
                super.onError(requestId, errorData);
                break;
        }
    }

    @Override
    public Float getLogoCenterYPosition() {
        // The activity runs its entrance animation only when this returns non-null.
        return (Float) getRequestedParam(LOGO_CENTER_POSITION);
    }

    @Override
    public boolean wasAnimationShown() {
        return getModel().wasAnimationShown();
    }

    @Override
    public void setWasAnimationShown(boolean shown) {
        getModel().setWasAnimationShown(shown);
    }

    private void showMainOrPlot() {
        final ArrayList<PackageData> packagesToDownload = new ArrayList<>();
        // If plot has new content and map does not, the list holds one package and the download
        // screen opens with it. If neither has new content, the list is empty and the notification
        // or main branch runs.
        if (mPlotPackageData.hasNewContent) {
            packagesToDownload.add(mPlotPackageData);
        }
        if (mMapPackageData.hasNewContent) {
            packagesToDownload.add(mMapPackageData);
        }
        if (packagesToDownload.size() != 0) {
            // show plot
            executeOnView(view -> view.onPackagedDownloadingScreenRequested(ConstList.getFrom(packagesToDownload), getNotificationData()));
        } else {
            // show main or deeplink screen, if present
            if (getNotificationData() != null && StringUtils.isNotEmpty(getNotificationData().type)) {
                // A notification screen is chosen only when notification data was passed and its
                // type is non-empty; otherwise the main screen opens.
                executeOnView(view -> view.onNotificationTypeScreenRequested(getNotificationData()));
            } else {
                executeOnView(LoginContract.View::onMainScreenRequested);
            }
        }
    }

    private boolean isPasswordToggleEnabled() {
        // `TextUtils.isEmpty` is true for both null and "", so a missing password disables the
        // toggle.
        return !TextUtils.isEmpty(getModel().getPassword());
    }

    //region == Intent params ==
    public NotificationData getNotificationData() {
        return (NotificationData) getRequestedParam(NOTIFICATION_DATA);
    }
    //endregion

}
