/*
 * Opens the change-password activity through the screen runner, with annotations marking which
 * parameter is the request id and which is the runner.
 */
package sp.app.android.screen.profile_edit_change_password;

import sp.app.android.screen.profile_edit_change_password.view.ProfileEditChangePasswordActivity;
import sp.screenrunner.android.annotation.Request;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface ProfileEditChangePasswordRunner {
  @Screen(screen = ProfileEditChangePasswordActivity.class)
  void showProfileEditChangePassword(@Request int requestId, @Runner ScreenRunner runner);
}
