/*
 * Declares the entry point that opens the followers screen; @Screen binds the method to
 * ProfileFollowersActivity, and the @Runner argument chooses how it is launched.
 */
package sp.app.android.screen.profile_followers;

import sp.app.android.screen.profile_followers.view.ProfileFollowersActivity;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface ProfileFollowersRunner {

    @Screen(screen = ProfileFollowersActivity.class)
    void showProfileFollowers(@Runner ScreenRunner runner);
}
