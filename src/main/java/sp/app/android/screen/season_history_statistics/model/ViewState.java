/*
 * Immutable description of what the statistics screen should draw: a loading flag, a placeholder
 * flag, a title, the scroll position to restore and the list of progress rows. Values are
 * collected on the Builder and copied into final fields by build, so one builder can produce
 * several view states. Unset flags are false and unset references are null.
 */
package sp.app.android.screen.season_history_statistics.model;

import sp.app.android.util.ScrollPosition;
import sp.rest.android.const_list.ConstList;

/**
 * View state
 */

public final class ViewState
{
    public static final class Builder
    {
        public Builder isLoading(boolean isLoading)
        {
            this.isLoading = isLoading;
            return this;
        }
        
        public Builder showPlaceholder(boolean showPlaceholder)
        {
            this.showPlaceholder = showPlaceholder;
            return this;
        }
        
        public Builder title(String title)
        {
            this.title = title;
            return this;
        }
        
        public Builder scrollPosition(ScrollPosition scrollPosition)
        {
            this.scrollPosition = scrollPosition;
            return this;
        }
        
        public Builder statistics(ConstList<ProgressState> statistics)
        {
            this.statistics = statistics;
            return this;
        }
        
        public ViewState build()
        {
            return new ViewState(this);
        }
        
        private boolean                   isLoading;
        private boolean                   showPlaceholder;
        private String                    title;
        private ScrollPosition            scrollPosition;
        private ConstList<ProgressState>  statistics;
    }
    
    /**
     * Copies the references only; the statistics list and scroll position are shared with the
     * builder, not duplicated.
     */
    private ViewState(Builder builder)
    {
        isLoading = builder.isLoading;
        showPlaceholder = builder.showPlaceholder;
        title = builder.title;
        scrollPosition = builder.scrollPosition;
        statistics = builder.statistics;
    }
    
    /**
     * None of these values is validated, so a null title, scroll position or statistics list stays
     * null here.
     */
    public final boolean                  isLoading;
    public final boolean                  showPlaceholder;
    public final String                   title;
    public final ScrollPosition           scrollPosition;
    public final ConstList<ProgressState> statistics;
}
