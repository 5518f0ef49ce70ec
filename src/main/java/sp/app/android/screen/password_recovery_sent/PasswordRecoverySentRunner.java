/*
 * Declares how other screens open the recovery-sent activity: the email travels under the
 * presenter's KEY_EMAIL key, and the runner argument supplies what starts it.
 * PasswordRecoveryActivity gets an implementation from ScreenRunnerFactory and passes an
 * ActivityRunner.
 */
package sp.app.android.screen.password_recovery_sent;

import sp.app.android.screen.password_recovery_sent.presenter.Presenter;
import sp.app.android.screen.password_recovery_sent.view.PasswordRecoverySentActivity;
import sp.screenrunner.android.annotation.Param;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface PasswordRecoverySentRunner {

    @Screen(screen = PasswordRecoverySentActivity.class)
    void showPasswordRecoverySent(@Param(key = Presenter.KEY_EMAIL) String email,
                                  @Runner ScreenRunner runner);
}
