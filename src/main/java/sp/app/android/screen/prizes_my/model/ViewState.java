/*
 * Immutable description of what the screen should show, built by the presenter and handed to the
 * view to render. Fields not set on the Builder keep their defaults: an unset flag is false, and
 * unset items or scroll position are null.
 */
package sp.app.android.screen.prizes_my.model;

import sp.app.android.util.ScrollPosition;
import sp.rest.android.const_list.ConstList;

public final class ViewState {

    public final boolean isDataLoading;

    /**
     * Set when data loaded but there are neither in-progress nor sent prizes; items are then left
     * unset.
     */
    public final boolean showPlaceholder;

    public final ConstList<Item> items;

    public final ScrollPosition scrollPosition;

    private ViewState(Builder builder) {
        isDataLoading = builder.isDataLoading;
        showPlaceholder = builder.showPlaceholder;
        items = builder.items;
        scrollPosition = builder.scrollPosition;
    }

    public static final class Builder {
        private boolean isDataLoading;
        private boolean showPlaceholder;
        private ConstList<Item> items;
        private ScrollPosition scrollPosition;

        public Builder() {
        }

        public Builder isDataLoading(boolean val) {
            isDataLoading = val;
            return this;
        }

        public Builder showPlaceholder(boolean val) {
            showPlaceholder = val;
            return this;
        }

        public Builder items(ConstList<Item> val) {
            items = val;
            return this;
        }

        public Builder scrollPosition(ScrollPosition val) {
            scrollPosition = val;
            return this;
        }

        public ViewState build() {
            return new ViewState(this);
        }
    }
}
