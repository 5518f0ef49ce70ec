/*
 * Immutable description of one render of the prize screen: loader visibility, placeholder
 * visibility and the items to show. The presenter creates it and the fragment applies it. Builder
 * fields left unset keep Java defaults, so a state built with only isDataLoading(true) has no
 * placeholder and null items.
 */
package sp.app.android.screen.prizes_all.model;

import android.support.annotation.NonNull;

import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.ShopItem;

public final class ViewState {

    public final boolean isDataLoading;
    public final boolean showPlaceholder;
    /**
     * May be null; the fragment then shows an empty grid because its item count becomes zero.
     */
    public final ConstList<ShopItem> shopItems;

    private ViewState(@NonNull final Builder builder) {
        isDataLoading = builder.isDataLoading;
        showPlaceholder = builder.showPlaceholder;
        shopItems = builder.shopItems;
    }

    public static final class Builder {

        private boolean isDataLoading;
        private boolean showPlaceholder;
        private ConstList<ShopItem> shopItems;

        public Builder isDataLoading(boolean isDataLoading) {
            this.isDataLoading = isDataLoading;
            return this;
        }

        public Builder showPlaceholder(boolean showPlaceholder) {
            this.showPlaceholder = showPlaceholder;
            return this;
        }

        public Builder shopItems(ConstList<ShopItem> shopItems) {
            this.shopItems = shopItems;
            return this;
        }

        @SuppressWarnings("ConstantConditions")
        public ViewState build() {
            return new ViewState(this);
        }

    }
}
