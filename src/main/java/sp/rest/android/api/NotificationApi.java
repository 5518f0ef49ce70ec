/*
 * Checks for new notifications, loads notification pages, and fetches the notifications typed for
 * the map.
 */
package sp.rest.android.api;

import retrofit2.http.GET;
import retrofit2.http.Path;

import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.CheckForNewNotificationResponse;
import sp.rest.android.model.NotificationOnMap;
import sp.rest.android.model.Notifications;
import sp.rest.android.restcall.RestCall;

public interface NotificationApi {
    @GET("notifications/checkForNew")
    RestCall<CheckForNewNotificationResponse> checkForNewNotification();

    @GET("notifications")
    RestCall<Notifications> getNotifications();

    /**
     * This overload appends followParams unencoded, directly after 'notifications', so a query
     * string or path suffix the caller passes is used as given.
     */
    @GET("notifications{followParams}")
    RestCall<Notifications> getNotifications(@Path(encoded = true, value = "followParams") String followParams);

    @GET("notifications/onMap")
    RestCall<ConstList<NotificationOnMap>> getNotificationsOnMap();
}
