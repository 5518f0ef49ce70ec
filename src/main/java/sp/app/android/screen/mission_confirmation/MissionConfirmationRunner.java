package sp.app.android.screen.mission_confirmation;

import java.util.List;

import sp.app.android.screen.mission_confirmation.view.MissionConfirmationActivity;
import sp.rest.android.model.Artifact;
import sp.rest.android.model.MissionDetailsVerificationMethods;
import sp.screenrunner.android.annotation.Param;
import sp.screenrunner.android.annotation.Request;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

/**
 * <p>
 * Runner class for Mission Confirmation. Runner class should be used if developer wants to
 * start the mission confirmation screen, without knowing the details
 * <p>
 **/
public interface MissionConfirmationRunner {
    /**
     * Start the mission confirmation activity in adding execution context
     * Context for mission confirmation screen is transferred by parameters
     *
     * @param requestCode          - request code
     * @param missionId            - id of mission
     * @param verificationMethods  - verification methods for current mission
     * @param screenRunner         - new instance of {@link ScreenRunner}
     */
    @Screen(screen = MissionConfirmationActivity.class)
    void showNewMissionConfirmation(
            @Request int requestCode,
            @Param(key = "key_mission_id") String missionId,
            @Param(key = "key_verification_methods") List<MissionDetailsVerificationMethods> verificationMethods,
            @Runner ScreenRunner screenRunner);

    /**
     * Start the mission confirmation activity with showing existing result
     * Context for mission confirmation screen is transferred by parameters
     *
     * @param requestCode          - request code
     * @param executionId          - id current mission artifact belongs to
     * @param verificationMethods  - verification methods for current mission
     * @param artifacts            - artifacts user attached to current mission
     * @param screenRunner         - new instance of {@link ScreenRunner}
     */
    @Screen(screen = MissionConfirmationActivity.class)
    void showEditMissionConfirmation(
            @Request int requestCode,
            @Param(key = "key_execution_id") String executionId,
            @Param(key = "key_verification_methods") List<MissionDetailsVerificationMethods> verificationMethods,
            @Param(key = "key_artifacts") List<Artifact> artifacts,
            @Runner ScreenRunner screenRunner);
}
