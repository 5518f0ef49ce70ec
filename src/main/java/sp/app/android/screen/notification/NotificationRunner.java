/*
 * Declares the entry point that shows the notifications screen, with @Screen naming
 * NotificationActivity and the ScreenRunner passed as @Runner.
 */
package sp.app.android.screen.notification;

import sp.app.android.screen.notification.view.NotificationActivity;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface NotificationRunner {

    @Screen(screen = NotificationActivity.class)
    void showNotification(@Runner ScreenRunner runner);
}
