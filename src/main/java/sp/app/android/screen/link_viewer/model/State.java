/*
 * Empty state for the link viewer. It carries only what the base state holds.
 */
package sp.app.android.screen.link_viewer.model;

import sp.app.android.mvp.BaseStateImpl;

public class State extends BaseStateImpl {

	public State() {
		super();
	}
}
