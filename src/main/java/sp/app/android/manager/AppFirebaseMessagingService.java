/*
 * Receives push messages and turns the ones that carry a notification payload into local
 * broadcasts for the rest of the app. Each such message sends NEW_NOTIFICATION. When its data map
 * also holds a "type" of "missingYou" or "newMission", a NEW_MISSION broadcast follows. Messages
 * without a notification part are ignored, even if they carry data.
 */
package sp.app.android.manager;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import sp.log.android.SpLog;

public class AppFirebaseMessagingService extends FirebaseMessagingService {

    public static final String KEY_ID = "objectId";
    public static final String KEY_NOTIFICATION_TYPE = "type";
    public static final String NEW_NOTIFICATION = "new_notification";
    public static final String NEW_MISSION = "new_mission";
    private static final String TAG = AppFirebaseMessagingService.class.getSimpleName();

    /**
     * Created in onCreate and used by onMessageReceived, which reads it without a null check.
     */
    private LocalBroadcastManager mBroadcaster;

    @Override
    public void onCreate() {
        mBroadcaster = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        RemoteMessage.Notification notificationFireBase = remoteMessage.getNotification();

        if (notificationFireBase != null) {

            SpLog.d(TAG, "From: " + remoteMessage.getFrom());
            SpLog.d(TAG, "Notification Message Body: " + notificationFireBase.toString());
            mBroadcaster.sendBroadcast(new Intent(NEW_NOTIFICATION));

            Map<String, String> data = remoteMessage.getData();

            // Data is only inspected after the notification broadcast has gone out, so a missing
            // or unrecognised type leaves that single broadcast as the whole outcome.
            if (data != null && !data.isEmpty() && data.get(KEY_NOTIFICATION_TYPE) != null) {
                String type = remoteMessage.getData().get(KEY_NOTIFICATION_TYPE);
                switch (type) {
                    case "missingYou":
                    case "newMission":
                        mBroadcaster.sendBroadcast(new Intent(NEW_MISSION));
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
