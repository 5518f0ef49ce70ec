/*
 * Serializable value pairing an adapter position with a pixel offset, where NO_ITEM marks an empty
 * position.
 */
package sp.app.android.util;

import android.support.v7.widget.RecyclerView;

import java.io.Serializable;

public final class ScrollPosition implements Serializable {

    public static final int NO_ITEM = RecyclerView.NO_POSITION;

    public final int item;
    public final int offset;

    /**
     * An empty position has NO_ITEM and offset 0, so isValid and hasOffset are both false.
     */
    public ScrollPosition() {
        this(NO_ITEM, 0);
    }

    public ScrollPosition(int item, int offset) {
        this.item = item;
        this.offset = offset;
    }

    public final boolean isValid() {
        return item != NO_ITEM;
    }

    public final boolean hasOffset() {
        // This is true only for a valid item that is shifted from its aligned top.
        return item != NO_ITEM && offset != 0;
    }

}
