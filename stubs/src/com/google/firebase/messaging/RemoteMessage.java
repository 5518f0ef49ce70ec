/*
 * Stand-in for Firebase's push message, read from a Bundle: "from" is the sender,
 * "notification.title" and "notification.body" make the notification payload, and every other
 * string extra is the data payload.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    public static final String KEY_FROM = "from";
    public static final String KEY_TITLE = "notification.title";
    public static final String KEY_BODY = "notification.body";

    private final String mFrom;
    private final Notification mNotification;
    private final Map<String, String> mData = new HashMap<>();

    public RemoteMessage(Bundle bundle) {
        mFrom = bundle.getString(KEY_FROM);
        String title = bundle.getString(KEY_TITLE);
        String body = bundle.getString(KEY_BODY);
        // Title and body come from notification.title and notification.body here, while Firebase
        // reads the gcm.notification keys. The data map here also keeps any other string extra,
        // where Firebase leaves out its reserved google. and gcm. keys.
        mNotification = title != null || body != null ? new Notification(title, body) : null;
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.equals(KEY_FROM) && !key.equals(KEY_TITLE) && !key.equals(KEY_BODY)) {
                mData.put(key, (String) value);
            }
        }
    }

    public String getFrom() {
        return mFrom;
    }

    public Notification getNotification() {
        return mNotification;
    }

    public Map<String, String> getData() {
        return mData;
    }

    public static class Notification {
        private final String mTitle;
        private final String mBody;

        Notification(String title, String body) {
            mTitle = title;
            mBody = body;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getBody() {
            return mBody;
        }

        @Override
        public String toString() {
            return "Notification{title=" + mTitle + ", body=" + mBody + "}";
        }
    }
}
