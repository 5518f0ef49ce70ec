/*
 * Declares the entry point that opens the social search activity through a ScreenRunner, bound by
 * the Screen annotation.
 */
package sp.app.android.screen.social_search;

import sp.app.android.screen.social_search.view.SocialSearchActivity;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface SocialSearchRunner {

    @Screen( screen = SocialSearchActivity.class )
    void showSocialSearch( @Runner ScreenRunner runner );

}
