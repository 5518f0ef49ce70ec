/*
 * Declares the entry point that opens the group search screen, mapping it to
 * SocialSearchGroupsFragment through the @Screen annotation for the given runner.
 */
package sp.app.android.screen.social_search_groups;

import sp.app.android.screen.social_search_groups.view.SocialSearchGroupsFragment;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface SocialSearchGroupsRunner {
	@Screen(screen = SocialSearchGroupsFragment.class)
	void showSocialSearchGroups(@Runner ScreenRunner sr);
}
