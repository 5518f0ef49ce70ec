/*
 * Per-row display data: a season, whether its row is selected and whether it draws the fixed
 * shadow. Only isSelected can change.
 */
package sp.app.android.screen.profile_history.model;

import sp.rest.android.model.Season;

public final class SeasonState
{
    public final Season season;
    public final boolean hasFixedShadow;
    public boolean isSelected;

    public SeasonState(boolean isSelected, boolean hasFixedShadow, Season season)
    {
        this.isSelected = isSelected;
        this.hasFixedShadow = hasFixedShadow;
        this.season = season;
    }
}
