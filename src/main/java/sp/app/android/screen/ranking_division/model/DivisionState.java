/*
 * Holds a division's display name and picture URL for the division header row.
 */
package sp.app.android.screen.ranking_division.model;

public class DivisionState {
	public final String name;
	public final String pictureUrl;

	public DivisionState(String name, String pictureUrl) {
		this.name = name;
		this.pictureUrl = pictureUrl;
	}
}
