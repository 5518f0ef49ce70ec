/*
 * Immutable description of what the view should draw: a loading flag, the list rows and the scroll
 * position to restore. The presenter's loading state sets only the flag to true, leaving items and
 * offset null. The view must therefore cope with null items whenever isDataLoading is true.
 */
package sp.app.android.screen.profile_about.model;

import sp.app.android.util.ScrollPosition;
import sp.rest.android.const_list.ConstList;

public class ViewState {

    public final boolean isDataLoading;

    public final ConstList<ProfileDataItem> items;

    public final ScrollPosition offset;

    private ViewState(Builder builder) {
        this.items = builder.items;
        this.offset = builder.offset;
        this.isDataLoading = builder.isDataLoading;
    }

    public static final class Builder {
        private ConstList<ProfileDataItem> items;
        private ScrollPosition offset;
        private boolean isDataLoading;

        public Builder items(ConstList<ProfileDataItem> items) {
            this.items = items;
            return this;
        }

        public Builder offset(ScrollPosition offset) {
            this.offset = offset;
            return this;
        }

        public Builder isDataLoading(boolean isDataLoading) {
            this.isDataLoading = isDataLoading;
            return this;
        }

        public ViewState build() {
            return new ViewState(this);
        }
    }
}
