/*
 * Immutable description of what the comparison screen should show: a loading flag, the list rows
 * and the scroll position to restore. The presenter builds a fresh one for each render. The
 * loading state sets only isLoading, so its items and scrollPosition stay null, while data states
 * set all three.
 */
package sp.app.android.screen.player_statistics_compare.model;

import sp.app.android.screen.player_statistics_compare.view.Item;
import sp.app.android.util.ScrollPosition;
import sp.rest.android.const_list.ConstList;

public final class ViewState {
    public final boolean isLoading;
    public final ConstList<Item> items;
    public final ScrollPosition scrollPosition;

    private ViewState(Builder builder) {
        isLoading = builder.isLoading;
        items = builder.items;
        scrollPosition = builder.scrollPosition;
    }

    public static final class Builder {
        private boolean isLoading;
        private ConstList<Item> items;
        private ScrollPosition scrollPosition;

        public Builder() {
        }

        public Builder isLoading(boolean val) {
            isLoading = val;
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

        /**
         * Fields never set keep Java defaults, false for isLoading and null for the references.
         */
        public ViewState build() {
            return new ViewState(this);
        }
    }
}
