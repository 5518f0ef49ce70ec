/*
 * Declares two ways to open the post screen: by post id, or with a full Post when the caller
 * expects a result back.
 */
package sp.app.android.screen.social_post;

import sp.app.android.screen.social_post.view.SocialPostActivity;
import sp.rest.android.model.Post;
import sp.screenrunner.android.annotation.Param;
import sp.screenrunner.android.annotation.Request;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface SocialPostRunner {

    @Screen(screen = SocialPostActivity.class)
    void showSocialPost(@Param(key = "KEY_SCREEN_PARAMS_POST_ID") String postId,
                        @Runner ScreenRunner screenRunner);

    @Screen(screen = SocialPostActivity.class)
    void showSocialPostForRequest(@Request int requestCode,
                        @Param(key = "KEY_SCREEN_PARAMS_FULL_POST") Post post,
                        @Runner ScreenRunner screenRunner);


}
