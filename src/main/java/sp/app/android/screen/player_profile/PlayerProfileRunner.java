/*
 * Declares how the profile screen is opened: PlayerProfileActivity is launched with the
 * ScreenParams stored under the presenter's KEY_SCREEN_PARAMS key, where the presenter reads the
 * user id back.
 */
package sp.app.android.screen.player_profile;

import sp.app.android.screen.player_profile.model.ScreenParams;
import sp.app.android.screen.player_profile.presenter.Presenter;
import sp.app.android.screen.player_profile.view.PlayerProfileActivity;
import sp.screenrunner.android.annotation.Param;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface PlayerProfileRunner {

    @Screen(screen = PlayerProfileActivity.class)
    void showPlayerProfile(@Param(key = Presenter.KEY_SCREEN_PARAMS) ScreenParams screenParams, @Runner ScreenRunner screenRunner);

}
