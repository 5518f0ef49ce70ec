/*
 * Declares how this screen is started: the @Screen annotation ties showPlannedMissions to
 * PlannedMissionsActivity, launched through the given ScreenRunner.
 */
package sp.app.android.screen.planned_missions;

import sp.app.android.screen.planned_missions.view.PlannedMissionsActivity;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface PlannedMissionsRunner {

    @Screen(screen = PlannedMissionsActivity.class)
    void showPlannedMissions(@Runner ScreenRunner screenRunner);
}
