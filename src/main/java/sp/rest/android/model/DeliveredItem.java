/*
 * Immutable record of a delivered item: title, identifier, send time as a TimePoint, and picture
 * URL, filled from JSON or through the nested Builder. Equality and hashing cover all four fields
 * through java.util.Objects helpers, so two items are equal only when every field matches or is
 * null on both sides.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class DeliveredItem implements Serializable {

    @SerializedName("title")
    private String title;
    /**
     * The JSON key is "itemId" while the field is id, so renaming the field does not change the
     * wire name.
     */
    @SerializedName("itemId")
    private String id;
    /**
     * When both are non-null, sent is compared through TimePoint's own equals via Objects.equals.
     */
    @SerializedName("sent")
    private TimePoint sent;
    @SerializedName("pictureUrl")
    private String pictureUrl;

    private DeliveredItem(Builder builder) {
        title = builder.title;
        id = builder.id;
        sent = builder.sent;
        pictureUrl = builder.pictureUrl;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeliveredItem that = (DeliveredItem) o;

        // Fields are checked in the order title, id, sent, pictureUrl, and the check stops at the
        // first mismatch.
        return Objects.equals(title, that.title)
                && Objects.equals(id, that.id)
                && Objects.equals(sent, that.sent)
                && Objects.equals(pictureUrl, that.pictureUrl);
    }

    @Override public int hashCode() {
        // Objects.hash uses the same four fields as equals, so equal items get equal hashes; the
        // argument order affects the value.
        return Objects.hash(title, id, sent, pictureUrl);
    }

    @Override public String toString() {
        return "DeliveredItem{" +
                "title='" + title + '\'' +
                ", id='" + id + '\'' +
                ", sent=" + sent +
                ", pictureUrl='" + pictureUrl + '\'' +
                '}';
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public TimePoint getSent() {
        return sent;
    }

    /**
     * Returns the value mapped from "pictureUrl".
     */
    public String getUrl() {
        return pictureUrl;
    }

    /**
     * This builder has no copy constructor, and any field left unset stays null in the built item.
     */
    public static final class Builder {
        private String title;
        private String id;
        private TimePoint sent;
        private String pictureUrl;

        public Builder() {
        }

        public DeliveredItem.Builder withTitle(String val) {
            title = val;
            return this;
        }

        public DeliveredItem.Builder withId(String val) {
            id = val;
            return this;
        }

        public DeliveredItem.Builder withSent(TimePoint val) {
            sent = val;
            return this;
        }

        public DeliveredItem.Builder withPictureUrl(String val) {
            pictureUrl = val;
            return this;
        }

        public DeliveredItem build() {
            return new DeliveredItem(this);
        }
    }
}
