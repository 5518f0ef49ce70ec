/*
 * Routes a tapped notification to a screen chosen by its type string.
 * openScreenBasedOnNotificationType maps each type to one private opener. The main-tab cases
 * launch MainActivity through a screen runner in a cleared task, while the post, player, mission
 * and notification-list cases build a task stack with MainActivity beneath the target so Back
 * lands on a main tab. Extras travel under literal keys that the receiving activities must read
 * with the same strings.
 */
package sp.app.android.util;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.TaskStackBuilder;

import sp.app.android.screen.main.MainRunner;
import sp.app.android.screen.main.model.PageId;
import sp.app.android.screen.main.model.ScreenParams;
import sp.app.android.screen.main.view.MainActivity;
import sp.app.android.screen.missions_details.view.MissionsDetailsActivity;
import sp.app.android.screen.notification.view.NotificationActivity;
import sp.app.android.screen.player_profile.view.PlayerProfileActivity;
import sp.app.android.screen.prizes.model.Page;
import sp.app.android.screen.social_post.view.SocialPostActivity;
import sp.app.android.screen.splash.model.NotificationData;
import sp.log.android.SpLog;
import sp.screenrunner.android.ScreenRunnerFactory;
import sp.screenrunner.android.runner.ActivityRunner;

public class NotificationTypeScreenHelper {
    /**
     * Values compared against NotificationData.type; the switch is case-sensitive, so incoming
     * type strings must match exactly.
     */
    public static final String NEWMISSION = "newMission";
    public static final String MISSIONTRYHARD = "missionTryHard";
    public static final String MISSIONAPPROVED = "missionApproved";
    public static final String YELLOWCARD = "yellowCard";
    public static final String PRIZEREADY = "prizeReady";
    public static final String NEWLIKE = "newLike";
    public static final String NEWCOMMENT = "newComment";
    public static final String NEWFOLLOWER = "newFollower";
    public static final String MISSINGYOU = "missingYou";
    public static final String OTHER = "other";

    private static final String TAG = NotificationTypeScreenHelper.class.getSimpleName();

    public static void openScreenBasedOnNotificationType(NotificationData notification, Activity activity) {
        SpLog.d(TAG, "opening page from notification type: " + notification.type);
        // Switching on a null type throws NullPointerException; the id-based cases pass
        // notification.id to the opener unchecked.
        switch (notification.type) {
            case NEWMISSION:
            case MISSINGYOU:
                openMainPage(activity, PageId.MISSIONS, null);
                break;
            case NEWLIKE:
            case NEWCOMMENT:
                openPostPage(activity, notification.id);
                break;
            case NEWFOLLOWER:
                openPlayerPage(activity, notification.id);
                break;
            case MISSIONTRYHARD:
            case MISSIONAPPROVED:
                openMissionDetailsPage(activity, notification.id);
                break;
            case PRIZEREADY:
                openMainPage(activity, PageId.PRIZES, Page.MY_PRIZES.getId());
                break;
            case YELLOWCARD:
                openMainPage(activity, PageId.SOCIAL, null);
                break;
            case OTHER:
                openNotificationPage(activity);
                break;
            // Any unrecognized type falls back to the map tab.
            default:
                openMainPage(activity, PageId.MAP, null);
                break;
        }
    }

    /**
     * subPageId may be null; prize notifications pass the MY_PRIZES id to select a sub-page inside
     * the prizes page.
     */
    private static void openMainPage(Activity activity, PageId pageId, Integer subPageId) {
        MainRunner mainRunner = new ScreenRunnerFactory().create(MainRunner.class);
        mainRunner.showMain(
                new ScreenParams.Builder()
                        .initialPage(pageId)
                        .subPage(subPageId)
                        .build(),
                new ActivityRunner(activity) {
                    @Override
                    protected void configureIntent(Intent intent) {
                        super.configureIntent(intent);

                        // setFlags replaces whatever flags the superclass set; NEW_TASK with
                        // CLEAR_TASK starts MainActivity at the root of a cleared task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }
                });
    }

    /**
     * Builds MainActivity on the social tab with the post screen on top;
     * addNextIntentWithParentStack also inserts any parents MainActivity declares, and
     * startActivities launches the whole stack at once.
     */
    private static void openPostPage(Activity activity, String postId) {
        ScreenParams mainScreenParams = new ScreenParams.Builder()
                .initialPage(PageId.SOCIAL)
                .build();

        Intent postIntent = new Intent(activity, SocialPostActivity.class)
                .putExtra("KEY_SCREEN_PARAMS_POST_ID", postId);
        Intent mainIntent = new Intent(activity, MainActivity.class)
                .putExtra("KEY_SCREEN_PARAMS", mainScreenParams);

        // Order matters: the first intent added is the bottom of the stack and the last is the one
        // shown.
        TaskStackBuilder.create(activity)
                .addNextIntentWithParentStack(mainIntent)
                .addNextIntent(postIntent)
                .startActivities();
    }

    /**
     * Same pattern with the map tab under the player profile, which receives the id wrapped in its
     * own ScreenParams.
     */
    private static void openPlayerPage(Activity activity, String id) {
        ScreenParams mainScreenParams = new ScreenParams.Builder()
                .initialPage(PageId.MAP)
                .build();

        // Fully qualified because the imported ScreenParams belongs to the main screen; the player
        // profile has its own class.
        sp.app.android.screen.player_profile.model.ScreenParams playerProfileScreenParams =
                new sp.app.android.screen.player_profile.model.ScreenParams(id);
        Intent profileIntent = new Intent(activity, PlayerProfileActivity.class)
                .putExtra("KEY_SCREEN_PARAMS", playerProfileScreenParams);
        Intent mainIntent = new Intent(activity, MainActivity.class)
                .putExtra("KEY_SCREEN_PARAMS", mainScreenParams);

        TaskStackBuilder.create(activity)
                .addNextIntentWithParentStack(mainIntent)
                .addNextIntent(profileIntent)
                .startActivities();
    }

    private static void openMissionDetailsPage(Activity activity, String missionId) {
        ScreenParams mainScreenParams = new ScreenParams.Builder()
                .initialPage(PageId.MISSIONS)
                .build();

        // The mission id goes under a lower-case key, unlike the other extras, so the detail
        // screen must read exactly this string.
        Intent missionDetailsIntent = new Intent(activity, MissionsDetailsActivity.class)
                .putExtra("key_mission_id", missionId);
        Intent mainIntent = new Intent(activity, MainActivity.class)
                .putExtra("KEY_SCREEN_PARAMS", mainScreenParams);

        TaskStackBuilder.create(activity)
                .addNextIntentWithParentStack(mainIntent)
                .addNextIntent(missionDetailsIntent)
                .startActivities();
    }


    private static void openNotificationPage(Activity activity) {
        ScreenParams mainScreenParams = new ScreenParams.Builder()
                .initialPage(PageId.MAP)
                .build();

        Intent mainIntent = new Intent(activity, MainActivity.class)
                .putExtra("KEY_SCREEN_PARAMS", mainScreenParams);
        // The notification list takes no extras; only the main screen below it is told to open the
        // map tab.
        Intent notificationIntent = new Intent(activity, NotificationActivity.class);

        TaskStackBuilder.create(activity)
                .addNextIntentWithParentStack(mainIntent)
                .addNextIntent(notificationIntent)
                .startActivities();
    }
}
