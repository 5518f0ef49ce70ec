/*
 * Posts and removes a single status-bar notification that opens the REST log screen when tapped
 * and offers a dismiss action. showNotification and dismiss use the same notification id, so
 * showing again replaces the existing notification and dismiss cancels it. The dismiss action
 * broadcasts to DismissActionReceiver, which calls dismiss.
 */
package sp.app.android.manager.rest_logger;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import sp.app.android.R;
import sp.app.android.screen.rest_log.view.RestLogActivity;
import sp.app.android.util.Preconditions;

public final class RestLogNotification {

    private static final String REST_LOG_CHANNEL_ID = "REST_LOG_CHANNEL_ID";
    private static final String REST_LOG_CHANNEL_NAME = "REST LOG";
    private static final int REST_LOG_NOTIFICATION_ID = 305414945;

    public static void showNotification(Context context) {
        NotificationManager notificationManager = getNotificationManager(context);

        Intent showLogsIntent = new Intent(context, RestLogActivity.class);
        // SINGLE_TOP keeps an already visible RestLogActivity from being stacked a second time.
        showLogsIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent showLogsIntentPendingIntent = PendingIntent.getActivity(context, 0, showLogsIntent, 0);

        Intent dismissNotificationIntent = new Intent(context, DismissActionReceiver.class);
        dismissNotificationIntent.setAction(context.getString(R.string.action_rest_log_dismiss));
        // FLAG_CANCEL_CURRENT replaces any earlier broadcast intent that has the same request code
        // (the notification id) before a new one is made.
        PendingIntent dismissNotificationPendingIntent = PendingIntent.getBroadcast(context,
                REST_LOG_NOTIFICATION_ID, dismissNotificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Auto-cancel is off, so tapping the notification opens the logs without removing it. The
        // dismiss action or dismiss() clears it.
        Notification.Builder notificationBuilder = new Notification.Builder(context)
                .setContentTitle("REST communication logs")
                .setContentText("Tap to show logs from communication with server")
                .setContentIntent(showLogsIntentPendingIntent)
                .setSmallIcon(R.drawable.status_bar_icon)
                .addAction(R.drawable.status_bar_icon, "dismiss", dismissNotificationPendingIntent)
                .setAutoCancel(false);


        // From Android O a notification needs a channel, and creating a channel with an existing
        // id does not make a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(REST_LOG_CHANNEL_ID, REST_LOG_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder.setChannelId(notificationChannel.getId());
        }
        notificationManager.notify(REST_LOG_NOTIFICATION_ID, notificationBuilder.build());
    }

    public static void dismiss(Context context) {
        getNotificationManager(context).cancel(REST_LOG_NOTIFICATION_ID);
    }

    private static NotificationManager getNotificationManager(Context context) {
        return Preconditions.getNonNull((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }


    public static class DismissActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs when the notification's dismiss action fires.
            dismiss(context);
        }
    }
}
