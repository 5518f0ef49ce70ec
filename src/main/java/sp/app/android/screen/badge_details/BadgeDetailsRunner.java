/*
 * Declares the screen-runner entry that opens BadgeDetailsActivity and hands it ScreenParams under
 * the key KEY_SCREEN_PARAMS, which the Presenter reads back with the same string.
 */
package sp.app.android.screen.badge_details;

import sp.app.android.screen.badge_details.model.ScreenParams;
import sp.app.android.screen.badge_details.view.BadgeDetailsActivity;
import sp.screenrunner.android.annotation.Param;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface BadgeDetailsRunner {
    @Screen(screen = BadgeDetailsActivity.class)
    void showBadgeDetails(@Param(key = "KEY_SCREEN_PARAMS") ScreenParams params,
                          @Runner ScreenRunner runner);
}
