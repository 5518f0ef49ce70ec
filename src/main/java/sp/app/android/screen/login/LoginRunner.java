/*
 * Declares two entry points that both open LoginActivity: one with no arguments, and one that also
 * hands over a logo position and notification data under fixed parameter keys.
 */
package sp.app.android.screen.login;

import sp.app.android.screen.login.view.LoginActivity;
import sp.app.android.screen.splash.model.NotificationData;
import sp.screenrunner.android.annotation.Param;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface LoginRunner {
    @Screen(screen = LoginActivity.class)
    void showLogin(@Runner ScreenRunner runner);

    @Screen(screen = LoginActivity.class)
    void showLogin(@Param(key = "logo_center_position") Float logoCenterPosition,
                   @Param(key = "notification_data") NotificationData notificationData,
                   @Runner ScreenRunner runner);
}
