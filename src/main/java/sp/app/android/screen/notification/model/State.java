/*
 * Saved model state that the notifications Model writes in getCurrentState and reads back in
 * restoreWithState: the notification list, the next-page params and the scroll offset.
 */
package sp.app.android.screen.notification.model;

import sp.app.android.mvp.BaseStateImpl;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.Notification;

public class State extends BaseStateImpl {
    /**
     * Package-private, so only the model package reads it. It is boxed, but restoreWithState
     * unboxes it into an int, so any State to be restored must have it set; getCurrentState always
     * sets it.
     */
    final Integer verticalOffset;
    /**
     * Null here means no next page once restored, since the model checks it against null.
     */
    final String nextPageParams;
    /**
     * Restored into a fresh ArrayList when not null; null restores as no data.
     */
    public final ConstList<Notification> notificationsData;

    private State(Builder builder) {
        notificationsData = builder.notificationsData;
        verticalOffset = builder.verticalOffset;
        nextPageParams = builder.nextPageParams;
    }

    @SuppressWarnings("unused")
    public static final class Builder {
        private ConstList<Notification> notificationsData;
        private Integer verticalOffset;
        private String nextPageParams;

        public Builder() {
        }

        public Builder(State copy) {
            this.notificationsData = copy.notificationsData;
            this.verticalOffset = copy.verticalOffset;
            this.nextPageParams = copy.nextPageParams;
        }

        public Builder notificationsData(ConstList<Notification> val) {
            notificationsData = val;
            return this;
        }

        public Builder verticalOffset(Integer val) {
            verticalOffset = val;
            return this;
        }

        public Builder nextPageParams(String val) {
            nextPageParams = val;
            return this;
        }

        public State build() {
            return new State(this);
        }
    }
}
