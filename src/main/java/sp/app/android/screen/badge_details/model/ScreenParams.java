/*
 * Launch arguments for the badge details screen: the list of badges to page through and the index
 * to open first. It is Serializable so it can be passed as a screen parameter, and it is built
 * once through Builder.
 */
package sp.app.android.screen.badge_details.model;

import java.io.Serializable;

import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.BadgeItem;

public final class ScreenParams implements Serializable {
    public final ConstList<BadgeItem> badges;
    public final int selectedBadgeIdx;

    private ScreenParams(Builder builder) {
        badges = builder.badges;
        selectedBadgeIdx = builder.selectedBadgeIdx;
    }

    public static final class Builder {
        private ConstList<BadgeItem> badges;
        /**
         * Defaults to 0, the first badge, when not set.
         */
        private int selectedBadgeIdx;

        public Builder badges(ConstList<BadgeItem> badges) {
            this.badges = badges;
            return this;
        }

        public Builder selectedBadgeIdx(int selectedBadgeIdx) {
            this.selectedBadgeIdx = selectedBadgeIdx;
            return this;
        }

        public ScreenParams build() {
            return new ScreenParams(this);
        }
    }
}
