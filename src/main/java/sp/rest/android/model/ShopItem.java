/*
 * Holds one item in a shop listing and exposes only getters; Gson reads and writes its five fields
 * under the SerializedName keys. Code creates instances through the nested Builder, which passes
 * each field to the protected constructor. A Builder can be seeded from an existing item and then
 * have single fields replaced, which yields a modified copy without any setters. Equality and
 * hashing cover all five fields through ObjUtils, so two items match only when id, price,
 * available count, title and picture URL all agree.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import sp.rest.android.utils.ObjUtils;

public class ShopItem implements Serializable {

    public Integer getPrice() {
        return this.price;
    }

    public Integer getAvailable() {
        return this.available;
    }

    public String getId() {
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }

    public String getPictureUrl() {
        return this.pictureUrl;
    }

    /**
     * Protected, so instances come from Builder.build() or a subclass. Each field is taken from
     * the builder at this moment, so later builder calls don't change an item that is already
     * built.
     */
    protected ShopItem(Builder builder) {
        this.price = builder.price;
        this.available = builder.available;
        this.id = builder.id;
        this.title = builder.title;
        this.pictureUrl = builder.pictureUrl;
    }

    @SerializedName("price")
    private Integer price;

    @SerializedName("available")
    private Integer available;

    /**
     * The JSON key is itemId while the Java field is id; renaming either side breaks the mapping.
     */
    @SerializedName("itemId")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("pictureUrl")
    private String pictureUrl;

    /**
     * Uses instanceof rather than getClass(), so a subclass instance can equal a ShopItem when all
     * five fields match.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        else if (!(obj instanceof ShopItem)) {
            return false;
        }
        else {
            ShopItem shopItem = (ShopItem) obj;
            return
                ObjUtils.areEquals(this.id, shopItem.id)
                && ObjUtils.areEquals(this.price, shopItem.price)
                && ObjUtils.areEquals(this.available, shopItem.available)
                && ObjUtils.areEquals(this.title, shopItem.title)
                && ObjUtils.areEquals(this.pictureUrl, shopItem.pictureUrl)
            ;
        }

    }

    @Override
    public int hashCode() {
        // Folds the five field hashes with multiplier 31 and no seed: h(id)·31⁴ + h(price)·31³ +
        // h(available)·31² + h(title)·31 + h(pictureUrl), wrapping on int overflow. The fields are
        // the same ones equals uses, so equal items get equal hashes.
        int hashCode = ObjUtils.hash(id);
        hashCode = hashCode * 31 + ObjUtils.hash(price);
        hashCode = hashCode * 31 + ObjUtils.hash(available);
        hashCode = hashCode * 31 + ObjUtils.hash(title);
        hashCode = hashCode * 31 + ObjUtils.hash(pictureUrl);
        return hashCode;

    }


    public static class Builder {

        private Integer price;
        private Integer available;
        private String id;
        private String title;
        private String pictureUrl;

        /**
         * Seeds every field from source, so calling build() with no other calls yields an item
         * equal to source.
         */
        public Builder(ShopItem source) {
            this.price = source.price;
            this.available = source.available;
            this.id = source.id;
            this.title = source.title;
            this.pictureUrl = source.pictureUrl;
        }

        /**
         * Leaves all fields null, and build() accepts that, so nothing enforces a required field.
         */
        public Builder() {
        }

        public Builder id( String id ) {
            this.id = id;
            return this;
        }

        public Builder pictureUrl( String pictureUrl ) {
            this.pictureUrl = pictureUrl;
            return this;
        }

        public Builder title( String title ) {
            this.title = title;
            return this;
        }

        public Builder price( Integer price) {
            this.price = price;
            return this;
        }


        public Builder available( Integer available) {
            this.available = available;
            return this;
        }


        /**
         * Each call returns a new item, so one builder can be changed and built again to get
         * variants.
         */
        public ShopItem build() {
            return new ShopItem(this);
        }
    }
}
