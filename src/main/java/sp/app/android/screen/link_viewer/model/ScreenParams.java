/*
 * Serializable parameters for the link viewer, holding the single link the screen should load.
 */
package sp.app.android.screen.link_viewer.model;

import java.io.Serializable;

public class ScreenParams implements Serializable {
	public final String link;

	public ScreenParams(String link) {
		this.link = link;
	}
}
