/*
 * Immutable display data for one notification: message, date as a long, unread flag, avatar URL,
 * type and action id, filled in through a Builder. Any field the builder never sets keeps Java's
 * default of null, 0 or false.
 */
package sp.app.android.screen.notification.model;

import sp.rest.android.model.Notification;

public class NotificationState {

    public final String message;

    public final long date;

    public final boolean unread;

    public final String avatarUrl;

    public final Notification.Type type;

    public final String actionId;

    /**
     * The private constructor means instances come only from the Builder; each value is copied, so
     * later builder changes don't affect built objects.
     */
    private NotificationState(Builder builder) {
        message = builder.message;
        date = builder.date;
        unread = builder.unread;
        avatarUrl = builder.avatarUrl;
        type = builder.type;
        actionId = builder.actionId;
    }

    @SuppressWarnings("unused")
    public static final class Builder {
        private String message;
        private long date;
        private boolean unread;
        private String avatarUrl;
        private Notification.Type type;
        private String actionId;

        public Builder() {
        }

        public Builder message(String val) {
            message = val;
            return this;
        }

        public Builder date(long val) {
            date = val;
            return this;
        }

        public Builder unread(boolean val) {
            unread = val;
            return this;
        }

        public Builder avatarUrl(String val) {
            avatarUrl = val;
            return this;
        }

        public Builder type(Notification.Type val) {
            type = val;
            return this;
        }

        public Builder actionId(String val) {
            actionId = val;
            return this;
        }

        /**
         * Each call makes a new instance, so one builder can produce several states that differ in
         * a few fields.
         */
        public NotificationState build() {
            return new NotificationState(this);
        }
    }
}
