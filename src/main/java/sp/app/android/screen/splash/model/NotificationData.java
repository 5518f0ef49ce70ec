/*
 * Holds an immutable pair of notification type and id, set through Builder. Any field not set on
 * the builder stays null. It is Serializable, and the splash View contract passes it along with
 * its login, notification and package-download screen requests.
 */
package sp.app.android.screen.splash.model;

import java.io.Serializable;

public class NotificationData implements Serializable {

    public final String type;
    public final String id;

    private NotificationData(final Builder builder) {
        type = builder.type;
        id = builder.id;
    }

    public static final class Builder {

        private String type;
        private String id;

        public Builder() {
        }

        public Builder withType(final String val) {
            type = val;
            return this;
        }

        public Builder withId(final String val) {
            id = val;
            return this;
        }

        public NotificationData build() {
            return new NotificationData(this);
        }
    }

}
