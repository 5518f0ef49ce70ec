/*
 * Immutable description of one rendering of the ranking screen. The presenter builds it for either
 * a loading phase or a loaded phase and hands it whole to the view.
 */
package sp.app.android.screen.ranking.model;

import sp.app.android.screen.ranking_division.model.DivisionData;
import sp.rest.android.const_list.ConstList;

public class ViewState {

    /**
     * Null in current-season mode; in history mode it holds the season's name.
     */
    public final String title;

    /**
     * True only in loading states, where divisions and selectedDivisionIdx are both null.
     */
    public final boolean isDataLoading;

    /**
     * Enabled only in current-season mode after a successful load that produced at least one
     * division.
     */
    public final boolean isFilterEnabled;

    /**
     * True only when a load succeeded but produced no divisions; a failed load shows neither the
     * list nor the empty state.
     */
    public final boolean showEmptyState;

    /**
     * Null while loading; it may be empty after a failed load or an empty result.
     */
    public final ConstList<DivisionData> divisions;

    /**
     * Chosen by DivisionUtils.findInitialDivision from the registered index and the user id; null
     * while loading.
     */
    public final Integer selectedDivisionIdx;

    private ViewState(final Builder builder) {
        title = builder.title;
        isDataLoading = builder.isDataLoading;
        isFilterEnabled = builder.isFilterEnabled;
        showEmptyState = builder.showEmptyState;
        divisions = builder.divisions;
        selectedDivisionIdx = builder.selectedDivisionIdx;
    }

    public static final class Builder {

        private String title;

        private boolean isDataLoading;

        private boolean isFilterEnabled;

        private boolean showEmptyState;

        private ConstList<DivisionData> divisions;

        private Integer selectedDivisionIdx;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder isDataLoading(boolean isDataLoading) {
            this.isDataLoading = isDataLoading;
            return this;
        }

        public Builder isFilterEnabled(boolean isFilterEnabled) {
            this.isFilterEnabled = isFilterEnabled;
            return this;
        }

        public Builder showEmptyState(boolean showEmptyState) {
            this.showEmptyState = showEmptyState;
            return this;
        }

        public Builder divisions(ConstList<DivisionData> divisions) {
            this.divisions = divisions;
            return this;
        }

        public Builder selectedDivisionIdx(Integer selectedDivisionIdx) {
            this.selectedDivisionIdx = selectedDivisionIdx;
            return this;
        }

        public ViewState build() {
            return new ViewState(this);
        }

    }

}
