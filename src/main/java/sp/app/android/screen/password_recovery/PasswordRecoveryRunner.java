/*
 * Declares how callers open the password recovery screen: the screen runner starts
 * PasswordRecoveryActivity with no parameters.
 */
package sp.app.android.screen.password_recovery;

import sp.app.android.screen.password_recovery.view.PasswordRecoveryActivity;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface PasswordRecoveryRunner {
    @Screen(screen = PasswordRecoveryActivity.class)
    void showPasswordRecovery(@Runner ScreenRunner screenRunner);
}
