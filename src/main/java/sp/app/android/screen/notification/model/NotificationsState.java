/*
 * Immutable render snapshot that the View receives through onNotificationsRenderRequested: the
 * item states, whether more pages exist, and the scroll offset to restore, built through a
 * Builder.
 */
package sp.app.android.screen.notification.model;

import sp.rest.android.const_list.ConstList;

public class NotificationsState {

    public final boolean hasMoreData;

    public final ConstList<NotificationState> notifications;

    public final int verticalOffset;

    private NotificationsState(Builder builder) {
        hasMoreData = builder.hasMoreData;
        notifications = builder.notifications;
        verticalOffset = builder.verticalOffset;
    }

    @SuppressWarnings("unused")
    public static final class Builder {
        private boolean hasMoreData;
        private ConstList<NotificationState> notifications;
        private int verticalOffset;

        public Builder() {
        }

        /**
         * Starts from an existing state so one field can be changed and the rest kept; the list
         * reference is shared, not copied.
         */
        public Builder(NotificationsState copy) {
            this.hasMoreData = copy.hasMoreData;
            this.notifications = copy.notifications;
            this.verticalOffset = copy.verticalOffset;
        }

        public Builder hasMoreData(boolean val) {
            hasMoreData = val;
            return this;
        }

        public Builder notifications(ConstList<NotificationState> val) {
            notifications = val;
            return this;
        }

        public Builder verticalOffset(int val) {
            verticalOffset = val;
            return this;
        }

        public NotificationsState build() {
            return new NotificationsState(this);
        }
    }
}
