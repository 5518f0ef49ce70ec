/*
 * Drives the plot download screen. onStart connects to the package downloader through the view.
 * Once connected, the first download starts, either with the outdated packages from the screen
 * params or with null after a restore. Status changes then flow back as progress percentages, an
 * error prompt (or inherited REST error handling for authorization failures), or, on success,
 * content reload, a shortcut request and navigation. A retry restarts the download with null.
 */
package sp.app.android.screen.plot_download.presenter;

import android.support.annotation.NonNull;

import java.io.IOException;

import sp.app.android.R;
import sp.app.android.manager.package_manager.ErrorDataException;
import sp.app.android.manager.package_manager.PackageData;
import sp.app.android.manager.package_manager.Progress;
import sp.app.android.manager.package_manager.Status;
import sp.app.android.manager.package_manager.map.MapTilesProvider;
import sp.app.android.manager.package_manager.story.PlotTextProvider;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.plot_download.PlotDownloadContract;
import sp.app.android.screen.plot_download.model.ClientIdsMapper;
import sp.app.android.screen.plot_download.model.ScreenParams;
import sp.app.android.screen.plot_download.model.State;
import sp.app.android.util.StringUtils;
import sp.log.android.SpLog;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.restcall.ErrorData;

public class Presenter
        extends RestApiErrorPresenter<PlotDownloadContract.View, State, PlotDownloadContract.Model>
        implements PlotDownloadContract.Presenter {

    /**
     * Runner and presenter share this key, so the ScreenParams stored under it are the ones
     * getScreenParams casts back.
     */
    public static final String SCREEN_PARAMS = "SCREEN_PARAMS";
    private static final String TAG = "plot_download.presenter";

    public Presenter(PresenterReqParams requestedParams) {
        super(requestedParams);
    }

    @Override
    protected void onStart(@NonNull PlotDownloadContract.View view) {
        // Connecting comes first. The download itself starts in onPackageDownloaderConnected, once
        // the downloader reports that it is ready.
        view.getPackageDownloader().connectToPackageDownloader();
    }

    @Override
    public float getLogoYPosition() {
        return getScreenParams().centerPosition;
    }

    @Override
    public boolean wasAnimationShown() {
        return getModel().wasAnimationShown();
    }

    @Override
    public void setWasAnimationShown(boolean status) {
        getModel().setWasAnimationShown(status);
    }

    @Override
    public void downloadRetryRequested() {
        SpLog.v(TAG, "downloadRetryRequested()");
        // The error prompt is hidden before the restart, so a retry does not leave it showing over
        // the new progress updates.
        executeOnView(view -> {
            view.onDownloadErrorHideRequested();
            view.getPackageDownloader().startDownload(null);
        });
    }

    @Override
    public void onPackageDownloaderConnected() {
        SpLog.v(TAG, "onPackageDownloaderConnected()");
        PlotDownloadContract.Model model = getModel();
        executeOnView(view -> {
            view.onDownloadErrorHideRequested();
            // After a restore the screen params' package list is not passed again, and the
            // downloader gets null instead.
            ConstList<PackageData> packages = model.isRestored() ? null : getScreenParams().outdatedPackages;
            view.getPackageDownloader().startDownload(packages);
        });
    }

    @Override
    public void onPackageDownloaderDisconnected() {
        SpLog.v(TAG, "onPackageDownloaderDisconnected()");
    }

    @Override
    public void onPackageDownloaderDownloadStateChanged(Status status) {
        SpLog.v(TAG, "onPackageDownloaderDownloadStateChanged(): " + status.getCurrentMode());
        switch (status.getCurrentMode()) {
            case DOWNLOADED:
                executeOnView(view -> {
                    // Providers reload before navigation, so the next screen reads the newly
                    // downloaded story and map data.
                    reloadPackagesData();
                    String clientId = getClientId();
                    if (clientId != null) {
                        view.onCreateAppShortcutRequested(clientId);
                    }

                    // The main screen is the fallback unless there is notification data whose type
                    // StringUtils.isNotEmpty accepts.
                    if (getScreenParams().notificationData == null || !StringUtils.isNotEmpty(getScreenParams().notificationData.type)) {
                        view.onMainScreenRequested();
                    } else {
                        view.onNotificationTypeScreenRequested(getScreenParams().notificationData);
                    }
                });
                break;
            case ERROR:
                Exception exception = status.getException();
                if (exception instanceof ErrorDataException) {
                    ErrorDataException errorException = (ErrorDataException) exception;
                    ErrorData errorData = errorException.getErrorData();
                    // An authorization failure is handed to the inherited REST error handling. The
                    // break leaves the whole switch, so the retry prompt on the next path is not
                    // shown.
                    if (errorData.getCode() == ErrorData.Code.AUTHORIZATION) {
                        onError(0, errorData);
                        break;
                    }
                }
                // This covers every other error, including exceptions that are not
                // ErrorDataException and non-authorization codes.
                executeOnView(PlotDownloadContract.View::onDownloadErrorShowRequested);
                break;
            case DOWNLOADING:
                executeOnView(view -> view.onProgressUpdate(calculateProgress(status)));
                break;
        }
    }

    private float calculateProgress(Status status) {
        Progress progress = status.getTotalProgress();
        // The cast applies to current before the division, so this is float division. For example,
        // 25 of 200 gives 0.125 × 100 = 12.5. A total of zero gives Infinity or NaN rather than an
        // exception.
        return (float) progress.getCurrent() / progress.getTotal() * 100;
    }

    private ScreenParams getScreenParams() {
        return (ScreenParams) getRequestedParam(SCREEN_PARAMS);
    }

    /**
     * Each provider has its own try block, so a failed story reload still lets the map reload run.
     * Neither failure stops the navigation that follows.
     */
    private void reloadPackagesData() {
        PlotTextProvider provider = (PlotTextProvider) getServiceProvider().getService(R.id.module_plot_text_provider);
        try {
            provider.reloadDataFromPackage();
        } catch (IOException e) {
            SpLog.w(TAG, "reloadPackagesData(): Failed to load story info", e);
        }
        MapTilesProvider mapTilesProvider = (MapTilesProvider) getServiceProvider().getService(R.id.module_map_tiles_provider);
        try {
            mapTilesProvider.reloadDataFromPackage();
        } catch (IOException e) {
            SpLog.w(TAG, "Failed to load map info", e);
        }
    }

    @Override
    public String getClientId() {
        // Returns null when the stored id is empty. Otherwise it returns the stored id, or its
        // replacement if it is one of the listed ids.
        return ClientIdsMapper.mapClientIdIfNeeded(getModel().getClientId());
    }
}
