/*
 * Declares how to open the likes screen with a list of profiles. The parameter key is the same
 * constant the presenter later uses to read the list back.
 */
package sp.app.android.screen.social_likes;

import java.util.List;

import sp.app.android.screen.social_likes.presenter.Presenter;
import sp.app.android.screen.social_likes.view.SocialLikesActivity;
import sp.rest.android.model.BasicProfile;
import sp.screenrunner.android.annotation.Param;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface SocialLikesRunner {
    /**
     * The list is passed under the presenter's key, and the given runner performs the navigation.
     */
    @Screen(screen = SocialLikesActivity.class)
    void showSocialLikes(@Param(key = Presenter.KEY_PROFILES_LIST) List<BasicProfile> likes,
                         @Runner ScreenRunner screenRunner);
}
