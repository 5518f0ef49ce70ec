/*
 * The @Screen annotation ties showProfileFollowed to ProfileFollowedActivity, with the caller's
 * ScreenRunner marked by @Runner.
 */
package sp.app.android.screen.profile_followed;

import sp.app.android.screen.profile_followed.view.ProfileFollowedActivity;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface ProfileFollowedRunner {

    @Screen(
            screen = ProfileFollowedActivity.class
    )
    void showProfileFollowed(@Runner ScreenRunner screenRunner);
}
