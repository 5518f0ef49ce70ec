/*
 * Holds the full detail record for one shop item: the listing fields plus a description, a
 * delivery time and a list of group names, all read and written by Gson under the SerializedName
 * keys. Code builds instances through the nested Builder, which can start empty or from an
 * existing record and can take groups one at a time or as a whole list. The groups list is copied
 * at each hand-off: when the builder takes a list, when it is seeded from a record, and when
 * build() runs. Readers get the list back as an unmodifiable view.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ShopItemDetails implements Serializable {

    public String getDescription() {
        return description;
    }

    public Integer getDeliveryTime() {
        return deliveryTime;
    }


    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public Integer getPrice() {
        return price;
    }

    public Integer getAvailable() {
        return available;
    }

    public List<String> getGroups() {
        // Returns a read-only view, not a copy: callers can't add or remove groups. A null list
        // stays null rather than becoming an empty list.
        return groups == null ? null : Collections.unmodifiableList(groups);
    }

    /**
     * The JSON key is itemId while the field is id.
     */
    @SerializedName("itemId")
    private String id;
    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("deliveryTime")
    private Integer deliveryTime;

    @SerializedName("price")
    private Integer price;

    @SerializedName("pictureUrl")
    private String pictureUrl;

    @SerializedName("available")
    private Integer available;

    /**
     * When Gson fills this field, it stores the list it parsed directly; only builder-made
     * instances get the copy made in the constructor.
     */
    @SerializedName("groups")
    private List<String> groups;

    /**
     * Private, so the Builder is the only way code can create a record. The groups list is copied
     * so that later addGroups calls on the same builder don't change a record that is already
     * built.
     */
    private ShopItemDetails(Builder builder) {
        this.id = builder.id;
        this.title = builder.title;
        this.description = builder.description;
        this.deliveryTime = builder.deliveryTime;
        this.price = builder.price;
        this.pictureUrl = builder.pictureUrl;
        this.available = builder.available;
        this.groups = builder.groups == null ? null : new ArrayList<String>(builder.groups);
    }

    @Override
    public String toString() {
        return "ShopItemDetails{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", pictureUrl='" + pictureUrl + '\'' +
                ", description='" + description + '\'' +
                ", deliveryTime=" + deliveryTime +
                ", price=" + price +
                ", available=" + available +
                ", groups=" + groups +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ShopItemDetails)) return false;

        ShopItemDetails that = (ShopItemDetails) o;

        // Each check treats two nulls as equal and returns false at the first mismatch. Groups are
        // compared as lists, so both order and duplicates matter.
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (pictureUrl != null ? !pictureUrl.equals(that.pictureUrl) : that.pictureUrl != null)
            return false;
        if (description != null ? !description.equals(that.description) : that.description != null)
            return false;
        if (deliveryTime != null ? !deliveryTime.equals(that.deliveryTime) : that.deliveryTime != null)
            return false;
        if (price != null ? !price.equals(that.price) : that.price != null) return false;
        if (available != null ? !available.equals(that.available) : that.available != null)
            return false;
        return groups != null ? groups.equals(that.groups) : that.groups == null;

    }

    @Override
    public int hashCode() {
        // Starts from the id hash (0 when null), then multiplies by 31 and adds each next field's
        // hash, with null counting as 0. A record with every field null hashes to 0. It covers the
        // same eight fields as equals.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (pictureUrl != null ? pictureUrl.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (deliveryTime != null ? deliveryTime.hashCode() : 0);
        result = 31 * result + (price != null ? price.hashCode() : 0);
        result = 31 * result + (available != null ? available.hashCode() : 0);
        result = 31 * result + (groups != null ? groups.hashCode() : 0);
        return result;
    }


    public static class Builder {

        private String id;
        private String title;
        private String pictureUrl;
        private String description = null;
        private Integer deliveryTime;
        private Integer price;
        private Integer available;
        private List<String> groups;

        public Builder() {
        }

        /**
         * Copies groups into a new list so that adding groups through this builder leaves source
         * unchanged; the other fields are taken by reference.
         */
        public Builder( ShopItemDetails source) {
            this.description = source.description;
            this.deliveryTime = source.deliveryTime;
            this.groups = source.groups != null ? new ArrayList<String>(source.groups) : null;
            this.id = source.id;
            this.title = source.title;
            this.pictureUrl = source.pictureUrl;
            this.price = source.price;
            this.available = source.available;
        }

        public Builder id( String val ) {
            this.id = val;
            return this;
        }

        public Builder title( String val ) {
            this.title = val;
            return this;
        }

        public Builder pictureUrl( String val ) {
            this.pictureUrl = val;
            return this;
        }

        /**
         * Takes a primitive int, so this setter can't put price back to null; a null price comes
         * only from a fresh builder, a copied source or Gson. The same holds for available and
         * deliveryTime.
         */
        public Builder price( int val ) {
            this.price = val;
            return this;
        }

        public Builder available( int val ) {
            this.available = val;
            return this;
        }

        public Builder description(final String value) {
            this.description = value;
            return this;
        }


        public Builder deliveryTime(final int value) {
            this.deliveryTime = value;
            return this;
        }


        /**
         * Replaces any groups gathered so far, including ones from addGroups, with a copy of
         * value; null resets the list to null.
         */
        public Builder groups(final List<String> value) {
            this.groups = value == null ? null : new ArrayList<>(value);
            return this;
        }


        /**
         * Appends one group and creates the list on first use; a null value is ignored rather than
         * stored. Example: new Builder().addGroups("a").addGroups(null).addGroups("b") builds
         * groups [a, b].
         */
        public Builder addGroups(final String value) {
            if (value != null) {
                if (this.groups == null) {
                    this.groups = new ArrayList<String>();
                }
                this.groups.add(value);
            }
            return this;
        }


        /**
         * @return instance of {@link ShopItemDetails}
         */
        public ShopItemDetails build() {
            // Each call returns a new record with its own copy of groups, so the builder stays
            // reusable.
            return new ShopItemDetails(this);
        }
    }
}
