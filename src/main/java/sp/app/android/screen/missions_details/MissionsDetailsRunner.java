/*
 * Declares two ways to open the mission details activity through the screen runner. Both pass the
 * mission id under "key_mission_id"; one also takes a request id marked @Request.
 */
package sp.app.android.screen.missions_details;

import sp.app.android.screen.missions_details.view.MissionsDetailsActivity;
import sp.screenrunner.android.annotation.Param;
import sp.screenrunner.android.annotation.Request;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface MissionsDetailsRunner {

    /**
     * The overload with a request id suits a caller that needs a result it can match to this
     * request.
     */
    @Screen(
            screen = MissionsDetailsActivity.class)
    void showMissionsDetails(
            @Request int requestId,
            @Param(key = "key_mission_id") String missionId,
            @Runner ScreenRunner screenRunner);

    @Screen(
            screen = MissionsDetailsActivity.class)
    void showMissionsDetails(
            @Param(key = "key_mission_id") String missionId,
            @Runner ScreenRunner screenRunner);
}
