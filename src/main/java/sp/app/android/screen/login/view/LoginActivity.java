/*
 * Shows the login form and passes text edits and button taps to the presenter, which calls back to
 * render state or to open the next screen. It creates the presenter and model, and leaves for the
 * main, package download, notification or password recovery screens, finishing itself on main and
 * download. An entrance animation plays once, only when the presenter holds a logo Y position and
 * the animation has not been shown yet. A global layout listener waits for the first layout, then
 * slides the root container from the passed position to the logo's laid-out position while the
 * inputs fade in.
 */
package sp.app.android.screen.login.view;

import android.support.annotation.NonNull;
import android.text.Editable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import sp.app.android.R;
import sp.app.android.manager.package_manager.PackageData;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorViewActivity;
import sp.app.android.screen.login.LoginContract;
import sp.app.android.screen.login.model.Model;
import sp.app.android.screen.login.model.State;
import sp.app.android.screen.login.presenter.Presenter;
import sp.app.android.screen.main.MainRunner;
import sp.app.android.screen.main.model.ScreenParams;
import sp.app.android.screen.password_recovery.PasswordRecoveryRunner;
import sp.app.android.screen.plot_download.PlotDownloadRunner;
import sp.app.android.screen.splash.model.NotificationData;
import sp.app.android.util.NotificationTypeScreenHelper;
import sp.app.android.view.ButtonWithProgress;
import sp.app.android.view.DefaultTextWatcher;
import sp.app.android.view.TextInputView;
import sp.log.android.SpLog;
import sp.rest.android.const_list.ConstList;
import sp.screenrunner.android.ScreenRunnerFactory;
import sp.screenrunner.android.runner.ActivityRunner;

public class LoginActivity extends RestApiErrorViewActivity<LoginContract.View, State, LoginContract.Model, LoginContract.Presenter> implements LoginContract.View {

    /**
     * Duration is in milliseconds; alpha goes from fully transparent to opaque, so the inputs fade
     * in over one second.
     */
    private final long ENTER_ANIMATION_DURATION = 1000;
    private final int FROM_ALPHA = 0;
    private final int TO_ALPHA = 1;

    private TextInputView mEmailView;
    private TextInputView mPasswordView;
    private ButtonWithProgress mLoginBtn;
    private Button mRemindPassword;
    private ImageView mLogoIv;
    private RelativeLayout mRootContainer;

    @Override
    public void onCreatePresenter(PresenterReqParams requestedParams) {
        Presenter presenter = new Presenter(requestedParams);
        // Presenter and model reference each other: the model receives the presenter so it can
        // report login and package results back to it.
        presenter.setModel(new Model(presenter, getServiceProvider()));
        setPresenter(presenter);
    }

    @Override
    public void findViews(@NonNull View rootView) {
        super.findViews(rootView);

        mEmailView = (TextInputView) rootView.findViewById(R.id.loginEmailView);
        mPasswordView = (TextInputView) rootView.findViewById(R.id.loginPasswordView);
        mLoginBtn = (ButtonWithProgress) rootView.findViewById(R.id.loginBtn);
        mRemindPassword = (Button) rootView.findViewById(R.id.loginRemindPasswordBtn);
        mLogoIv = (ImageView) rootView.findViewById(R.id.loginLogo);
        mRootContainer = (RelativeLayout) rootView.findViewById(R.id.loginRootContainer);
    }

    /**
     * Handles {@link ViewTreeObserver.OnGlobalLayoutListener} - once view is displayed start animation.
     * Listener needs to be removed in {onPause} method so it won't be executed upon every UI change.
     *
     * @see #startEnterAnimation()
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // The listener removes itself first, so later layout passes do not restart the
            // animation.
            mLogoIv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            startEnterAnimation();
            // Recording the flag in the presenter keeps `postConfigureViews` and `onResume` from
            // registering the listener again, so the animation plays only once.
            getPresenter().setWasAnimationShown(true);
        }
    };

    /**
     * Adds {@link ViewTreeObserver.OnGlobalLayoutListener} to be executed, after Activity is ready to display.
     * The listener is removed once the layout is done, or in onPause().
     */
    @Override
    public void postConfigureViews(@NonNull View rootView) {
        super.postConfigureViews(rootView);

        // Both conditions are required: `startEnterAnimation` unboxes the logo position to compute
        // the slide offset, so a null position must never reach it.
        if (!getPresenter().wasAnimationShown() && getPresenter().getLogoCenterYPosition() != null) {
            mLogoIv.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // remove listener, to avoid triggering animation on every UI change
        mLogoIv.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!getPresenter().wasAnimationShown() && getPresenter().getLogoCenterYPosition() != null) {
            // Removing before adding keeps the listener registered at most once, even if
            // `postConfigureViews` already added it before this resume.
            mLogoIv.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
            mLogoIv.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        }
    }

    @Override
    public void configureActions(@NonNull View rootView) {
        super.configureActions(rootView);

        mEmailView.addTextChangedListener(new DefaultTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Every text change sends the full field text to the presenter, which stores it
                // and clears any validation error.
                getPresenter().setUserName(editable.toString());
            }
        });
        mPasswordView.addTextChangedListener(new DefaultTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                getPresenter().setPassword(editable.toString());
            }
        });

        mRemindPassword.setOnClickListener(view -> {
            PasswordRecoveryRunner recoveryRunner = new ScreenRunnerFactory().create(PasswordRecoveryRunner.class);
            recoveryRunner.showPasswordRecovery(new ActivityRunner(this));
        });

        mLoginBtn.setOnClickListener(view -> getPresenter().requestAction());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void onUserDataShowRequested(String userName, String password) {
        SpLog.v(TAG, "onUserDataShowRequested()");

        mEmailView.setText(userName);
        mPasswordView.setText(password);
    }

    @Override
    public void onPasswordToggleStateRenderRequested(boolean isEnabled) {
        SpLog.v(TAG, "onPasswordToggleStateRenderRequested(): " + isEnabled);

        mPasswordView.setPasswordVisibilityToggleEnabled(isEnabled);
    }

    @Override
    public void onLoginLoaderStateRenderRequested(boolean isVisible) {
        SpLog.v(TAG, "onPasswordToggleStateRenderRequested(): " + isVisible);

        if (isVisible) {
            // The progress state is checked first, so repeated requests to show or hide the loader
            // do nothing when it is already in that state.
            if (!mLoginBtn.isProgressShow()) {
                mLoginBtn.showProgress(mEmailView, mPasswordView);
            }
        } else {
            if (mLoginBtn.isProgressShow()) {
                mLoginBtn.hideProgress();
            }
        }
    }

    @Override
    public void onValidationErrorStateRenderRequested(boolean isError) {
        SpLog.v(TAG, "onValidationErrorStateRenderRequested(): " + isError);

        if (isError) {
            // A single-space error marks the email field as errored while the message text appears
            // only under the password field.
            mEmailView.setError(" ");
            mPasswordView.setError(getString(R.string.invalid_credentials_error_msg));
        } else {
            mEmailView.clearError();
            mPasswordView.clearError();
        }
    }

    @Override
    public void onMainScreenRequested() {
        SpLog.v(TAG, "onMainScreenRequested()");

        MainRunner mainRunner = new ScreenRunnerFactory().create(MainRunner.class);
        mainRunner.showMain(new ScreenParams.Builder().build(), new ActivityRunner(this));
        // Finishing removes the login screen from the back stack, so Back from main does not
        // return here.
        finish();
    }

    @Override
    public void onPackagedDownloadingScreenRequested(ConstList<PackageData> packagesData, NotificationData notificationData) {
        SpLog.v(TAG, "onPackagedDownloadingScreenRequested()");

        // find position of the logo on the screen
        final int[] destinationLocationOnScreen = new int[2];
        // Index 1 is the logo's Y on screen; it is passed as the center position so the download
        // screen receives the logo's current location.
        mLogoIv.getLocationOnScreen(destinationLocationOnScreen);

        PlotDownloadRunner downloadPlotRunner = new ScreenRunnerFactory().create(PlotDownloadRunner.class);
        downloadPlotRunner.showPlotDownload(new sp.app.android.screen.plot_download.model.ScreenParams.Builder()
                .centerPosition(destinationLocationOnScreen[1])
                .packagesData(packagesData)
                .notificationData(notificationData)
                .build(), new ActivityRunner(this));
        finish();
    }

    @Override
    public void onNotificationTypeScreenRequested(NotificationData notificationData) {
        NotificationTypeScreenHelper.openScreenBasedOnNotificationType(notificationData, this);
    }

    /**
     * Starts animation on the views. Should be called when views are displayed on user screen.
     *
     * @see #mOnGlobalLayoutListener
     */
    private void startEnterAnimation() {
        final int[] logoDestinationLocationOnScreen = new int[2];
        // This is measured after layout (it is called from the global layout listener), so it
        // gives the logo's final on-screen position.
        mLogoIv.getLocationOnScreen(logoDestinationLocationOnScreen);

        // move the container from the passed logo position to the logo's own position
        TranslateAnimation logoTranslateAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, getPresenter().getLogoCenterYPosition() - logoDestinationLocationOnScreen[1],
                Animation.ABSOLUTE, 0);
        logoTranslateAnimation.setDuration(ENTER_ANIMATION_DURATION);

        // trigger animation of other views
        AlphaAnimation inputAlphaAnimation = new AlphaAnimation(FROM_ALPHA, TO_ALPHA);
        inputAlphaAnimation.setDuration(ENTER_ANIMATION_DURATION);

        mRootContainer.startAnimation(logoTranslateAnimation);
        mEmailView.startAnimation(inputAlphaAnimation);
        mPasswordView.startAnimation(inputAlphaAnimation);
        mRemindPassword.startAnimation(inputAlphaAnimation);
        mLoginBtn.startAnimation(inputAlphaAnimation);
    }
}
