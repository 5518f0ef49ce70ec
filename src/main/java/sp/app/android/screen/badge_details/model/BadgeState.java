/*
 * Immutable per-page snapshot the Presenter builds for one badge: the badge data, the level index
 * to show and the scroll offset to restore. The Builder collects the values, and build() copies
 * them into the final fields.
 */
package sp.app.android.screen.badge_details.model;

import sp.rest.android.model.BadgeItem;

public final class BadgeState {

    public final BadgeItem badgeItem;
    public final int selectedLevel;
    public final int scrollOffset;

    private BadgeState(Builder builder) {
        badgeItem = builder.badgeItem;
        selectedLevel = builder.selectedLevel;
        scrollOffset = builder.scrollOffset;
    }

    public static final class Builder {
        private BadgeItem badgeItem;
        /**
         * An unset level and offset stay 0, meaning the first level and the top of the page.
         */
        private int selectedLevel;
        private int scrollOffset;

        public Builder badgeItem(BadgeItem badgeItem) {
            this.badgeItem = badgeItem;
            return this;
        }

        public Builder selectedLevel(int selectedLevel) {
            this.selectedLevel = selectedLevel;
            return this;
        }

        public Builder scrollOffset(int scrollOffset) {
            this.scrollOffset = scrollOffset;
            return this;
        }

        public BadgeState build() {
            return new BadgeState(this);
        }
    }
}
