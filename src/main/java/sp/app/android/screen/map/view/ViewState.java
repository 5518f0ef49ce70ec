/*
 * Immutable snapshot of the map screen's view: whether status is loading, whether a new season has
 * started, the list of items and the map offset, assembled through Builder.
 */
package sp.app.android.screen.map.view;

import android.support.annotation.NonNull;

import sp.app.android.screen.map.model.Item;
import sp.app.android.screen.map.model.MapOffset;
import sp.rest.android.const_list.ConstList;

public final class ViewState {

    public final boolean isStatusLoading;
    public final boolean isNewSeason;
    @NonNull
    public final ConstList<Item> items;
    @NonNull
    public final MapOffset mapOffset;

    /**
     * constructor for ViewState
     * {@see Builder}
     */
    private ViewState(final Builder builder) {
        isStatusLoading = builder.isStatusLoading;
        isNewSeason = builder.isNewSeason;
        items = builder.items;
        mapOffset = builder.mapOffset;
    }

    /**
     * Setters return the builder so calls chain, and the last call for a field wins.
     */
    public static final class Builder {

        private boolean isStatusLoading;
        private boolean isNewSeason;
        private ConstList<Item> items;
        private MapOffset mapOffset;

        public Builder isStatusLoading(final boolean value) {
            isStatusLoading = value;
            return this;
        }

        public Builder isNewSeason(final boolean value) {
            isNewSeason = value;
            return this;
        }

        public Builder items(@NonNull final ConstList<Item> value) {
            items = value;
            return this;
        }

        public Builder mapOffset(@NonNull final MapOffset value) {
            mapOffset = value;
            return this;
        }

        /**
         * Copies the builder's current values; booleans never set are false, and the same builder
         * can produce further states.
         */
        public ViewState build() {
            return new ViewState(this);
        }
    }
}
