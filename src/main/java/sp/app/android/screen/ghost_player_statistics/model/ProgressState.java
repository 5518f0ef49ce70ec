/*
 * Immutable row for one statistic: its name and a percentage computed by the presenter.
 */
package sp.app.android.screen.ghost_player_statistics.model;

public final class ProgressState
{
	public final String title;
	public final float progress;

	public ProgressState(String title, float progress)
	{
		this.title = title;
		this.progress = progress;
	}
}
