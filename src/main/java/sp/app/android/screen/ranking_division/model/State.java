/*
 * Snapshot of the screen's vertical scroll offset, saved and restored by the model; the offset may
 * be null.
 */
package sp.app.android.screen.ranking_division.model;

import sp.app.android.mvp.BaseStateImpl;
import sp.app.android.util.ScrollPosition;

public class State extends BaseStateImpl {

	public final ScrollPosition verticalScrollOffset;

	public State(ScrollPosition verticalScrollOffset) {
		this.verticalScrollOffset = verticalScrollOffset;
	}
}
