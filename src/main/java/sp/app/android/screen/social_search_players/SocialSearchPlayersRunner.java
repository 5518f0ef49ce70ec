/*
 * The Screen annotation binds showSocialSearchPlayers to SocialSearchPlayersFragment, and the
 * caller supplies the ScreenRunner that presents it.
 */
package sp.app.android.screen.social_search_players;

import sp.app.android.screen.social_search_players.view.SocialSearchPlayersFragment;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface SocialSearchPlayersRunner {

    @Screen(screen = SocialSearchPlayersFragment.class)
    void showSocialSearchPlayers(@Runner ScreenRunner runner);
}
