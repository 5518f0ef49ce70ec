/*
 * Defines the three roles of the login screen and the calls between them. The Presenter receives
 * input and animation flags from the View and forwards them to the Model. It also implements
 * Model.OnModelListener, so the Model's asynchronous results come back to the Presenter. The
 * Presenter then answers by asking the View to render loaders, errors or the next screen.
 */
package sp.app.android.screen.login;

import sp.app.android.manager.package_manager.PackageData;
import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.login.model.State;
import sp.app.android.screen.splash.model.NotificationData;
import sp.rest.android.const_list.ConstList;

/**
 * Contract of Login screen in MVP.
 */
public interface LoginContract {

    interface View extends BaseView, RestApiErrorView {
        void onMainScreenRequested();

        void onLoginLoaderStateRenderRequested(boolean show);

        void onValidationErrorStateRenderRequested(boolean show);

        void onPasswordToggleStateRenderRequested(boolean togglePasswordShown);

        void onUserDataShowRequested(String userName, String password);

        void onNotificationTypeScreenRequested(NotificationData notificationData);

        void onPackagedDownloadingScreenRequested(ConstList<PackageData> packagesToDownload,
                                                  NotificationData notificationData);
    }

    /**
     * Because the Presenter is also the Model's listener, login, package-check and REST error
     * callbacks all end up here, keyed by the request id given to the Model.
     */
    interface Presenter extends BasePresenter<View, State, Model>, Model.OnModelListener {
        void setUserName(String userName);

        void setPassword(String password);

        void setWasAnimationShown(boolean wasAnimationShown);

        boolean wasAnimationShown();

        void requestAction();

        Float getLogoCenterYPosition();
    }

    interface Model extends BaseModel<State> {
        void setUserName(String userName);

        void setPassword(String password);

        String getUserName();

        String getPassword();

        boolean wasAnimationShown();

        void setWasAnimationShown(boolean wasAnimationShown);

        boolean isShowingError();

        void setShowingError(boolean showError);

        /**
         * Starts the login chain, which ends in either onUserLoggedIn or onError carrying the same
         * requestId.
         */
        void performLogin(int requestId);

        /**
         * The plot and map checks each report through their own listener callback, or through
         * onError with the requestId passed in.
         */
        void checkPlotPackageData(int requestId);

        void checkMapPackageData(int requestId);

        interface OnModelListener extends OnRestApiErrorListener {
            void onUserLoggedIn();

            void onPlotPackageDataAvailable(PackageData packageData);

            void onMapPackageDataAvailable(PackageData packageData);
        }
    }
}
