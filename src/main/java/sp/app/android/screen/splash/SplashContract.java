/*
 * Defines the splash screen's MVP contract. The Model checks the stored session and asks whether
 * the map and plot packages have changed, and it reports results through OnModelListener. The
 * Presenter is that listener and drives the View, which opens the login, main, notification or
 * package-download screen.
 */
package sp.app.android.screen.splash;

import sp.app.android.manager.package_manager.PackageData;
import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.splash.model.NotificationData;
import sp.app.android.screen.splash.model.State;
import sp.rest.android.const_list.ConstList;

public interface SplashContract {

    /**
     * Each call takes a requestId, and the model passes that same id back in onError, so a failure
     * can be matched to the request that caused it.
     */
    interface Model extends BaseModel<State> {

        /**
         * Performs login by checking session. Requires valid token in storage.
         */
        void performLogin(final int requestID);

        /**
         * Check for map files update
         */
        void checkMapPackageData(final int requestID);

        /**
         * Check for plot files update
         */
        void checkPlotPackageData(final int requestID);

        /**
         * The success callbacks carry no requestId, and failures arrive through the onError method
         * inherited from OnRestApiErrorListener.
         */
        interface OnModelListener extends OnRestApiErrorListener {

            void onUserLoggedIn();

            void onPlotPackageDataAvailable(final PackageData packageData);

            void onMapPackageDataAvailable(final PackageData packageData);

        }
    }

    /**
     * The presenter is itself the model's listener, so model results go straight into it with no
     * adapter in between.
     */
    interface Presenter extends BasePresenter<View, State, Model>,
                                Model.OnModelListener {
    }

    interface View extends BaseView, RestApiErrorView {

        void onLoginScreenRequested(final NotificationData notificationData);

        void onMainScreenRequested();

        void onNotificationTypeScreenRequested(final NotificationData data);

        void onPackagedDownloadingScreenRequested(final ConstList<PackageData> packageData,
                                                  final NotificationData notificationData);

    }

}
