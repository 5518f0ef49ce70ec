/*
 * Response holding one Boolean flag under the JSON key newNotifications. Built through Builder,
 * which can also copy an existing response. Equality, hashing and text output use
 * java.util.Objects over that flag.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class CheckForNewNotificationResponse implements Serializable {

    /**
     * Boxed Boolean: null means the key was absent, so callers must check before unboxing.
     */
    @SerializedName("newNotifications")
    private Boolean newNotifications;

    /**
     * Private, so instances come from Builder.build or from Gson.
     */
    private CheckForNewNotificationResponse(Builder builder) {
        newNotifications = builder.newNotifications;
    }

    public Boolean getNewNotifications() {
        return newNotifications;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CheckForNewNotificationResponse that = (CheckForNewNotificationResponse) o;
        return Objects.equals(newNotifications, that.newNotifications);
    }

    @Override
    public int hashCode() {
        // Objects.hash gives 31 plus Boolean.hashCode: 1262 for true, 1268 for false, and 31 for
        // null.
        return Objects.hash(newNotifications);
    }

    @Override
    public String toString() {
        return "CheckForNewNotificationResponse{" +
                "newNotifications=" + newNotifications +
                '}';
    }

    public static final class Builder {
        private Boolean newNotifications;

        public Builder() {
        }

        /**
         * Copies the flag from an existing response so a changed copy can be built.
         */
        public Builder(CheckForNewNotificationResponse copy) {
            newNotifications = copy.newNotifications;
        }

        public Builder newNotifications(Boolean val) {
            newNotifications = val;
            return this;
        }

        public CheckForNewNotificationResponse build() {
            return new CheckForNewNotificationResponse(this);
        }
    }
}
