/*
 * Immutable description of one render of the ranking-group screen, built only by the presenter.
 * The mode picks which of the other fields apply. GROUPS fills categoryName and groups, CATEGORIES
 * fills categories, and UNKNOWN covers loading and no-data states, where both lists stay null.
 * verticalOffset carries the registered scroll position back to the view so it can be restored. It
 * is null in the loading state.
 */
package sp.app.android.screen.ranking_group.model;

import sp.app.android.util.ScrollPosition;
import sp.rest.android.const_list.ConstList;

public final class ViewState {

    public enum Mode {
        /**
         * Used while loading and when the model has no list; then only isDataLoading and
         * showPlaceholder carry meaning.
         */
        UNKNOWN,
        /**
         * Chosen when the list holds zero or two or more categories.
         */
        CATEGORIES,
        /**
         * Chosen when the list holds exactly one category, or when a category is passed in
         * ScreenParams.
         */
        GROUPS,
    }

    public final Mode mode;

    public final ScrollPosition verticalOffset;

    public final boolean isDataLoading;

    /**
     * True only when a valid load produced nothing to list. It stays false after a failed load, so
     * an empty screen is not shown as empty data.
     */
    public final boolean showPlaceholder;

    public final String categoryName;

    public final ConstList<GroupItemState> groups;

    public final ConstList<CategoryItemState> categories;

    private ViewState( Builder builder ) {
        mode = builder.mode;
        verticalOffset = builder.verticalOffset;
        isDataLoading = builder.isDataLoading;
        showPlaceholder = builder.showPlaceholder;
        categoryName = builder.categoryName;
        groups = builder.groups;
        categories = builder.categories;
    }

    public static final class Builder {
        /**
         * Defaults to UNKNOWN, so a builder with no mode set yields the loading or no-data style
         * state.
         */
        private Mode mode = Mode.UNKNOWN;
        private boolean isDataLoading;
        private boolean showPlaceholder;
        private String categoryName;

        private ScrollPosition verticalOffset;

        private ConstList<GroupItemState> groups;
        private ConstList<CategoryItemState> categories;

        public Builder() {
        }

        public Builder mode( Mode val ) {
            mode = val;
            return this;
        }

        public Builder verticalOffset( ScrollPosition val ) {
            verticalOffset = val;
            return this;
        }

        public Builder isDataLoading( boolean val ) {
            isDataLoading = val;
            return this;
        }

        public Builder showPlaceholder( boolean val ) {
            showPlaceholder = val;
            return this;
        }

        public Builder categoryName( String val ) {
            categoryName = val;
            return this;
        }

        public Builder groups( ConstList<GroupItemState> val ) {
            groups = val;
            return this;
        }

        public Builder categories( ConstList<CategoryItemState> val ) {
            categories = val;
            return this;
        }

        public ViewState build() {
            return new ViewState( this );
        }
    }
}
