/*
 * Splash activity that wires the presenter to its model and carries out the navigation the
 * presenter asks for. Each navigation method launches the target screen through a runner built by
 * ScreenRunnerFactory. The main, download and login callbacks then finish this activity. The
 * download and login screens also receive the logo's vertical position on screen, read at the
 * moment of navigation.
 */
package sp.app.android.screen.splash.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import sp.app.android.R;
import sp.app.android.manager.package_manager.PackageData;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorViewActivity;
import sp.app.android.screen.login.LoginRunner;
import sp.app.android.screen.main.MainRunner;
import sp.app.android.screen.main.model.ScreenParams;
import sp.app.android.screen.plot_download.PlotDownloadRunner;
import sp.app.android.screen.splash.SplashContract;
import sp.app.android.screen.splash.model.Model;
import sp.app.android.screen.splash.model.NotificationData;
import sp.app.android.screen.splash.model.State;
import sp.app.android.screen.splash.presenter.Presenter;
import sp.app.android.util.NotificationTypeScreenHelper;
import sp.rest.android.const_list.ConstList;
import sp.screenrunner.android.ScreenRunnerFactory;
import sp.screenrunner.android.runner.ActivityRunner;

public class SplashActivity
        extends RestApiErrorViewActivity<SplashContract.View, State, SplashContract.Model, SplashContract.Presenter>
        implements SplashContract.View {
    private ImageView mLogoIv;

    @Override
    public void findViews(@NonNull View rootView) {
        super.findViews(rootView);

        mLogoIv = (ImageView) rootView.findViewById(R.id.splashLogoIv);
    }

    @Override
    public void onCreatePresenter(PresenterReqParams requestedParams) {
        Presenter presenter = new Presenter(requestedParams);
        // Presenter and model reference each other: the model gets the presenter as its listener,
        // and it must be attached before setPresenter.
        presenter.setModel(new Model(presenter, getServiceProvider()));

        setPresenter(presenter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void onMainScreenRequested() {
        MainRunner runner = new ScreenRunnerFactory().create(MainRunner.class);
        runner.showMain(new ScreenParams.Builder().build(),
                new ActivityRunner(this));

        finish();
    }

    @Override
    public void onNotificationTypeScreenRequested(NotificationData notificationData) {
        // The helper receives this activity and picks the screen from the notification type;
        // unlike the other navigation methods, this one does not call finish().
        NotificationTypeScreenHelper.openScreenBasedOnNotificationType(notificationData, this);
    }

    @Override
    public void onPackagedDownloadingScreenRequested(ConstList<PackageData> packagesData, NotificationData notificationData) {
        int [] location = new int[2];
        // getLocationOnScreen fills the array as [x, y], and only the y value is used below.
        mLogoIv.getLocationOnScreen(location);

        PlotDownloadRunner runner = new ScreenRunnerFactory().create(PlotDownloadRunner.class);
        // Fully qualified because the main screen's ScreenParams is already imported under the
        // same simple name.
        runner.showPlotDownload(new sp.app.android.screen.plot_download.model.ScreenParams.Builder()
                        .centerPosition(location[1])
                        .packagesData(packagesData)
                        .notificationData(notificationData)
                        .build(),
                new ActivityRunner(this));

        finish();
    }

    @Override
    public void onLoginScreenRequested(NotificationData notificationData) {
        int [] location = new int[2];
        mLogoIv.getLocationOnScreen(location);

        LoginRunner runner = new ScreenRunnerFactory().create(LoginRunner.class);
        // The logo's y coordinate is passed to the login screen as a Float.
        runner.showLogin(Float.valueOf(location[1]),
                notificationData,
                new ActivityRunner(this));

        finish();
    }
}
