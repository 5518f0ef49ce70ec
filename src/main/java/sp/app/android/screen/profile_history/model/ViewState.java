/*
 * Describes one complete render of the screen: whether to show the loading indicator or the
 * placeholder, the season rows, and the scroll offset to restore. The presenter builds a new one
 * for each update, and the view draws it as a whole.
 */
package sp.app.android.screen.profile_history.model;

import sp.app.android.util.ScrollPosition;
import sp.app.android.util.opt.Optional;
import sp.rest.android.const_list.ConstList;

public final class ViewState
{
    public final boolean showPlaceholder;
    public final boolean isDataLoading;
    public final ConstList<SeasonState> seasonStates;
    public final ScrollPosition verticalScrollOffset;

    private ViewState(Builder builder)
    {
        isDataLoading = builder.isDataLoading;
        showPlaceholder = builder.showPlaceholder;
        verticalScrollOffset = builder.verticalScrollOffset;
        // When no seasons were set, this falls back to a new empty ConstList. The loading and
        // placeholder states leave seasons unset, so without the fallback the view would need a
        // null check on seasonStates.
        seasonStates = Optional.getValueOrDefault(builder.seasonStates, ConstList::new);
    }

    public static final class Builder
    {
        private ConstList<SeasonState> seasonStates;
        private boolean isDataLoading;
        /**
         * Stays false unless set; the loading and data-with-rows states never set it.
         */
        private boolean showPlaceholder;
        private ScrollPosition verticalScrollOffset;

        public Builder isDataLoading(boolean isDataLoading)
        {
            this.isDataLoading = isDataLoading;
            return this;
        }

        public Builder showPlaceholder(boolean showPlaceholder)
        {
            this.showPlaceholder = showPlaceholder;
            return this;
        }

        public Builder verticalScrollOffset(ScrollPosition verticalScrollOffset)
        {
            this.verticalScrollOffset = verticalScrollOffset;
            return this;
        }

        public Builder seasonsState(ConstList<SeasonState> seasonState)
        {
            this.seasonStates = seasonState;
            return this;
        }

        public ViewState build()
        {
            return new ViewState(this);
        }
    }
}
