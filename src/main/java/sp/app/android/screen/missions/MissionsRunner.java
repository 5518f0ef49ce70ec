/*
 * Declares the runner entry that opens MissionsFragment through the @Screen annotation.
 */
package sp.app.android.screen.missions;

import sp.app.android.screen.missions.view.MissionsFragment;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface MissionsRunner {

    @Screen(screen = MissionsFragment.class)
    void showMissions(@Runner ScreenRunner runner);
}
