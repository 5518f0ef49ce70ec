/*
 * Declares the entry point that opens ProfileEditActivity through the screen runner library, using
 * the ScreenRunner that is passed in.
 */
package sp.app.android.screen.profile_edit;

import sp.app.android.screen.profile_edit.view.ProfileEditActivity;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface ProfileEditRunner {

    @Screen(screen = ProfileEditActivity.class)
    void showProfileEdit(@Runner ScreenRunner screenRunner);

}
