/*
 * Snapshot of the REST log model's cached list and scroll position, with fields and constructor
 * visible only inside the package.
 */
package sp.app.android.screen.rest_log.model;

import java.util.List;

import sp.app.android.manager.rest_logger.RestLog;
import sp.app.android.mvp.BaseStateImpl;
import sp.app.android.util.ScrollPosition;

public class State extends BaseStateImpl {

	final List<RestLog> logs;

	final ScrollPosition scrollPosition;

	State(List<RestLog> logs, ScrollPosition scrollPosition) {
		this.logs = logs;
		this.scrollPosition = scrollPosition;
	}

}
