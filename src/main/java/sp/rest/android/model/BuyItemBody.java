/*
 * Carries an item id and a price under the JSON keys itemId and price and is built through
 * Builder. equals and hashCode use inline null checks on itemId rather than a helper.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Class representing request to buy item
 */
public class BuyItemBody implements Serializable {
    @SerializedName("itemId")
    private String itemId;
    /**
     * Primitive int, so an unset price is 0, not null, and serializes as 0.
     */
    @SerializedName("price")
    private int price;

    public String getItemId() {
        return itemId;
    }

    public int getPrice() {
        return price;
    }

    private BuyItemBody(Builder builder) {
        itemId = builder.itemId;
        price = builder.price;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BuyItemBody that = (BuyItemBody) o;

        // Price is compared first because it is a cheap int check; itemId then matches when both
        // are null or equal.
        if (price != that.price) return false;
        return itemId != null ? itemId.equals(that.itemId) : that.itemId == null;
    }

    @Override
    public int hashCode() {
        // Example: itemId null and price 50 gives 31*0 + 50 = 50.
        int result = itemId != null ? itemId.hashCode() : 0;
        result = 31 * result + price;
        return result;
    }

    @Override
    public String toString() {
        return "BuyItemBody{" +
                "itemId='" + itemId + '\'' +
                ", price=" + price +
                '}';
    }

    public static class Builder {
        private String itemId;
        private int price;

        /**
         * Copies another body so the price or id can be changed while the other is kept.
         */
        public Builder(BuyItemBody buyItemBody) {
            itemId = buyItemBody.itemId;
            price = buyItemBody.price;
        }

        public Builder() {
        }

        public Builder itemId(String itemId) {
            this.itemId = itemId;
            return this;
        }

        public Builder price(int price) {
            this.price = price;
            return this;
        }

        public BuyItemBody build() {
            return new BuyItemBody(this);
        }
    }
}
