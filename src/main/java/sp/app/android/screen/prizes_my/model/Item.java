/*
 * Models one row of the prizes list as an immutable tagged value, where type decides which other
 * field matters. The private constructor makes the four factory methods the only way to build a
 * row. Section and empty rows carry only a title resource, while ordered and delivered rows carry
 * only their payload.
 */
package sp.app.android.screen.prizes_my.model;

import android.support.annotation.IntDef;
import android.support.annotation.StringRes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import sp.rest.android.model.DeliveredItem;
import sp.rest.android.model.OrderedItem;

public final class Item {

    /**
     * Source-retained, so lint can check that an int passed as a type is one of the four constants
     * below.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {TYPE_SECTION, TYPE_ORDERED, TYPE_DELIVERED, TYPE_EMPTY})
    public @interface Type {
    }

    public static final int TYPE_SECTION = 1;

    public static final int TYPE_ORDERED = 2;

    public static final int TYPE_DELIVERED = 3;

    public static final int TYPE_EMPTY = 4;

    @Type
    public final int type;

    /**
     * String resource id for section and empty rows; it is 0 for ordered and delivered rows.
     */
    @StringRes
    public final int title;

    public final OrderedItem orderedItem;

    public final DeliveredItem deliveredItem;

    public static Item createSection(@StringRes int title) {
        return new Item(TYPE_SECTION, title, null, null);
    }

    public static Item createEmpty(@StringRes int title) {return new Item(TYPE_EMPTY, title, null, null);}

    public static Item createDelivered(DeliveredItem deliveredItem) {
        return new Item(TYPE_DELIVERED, 0, null, deliveredItem);
    }

    public static Item createOrdered(OrderedItem orderedItem) {
        return new Item(TYPE_ORDERED, 0, orderedItem, null);
    }

    private Item(@Type int type, @StringRes int title, OrderedItem orderedItem, DeliveredItem deliveredItem) {
        this.type = type;
        this.title = title;
        this.orderedItem = orderedItem;
        this.deliveredItem = deliveredItem;
    }

}
