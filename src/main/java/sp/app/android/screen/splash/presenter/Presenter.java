/*
 * Drives the splash screen by running a two-second delay on the main looper alongside a chain of
 * model requests: login, then the plot package check, then the map package check. The timer action
 * and the model callbacks share mTimePassed, mIsUserLoggedIn and the two package fields. Whichever
 * of them finishes last performs the navigation. A failed request leads to the login screen. A
 * logged-in user goes to the download screen if any package has new content, otherwise to the
 * notification-type screen if the launch params carry a type, otherwise to the main screen.
 */
package sp.app.android.screen.splash.presenter;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import sp.app.android.manager.package_manager.PackageData;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.splash.SplashContract;
import sp.app.android.screen.splash.model.NotificationData;
import sp.app.android.screen.splash.model.State;
import sp.app.android.util.StringUtils;
import sp.log.android.SpLog;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.UnauthorizedData;
import sp.rest.android.restcall.ErrorData;

public class Presenter
        extends RestApiErrorPresenter<SplashContract.View, State, SplashContract.Model>
        implements SplashContract.Presenter {

    private static final String TAG = "presenter.splash";

    /**
     * One id per step of the model request chain, passed to the model with each call.
     */
    private static final int REQUEST_ID_LOGIN = 0;
    private static final int REQUEST_ID_PLOT_PACKAGE_DATA = 1;
    private static final int REQUEST_ID_MAP_PACKAGE_DATA = 2;

    private static final long SPLASH_TIME = TimeUnit.SECONDS.toMillis(2);

    private Handler mHandler = new Handler(Looper.getMainLooper());

    private boolean mTimePassed = false;
    /**
     * Three states: null while the login result is unknown, then true or false once the model
     * answers.
     */
    private Boolean mIsUserLoggedIn = null;
    private PackageData mPlotPackageData, mMapPackageData;

    // Runs once the splash delay is over; navigates only if the login result is already known.
    private Runnable mTimerAction = () -> {
        mTimePassed = true;
        SpLog.d(TAG, "startTimer(): time passed, is logged in[%s], has plot[%b], has map[%b]",
                mIsUserLoggedIn, mPlotPackageData != null, mMapPackageData != null);

        // While login is still pending nothing happens here, and onError or
        // onMapPackageDataAvailable navigates later because mTimePassed is now set.
        if (mIsUserLoggedIn != null) {
            if (mIsUserLoggedIn) {
                // If either package check has not returned yet, onMapPackageDataAvailable
                // navigates once it arrives.
                if ((mPlotPackageData != null) && (mMapPackageData != null)) {
                    showMainOrPlotOrNotificationTypeScreen();
                }
            } else {
                executeOnView(view -> view.onLoginScreenRequested(getNotificationData()));
            }
        }
    };

    public Presenter(PresenterReqParams requestedParams) {
        super(requestedParams);
    }

    @Override
    protected void onStart(@NonNull SplashContract.View view) {
        // The timer starts before the login request so the delay overlaps the network work instead
        // of adding to it.
        startTimer();

        getModel().performLogin(REQUEST_ID_LOGIN);
    }

    @Override
    public void onError(int requestId, ErrorData errorData) {
        SpLog.e(TAG, "onError(): requestId[%d], code[%s], timePassed[%b]",
                requestId, errorData.getCode(), mTimePassed);

        // Any error from any of the three requests ends in the login screen, and only
        // authorization errors may reset the stored authorization first.
        if(errorData.getCode() == ErrorData.Code.AUTHORIZATION) {
            resetUserAuthorizationIfRequired(errorData.getUnauthorizedData());
        }

        mIsUserLoggedIn = false;

        if (mTimePassed) {
            executeOnView(view -> view.onLoginScreenRequested(getNotificationData()));
        }
    }

    private NotificationData getNotificationData() {
        NotificationData notificationData;
        // Builds notification data from the "type" and "objectId" launch params when a type is
        // present, otherwise from an empty builder.
        if (getRequestedParam("type") != null) {
            String type = (String) getRequestedParam("type");
            String id = (String) getRequestedParam("objectId");

            notificationData = new NotificationData.Builder()
                    .withType(type)
                    .withId(id)
                    .build();
        } else {
            notificationData = new NotificationData.Builder().build();
        }

        return notificationData;
    }

    @Override
    public void onUserLoggedIn() {
        SpLog.v(TAG, "onUserLoggedIn(): checking plot package...");

        mIsUserLoggedIn = true;

        getModel().checkPlotPackageData(REQUEST_ID_PLOT_PACKAGE_DATA);
    }

    @Override
    public void onPlotPackageDataAvailable(PackageData packageData) {
        SpLog.v(TAG, "onPlotPackageDataAvailable(): has update [%b], checking map package...", packageData.hasNewContent);

        mPlotPackageData = packageData;

        getModel().checkMapPackageData(REQUEST_ID_MAP_PACKAGE_DATA);
    }

    @Override
    public void onMapPackageDataAvailable(PackageData packageData) {
        SpLog.v(TAG, "onMapPackageDataAvailable(): has update [%b], time passed [%b]", packageData.hasNewContent, mTimePassed);

        mMapPackageData = packageData;

        if (mTimePassed) {
            showMainOrPlotOrNotificationTypeScreen();
        }
    }

    @Override
    public void releaseModel() {
        super.releaseModel();

        // Removing the pending callback stops the timer from navigating after the model has been
        // released.
        mHandler.removeCallbacks(mTimerAction);
    }

    private void startTimer() {
        SpLog.d(TAG, "startTimer()");

        mHandler.postDelayed(mTimerAction, SPLASH_TIME);
    }

    /**
     * Both package fields must already be set; every caller checks that first.
     */
    private void showMainOrPlotOrNotificationTypeScreen() {
        ArrayList<PackageData> packagesToDownload = new ArrayList<>();

        if (mPlotPackageData.hasNewContent) {
            packagesToDownload.add(mPlotPackageData);
        }

        if (mMapPackageData.hasNewContent) {
            packagesToDownload.add(mMapPackageData);
        }

        // Example: if the plot package has new content and the map package does not, the list
        // holds only the plot data, and the download screen gets that one package plus the
        // notification data.
        if (packagesToDownload.size() != 0) {
            executeOnView(view -> view.onPackagedDownloadingScreenRequested(ConstList.getFrom(packagesToDownload), getNotificationData()));
        } else if (StringUtils.isNotEmpty(getNotificationData().type)) {
            executeOnView(view -> view.onNotificationTypeScreenRequested(getNotificationData()));
        } else {
            executeOnView(SplashContract.View::onMainScreenRequested);
        }
    }

    private void resetUserAuthorizationIfRequired(UnauthorizedData unauthorizedData) {
        // Only a stale token resets authorization; other unauthorized codes leave it unchanged.
        if(unauthorizedData.getCode() == UnauthorizedData.Code.STALE_TOKEN) {
            SpLog.w(TAG, "resetUserAuthorizationIfRequired(): resetting token");

            resetUserAuthorization();
        }
    }
}
