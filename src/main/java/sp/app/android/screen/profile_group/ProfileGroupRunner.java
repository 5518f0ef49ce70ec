/*
 * Declares the entry point that opens the group profile activity for a given group id.
 */
package sp.app.android.screen.profile_group;

import sp.app.android.screen.profile_group.view.ProfileGroupActivity;
import sp.screenrunner.android.annotation.Param;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

/**
 * Runner for profile_group screen
 */

public interface ProfileGroupRunner {

    /**
     * The group id is passed to the activity under the parameter key KEY_ITEM_ID, and the
     * ScreenRunner argument is marked as the runner for the call.
     */
    @Screen(screen = ProfileGroupActivity.class)
    void showProfileGroup(@Param(key = "KEY_ITEM_ID") String groupId,
                          @Runner ScreenRunner screenRunner);

}
