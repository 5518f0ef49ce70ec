/*
 * Immutable description of what the ranking filters screen should show: which rankings are
 * switched on, whether keys are loading, the key rows with their selection, the current action, a
 * user count and a scroll position. It is made only through its Builder, and every field except
 * action may stay at its default.
 */
package sp.app.android.screen.ranking_filters.model;

import sp.app.android.util.Preconditions;
import sp.rest.android.const_list.ConstList;

public final class ViewState {
    public final boolean isPredictedRankingEnabled;
    public final boolean isFilteredRankingEnabled;
    public final boolean areKeysLoading;
    /**
     * May be null if the builder never received keys, which differs from an empty list.
     */
    public final ConstList<KeyState> keys;
    public final Action action;
    public final int filteredUsers;
    public final int scrollOffset;

    private ViewState(Builder builder) {
        isPredictedRankingEnabled = builder.isPredictedRankingEnabled;
        isFilteredRankingEnabled = builder.isFilteredRankingEnabled;
        areKeysLoading = builder.areKeysLoading;
        keys = builder.keys;
        // Action is the only field passed through Preconditions.getNonNull; the others are copied
        // unchecked and may be null, false or zero.
        action = Preconditions.getNonNull(builder.action);
        filteredUsers = builder.filteredUsers;
        scrollOffset = builder.scrollOffset;
    }

    /**
     * Whoever builds the state chooses this value, and nothing here checks it against the two
     * enabled flags; for example, PREDICTED with isPredictedRankingEnabled false is accepted.
     */
    public enum Action {
        NONE,
        LOADING,
        FILTERED,
        PREDICTED
    }

    public static final class Builder {
        private boolean isPredictedRankingEnabled;
        private boolean isFilteredRankingEnabled;
        private boolean areKeysLoading;
        private ConstList<KeyState> keys;
        private Action action;
        private int filteredUsers;
        private int scrollOffset;

        public Builder() {
        }

        public Builder isPredictedRankingEnabled(boolean val) {
            isPredictedRankingEnabled = val;
            return this;
        }

        public Builder isFilteredRankingEnabled(boolean val) {
            isFilteredRankingEnabled = val;
            return this;
        }

        public Builder areKeysLoading(boolean val) {
            areKeysLoading = val;
            return this;
        }

        public Builder keys(ConstList<KeyState> val) {
            keys = val;
            return this;
        }

        public Builder action(Action val) {
            action = val;
            return this;
        }

        public Builder filteredUsers(int val) {
            filteredUsers = val;
            return this;
        }

        public Builder scrollOffset(int val) {
            scrollOffset = val;
            return this;
        }

        public ViewState build() {
            return new ViewState(this);
        }
    }
}
