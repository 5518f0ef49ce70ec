/*
 * Drives the screen shown while a package downloads. It shows a per-client logo and slides it in
 * once, passes download progress to a progress view, and on presenter request opens the main
 * screen, switches the launcher alias, or shows a retry dialog that cannot be cancelled. The
 * presenter keeps the flag that says whether the slide-in has run. While that flag is false, the
 * one-shot layout listener is attached in postConfigureViews and onResume, and it is removed in
 * onPause. onDestroy releases the downloader handler and any open dialog.
 */
package sp.app.android.screen.plot_download.view;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import in.myinnos.library.AppIconNameChanger;

import java.util.ArrayList;

import sp.app.android.R;
import sp.app.android.manager.package_manager.PackageDownloader;
import sp.app.android.manager.package_manager.PackageDownloaderHandler;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorViewActivity;
import sp.app.android.screen.main.MainRunner;
import sp.app.android.screen.main.model.ScreenParams;
import sp.app.android.screen.plot_download.PlotDownloadContract;
import sp.app.android.screen.plot_download.model.Model;
import sp.app.android.screen.plot_download.model.State;
import sp.app.android.screen.plot_download.presenter.Presenter;
import sp.app.android.screen.splash.model.NotificationData;
import sp.app.android.util.NotificationTypeScreenHelper;
import sp.app.android.util.opt.Optional;
import sp.app.android.view.ProgressView;
import sp.log.android.SpLog;
import sp.screenrunner.android.ScreenRunnerFactory;
import sp.screenrunner.android.runner.ActivityRunner;

public class PlotDownloadActivity
        extends RestApiErrorViewActivity<PlotDownloadContract.View,
                                         State,
                                         PlotDownloadContract.Model,
                                         PlotDownloadContract.Presenter>
        implements PlotDownloadContract.View
{
    private static final String TAG = "view.plot_download";

    /**
     * Length in milliseconds of the logo slide-in, passed to TranslateAnimation.setDuration.
     */
    private final long ENTER_ANIMATION_DURATION = 500;

    private ProgressView mProgressBar;
    private ImageView mLogoIv;

    /**
     * Kept as a field so that one single instance can be added and removed across onPause and
     * onResume.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;
    /**
     * The error dialog currently shown, or null. Its own dismiss listener clears it.
     */
    private AlertDialog mAlertDialog;

    //region --- #Lifecycle ---

    // === #Lifecycle Events ===

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Created before super.onCreate because setPresenter dereferences mPackageHandler, so the
        // handler must exist before any presenter is set.
        mPackageHandler = new PackageDownloaderHandler(this);
        mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself first so later layout passes do not replay the animation.
                mLogoIv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                startEnterAnimation();
                // Setting the flag stops postConfigureViews and onResume from attaching the
                // listener again, for example after the activity is recreated.
                getPresenter().setWasAnimationShown(true);
            }
        };

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        mPackageHandler.disconnectFromPackageDownloader();
        // Dismissing here keeps a showing dialog from outliving its activity window.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plot_download;
    }

    //endregion -------------------------------------------------

    //region --- #Back ---

    // === #Back Navigation ===

    @Override
    public void onBackPressed() {
        // back navigation is intentionally disabled
    }

    //endregion -------------------------------------------------

    //region --- #View ---

    // === #View Creation ===

    @Override
    public void onCreatePresenter(PresenterReqParams requestedParams) {
        // The model takes the presenter as its listener and the presenter takes the model through
        // setModel, so the two hold each other.
        Presenter presenter = new Presenter(requestedParams);
        Model model = new Model(presenter, getServiceProvider());
        presenter.setModel(model);

        setPresenter(presenter);
    }

    @Override
    public void setPresenter(@NonNull PlotDownloadContract.Presenter presenter) {
        super.setPresenter(presenter);
        // Lets the presenter receive download events through the handler.
        mPackageHandler.setPackageDownloaderListener(presenter);
    }

    // === #View ===

    @Override
    public void findViews(@NonNull View rootView) {
        super.findViews(rootView);
        mProgressBar = rootView.findViewById(R.id.plotDownloadProgressBar);
        mLogoIv = rootView.findViewById(R.id.plotDownloadLogoIv);
    }

    @Override
    public void postConfigureViews(@NonNull View rootView) {
        super.postConfigureViews(rootView);
        showClientLogo();
        // The animation needs the logo's final on-screen position, which is only known after
        // layout, so it is started from a global-layout callback.
        if (!getPresenter().wasAnimationShown()) {
            mLogoIv.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        }
    }

    private void showClientLogo() {
        String clientId = getPresenter().getClientId();
        if (clientId != null) {
            try {
                // Looks up the mipmap named "ic_" + clientId + "_logo"; client id "abc" gives
                // "ic_abc_logo". An unknown name yields id 0, and getDrawable then throws
                // Resources.NotFoundException, which is caught below.
                Drawable logo = getDrawable(getApplicationContext()
                        .getResources().getIdentifier("ic_" + clientId + "_logo", "mipmap",
                                                      getApplicationContext().getPackageName()));
                mLogoIv.setImageDrawable(logo);
                mLogoIv.setVisibility(View.VISIBLE);
            } catch (Resources.NotFoundException e) {
                // In that case the logo keeps whatever visibility the layout gave it.
                SpLog.v(TAG, "showClientLogo: wrong client id");
            }
        } else {
            // GONE rather than INVISIBLE, so the logo takes no space.
            mLogoIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProgressUpdate(float progress) {
        mProgressBar.setProgress(progress);
    }

    // === #View Navigation ===

    @Override
    public void onMainScreenRequested() {
        SpLog.v(TAG, "onMainScreenRequested()");
        // Opens the main screen with default params, then finishes so this screen is not left
        // underneath it.
        final MainRunner mainRunner = new ScreenRunnerFactory().create(MainRunner.class);
        mainRunner.showMain(new ScreenParams.Builder().build(), new ActivityRunner(this));
        finish();
    }

    @Override
    public void onCreateAppShortcutRequested(String clientId) {
        //noinspection HardCodedStringLiteral,TrivialStringConcatenation
        try {
            // The alias name is "screen.splash.view." plus the client id, e.g.
            // "screen.splash.view.abc". An empty disable list means no names are passed to be
            // disabled.
            final String activeName = "screen.splash.view" + '.' + clientId;
            new AppIconNameChanger.Builder(this)
                    .activeName(activeName)
                    .disableNames(new ArrayList<String>())
                    .packageName("sp.app.android")
                    .build()
                    .setNow();
        } catch (IllegalArgumentException e) {
            SpLog.v(TAG, "onCreateAppShortcutRequested: wrong client id");
        }
    }

    @Override
    public void onNotificationTypeScreenRequested(NotificationData notificationData) {
        NotificationTypeScreenHelper.openScreenBasedOnNotificationType(notificationData, this);
    }

    @Override
    public void onDownloadErrorShowRequested() {
        SpLog.v(TAG, "onDownloadErrorShowRequested()");

        // A second error while one is showing replaces the old dialog instead of stacking a new
        // one on it.
        if (mAlertDialog != null) {
            SpLog.w(TAG, "onDownloadErrorShowRequested(): dialog already attached");
            mAlertDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        // Not cancelable, and back is disabled, so retry is the only way out.
        builder.setCancelable(false);
        builder.setTitle(R.string.error_package_download_general_title);
        builder.setMessage(R.string.error_package_download_general_message);

        builder.setPositiveButton(R.string.error_package_download_general_retry,
                                  (dialog, which) -> getPresenter().downloadRetryRequested());
        builder.setOnDismissListener(dialog -> {
            // The dismissed dialog may be one already replaced above. The identity check stops its
            // late callback from nulling the new dialog.
            if (mAlertDialog == dialog) {
                mAlertDialog = null;
            }
        });

        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    @Override
    public void onDownloadErrorHideRequested() {
        SpLog.v(TAG, "onDownloadErrorHideRequested()");
        // Only dismisses. The dismiss listener then clears mAlertDialog.
        Optional.from(mAlertDialog).execVoid(Dialog::dismiss);
    }

    // === # Package Downloader ===

    private PackageDownloaderHandler mPackageHandler;

    @Override
    public PackageDownloader getPackageDownloader() {
        // The handler itself is the PackageDownloader exposed to callers.
        return mPackageHandler;
    }

    // === # Animation ===

    public void startEnterAnimation() {
        final int[] myLocation = new int[2];
        mLogoIv.getLocationOnScreen(myLocation);

        // Starts the logo at the presenter's stored Y and slides it to its laid-out place. If the
        // stored Y is 300 and the logo sits at 800, fromYDelta is -500, so it moves down 500 px.
        TranslateAnimation animation = new TranslateAnimation(0, 0,
                                                              getPresenter().getLogoYPosition() - myLocation[1], 0.0f);
        animation.setDuration(ENTER_ANIMATION_DURATION);
        mLogoIv.startAnimation(animation);
    }

    // === #Lifecycle ===

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the animation from starting while the activity is paused.
        mLogoIv.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!getPresenter().wasAnimationShown()) {
            // Removing before adding keeps the listener registered only once, even if
            // postConfigureViews already attached it.
            mLogoIv.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
            mLogoIv.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        }
    }

    //endregion -------------------------------------------------
}
