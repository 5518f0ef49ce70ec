/*
 * Immutable description of what the statistics view should draw: whether a load is running, the
 * list of progress rows, the scroll position to restore, and whether a placeholder is shown. It is
 * assembled through the builder and handed to onViewStateRenderRequested.
 */
package sp.app.android.screen.profile_statistics.model;

import sp.app.android.util.ScrollPosition;
import sp.rest.android.const_list.ConstList;

public final class ViewState {

    public final boolean isDataLoading;
    public final ConstList<ProgressState> statistics;
    public final ScrollPosition offset;
    public final boolean isShowingPlaceholder;

    private ViewState(Builder builder) {
        this.isDataLoading = builder.isDataLoading;
        this.statistics = builder.statistics;
        this.offset = builder.offset;
        this.isShowingPlaceholder = builder.isShowingPlaceholder;
    }

    public static final class Builder {

        /**
         * Fields not set on the builder keep Java defaults: false for both flags and null for the
         * list and the offset.
         */
        private boolean isDataLoading;
        private ConstList<ProgressState> statistics;
        private ScrollPosition offset;
        private boolean isShowingPlaceholder;

        public Builder isDataLoading(boolean isDataLoading) {
            this.isDataLoading = isDataLoading;
            return this;
        }

        public Builder statistics(ConstList<ProgressState> statistics) {
            this.statistics = statistics;
            return this;
        }

        public Builder offset(ScrollPosition offset) {
            this.offset = offset;
            return this;
        }

        public Builder isShowingPlaceholder(boolean isShowingPlaceholder) {
            this.isShowingPlaceholder = isShowingPlaceholder;
            return this;
        }

        public ViewState build() {
            return new ViewState(this);
        }
    }
}
