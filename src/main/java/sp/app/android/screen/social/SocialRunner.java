package sp.app.android.screen.social;

import sp.app.android.screen.social.view.SocialFragment;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

/**
 * Interface used for the navigation from a caller class Fragment/Activity to the specified view.
 */
public interface SocialRunner
{
    /**
     * Opens SocialFragment through the given runner. The annotations bind this method to that
     * screen.
     */
    @Screen(screen = SocialFragment.class)
    void showSocial(@Runner final ScreenRunner runner);
}
