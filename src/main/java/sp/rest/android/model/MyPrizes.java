/*
 * Holds two ConstList collections, one under the JSON key ordered and one under delivered, set
 * through a nested Builder and read back through two getters. References are passed on unchanged
 * with no copying, so a Builder, a copy-Builder and the built object can all share the same list
 * instances.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import sp.rest.android.const_list.ConstList;

public final class MyPrizes implements Serializable {
    @SerializedName("ordered")
    private ConstList<OrderedItem> mOrdered;

    @SerializedName("delivered")
    private ConstList<DeliveredItem> mDelivered;


    private MyPrizes(final Builder builder)
    {
        mOrdered = builder.mOrdered;
        mDelivered = builder.mDelivered;
    }


    /**
     * Returns the list read from the JSON key ordered, or null if none was set.
     */
    public ConstList<OrderedItem> getGetInProgressMyPrizes() {
        return mOrdered;
    }

    /**
     * Returns the list read from the JSON key delivered, or null if none was set.
     */
    public ConstList<DeliveredItem> getGetMyPrizesSentList() {
        return mDelivered;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Uses instanceof rather than getClass. Because the class is final, the only objects that
        // pass are other MyPrizes.
        if (!(o instanceof MyPrizes)) return false;

        final MyPrizes that = (MyPrizes) o;

        return (mOrdered != null ? mOrdered.equals(that.mOrdered) : that.mOrdered == null) && (mDelivered != null ? mDelivered.equals(that.mDelivered) : that.mDelivered == null);

    }

    @Override
    public int hashCode()
    {
        // A null field counts as 0, so two null lists give a hash of 0.
        int result = mOrdered != null ? mOrdered.hashCode() : 0;
        result = 31 * result + (mDelivered != null ? mDelivered.hashCode() : 0);
        return result;
    }

    public static final class Builder {
        private ConstList<OrderedItem> mOrdered;

        private ConstList<DeliveredItem> mDelivered;


        public Builder()
        {
        }

        public Builder(final MyPrizes other)
        {
            mOrdered = other.mOrdered;
            mDelivered = other.mDelivered;
        }

        public Builder ordered(final ConstList<OrderedItem> ordered)
        {
            mOrdered = ordered;
            return this;
        }

        public Builder delivered(final ConstList<DeliveredItem> delivered)
        {
            mDelivered = delivered;
            return this;
        }

        public MyPrizes build()
        {
            return new MyPrizes(this);
        }
    }
}
