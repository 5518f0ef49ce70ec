/*
 * Declares the entry point that the screen runner uses to open ProfileHistoryFragment, bound
 * through the @Screen annotation.
 */
package sp.app.android.screen.profile_history;

import sp.app.android.screen.profile_history.view.ProfileHistoryFragment;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface ProfileHistoryRunner
{
    @Screen(screen = ProfileHistoryFragment.class)
    void showProfileHistory(@Runner ScreenRunner runner);
}
