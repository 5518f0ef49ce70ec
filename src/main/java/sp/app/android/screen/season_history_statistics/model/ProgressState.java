/*
 * Pairs a display name with a float progress value for one statistics row of the view state.
 */
package sp.app.android.screen.season_history_statistics.model;

public final class ProgressState
{
    public final float  progress;
    public final String name;
    
    public ProgressState(float progress, String name)
    {
        this.progress = progress;
        this.name = name;
    }
}
