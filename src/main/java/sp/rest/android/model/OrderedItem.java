/*
 * Records one item a user ordered: title, item ID, order time and picture URL, all mapped by Gson,
 * with the ID taken from the JSON key "itemId". Instances are built through the nested Builder,
 * whose with-prefixed setters each return the builder for chaining, and they expose read-only
 * getters. equals, hashCode and toString all cover the same four fields. Null fields are compared
 * and hashed through java.util.Objects.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * Item ordered by user.
 */
public class OrderedItem implements Serializable {

    @SerializedName("title")
    private String title;

    /**
     * The field name id differs from the JSON key "itemId". Renaming the field keeps the JSON
     * form; changing the annotation does not.
     */
    @SerializedName("itemId")
    private String id;

    @SerializedName("ordered")
    private TimePoint ordered;

    @SerializedName("pictureUrl")
    private String pictureUrl;

    private OrderedItem(Builder builder) {
        title = builder.title;
        id = builder.id;
        ordered = builder.ordered;
        pictureUrl = builder.pictureUrl;
    }

    /**
     * Returns item title.
     */
    public String getItemTitle() {
        return title;
    }

    /**
     * Returns item ID.
     */
    public String getItemId() {
        return id;
    }

    /**
     * Returns date the item was ordered.
     */
    public TimePoint getItemDateOrdered() {
        return ordered;
    }

    /**
     * Returns picture URL of the item.
     */
    public String getPictureUrl() {
        return pictureUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OrderedItem that = (OrderedItem) o;

        // Objects.equals treats two nulls as equal, so two items with all fields null compare
        // equal.
        return Objects.equals(title, that.title) &&
                Objects.equals(id, that.id) &&
                Objects.equals(ordered, that.ordered) &&
                Objects.equals(pictureUrl, that.pictureUrl);
    }

    @Override
    public int hashCode() {
        // Objects.hash puts the four values in an array and hashes them in order, with null
        // counting as 0.
        return Objects.hash(title, id, ordered, pictureUrl);
    }

    @Override
    public String toString() {
        return "OrderedItem{" +
                "title='" + title + '\'' +
                ", id='" + id + '\'' +
                ", ordered=" + ordered +
                ", pictureUrl='" + pictureUrl + '\'' +
                '}';
    }

    public static final class Builder {
        private String title;
        private String id;
        private TimePoint ordered;
        private String pictureUrl;

        public Builder() {
        }

        public Builder withTitle(String val) {
            title = val;
            return this;
        }

        public Builder withId(String val) {
            id = val;
            return this;
        }

        public Builder withOrdered(TimePoint val) {
            ordered = val;
            return this;
        }

        public Builder withPictureUrl(String val) {
            pictureUrl = val;
            return this;
        }

        /**
         * Each call makes a new item from the builder's current values; any values never set stay
         * null.
         */
        public OrderedItem build() {
            return new OrderedItem(this);
        }
    }

}
