/*
 * Declares the three roles of the plot download screen and the calls between them. The presenter
 * is the model's listener and also a PackageDownloaderListener, so download status callbacks
 * arrive on the presenter. The view hands out the PackageDownloader and carries out navigation,
 * progress display and error display when the presenter asks for them.
 */
package sp.app.android.screen.plot_download;

import sp.app.android.manager.package_manager.PackageDownloader;
import sp.app.android.manager.package_manager.PackageDownloaderListener;
import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.plot_download.model.State;
import sp.app.android.screen.splash.model.NotificationData;

public interface PlotDownloadContract {

    interface View extends BaseView, RestApiErrorView {

        void onDownloadErrorShowRequested();

        void onDownloadErrorHideRequested();

        void onProgressUpdate(float progress);

        void onMainScreenRequested();

        /**
         * The presenter reaches the downloader only through the view, both to connect to it and to
         * start downloads.
         */
        PackageDownloader getPackageDownloader();

        /**
         * Receives the mapped client id, and is called only when that id is not null.
         */
        void onCreateAppShortcutRequested(String clientId);

        void onNotificationTypeScreenRequested(NotificationData notificationData);
    }

    /**
     * Generic arguments tie the presenter to this screen's View, its State snapshot and its Model.
     */
    interface Presenter
            extends BasePresenter<PlotDownloadContract.View, State, Model>,
            Model.OnModelListener,
            PackageDownloaderListener {

        float getLogoYPosition();

        boolean wasAnimationShown();

        void setWasAnimationShown(boolean status);

        void downloadRetryRequested();

        String getClientId();
    }

    interface Model extends BaseModel<State> {

        boolean wasAnimationShown();

        void setWasAnimationShown(boolean status);

        /**
         * True once the model has been rebuilt from a saved State, which changes what the first
         * download request asks for.
         */
        boolean isRestored();

        String getClientId();

        interface OnModelListener extends OnRestApiErrorListener {
        }
    }
}
