/*
 * Caches the REST logs read from the log manager service, together with the last registered scroll
 * position. The list is loaded lazily and kept until a forced read or a clear. Both values are
 * copied into State and set back from it, so they can be restored.
 */
package sp.app.android.screen.rest_log.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sp.app.android.R;
import sp.app.android.manager.rest_logger.RestLog;
import sp.app.android.manager.rest_logger.RestLogManager;
import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.rest_log.RestLogContract;
import sp.app.android.util.ScrollPosition;
import sp.app.android.util.ServiceProvider;

public class Model extends BaseNetworkModuleModel<RestLogContract.Model.OnModelListener>
		implements RestLogContract.Model {

	private List<RestLog> mLogs;

	private ScrollPosition mScrollPosition;

	public Model(
			@NonNull OnModelListener listener,
			@NonNull ServiceProvider serviceProvider) {
		super(listener, serviceProvider);
	}

	@Override
	@Nullable
	public State getCurrentState() {
		return new State(mLogs, mScrollPosition);
	}

	@Override
	public void restoreWithState(@NonNull State state) {
		mLogs = state.logs;
		mScrollPosition = state.scrollPosition;
	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void ping() {
		super.ping();
	}

	@Override
	public List<RestLog> getRestLogs(boolean forced) {
		// Reloads when nothing is cached or the caller forces it; otherwise the same list comes
		// back, so repeated unforced calls need no manager lookup.
		if (mLogs == null || forced) {
			mLogs = getRestLogManager().getRestLogs(0);
			// A null answer from the manager becomes an empty list, so callers never receive null.
			if (mLogs == null) {
				mLogs = new ArrayList<>();
			}
			mLogs = Collections.unmodifiableList(mLogs);
		}

		return mLogs;
	}

	@Override
	public void clear() {
		// Dropping the cache makes the next getRestLogs call read again from the manager.
		mLogs = null;
		getRestLogManager().clearRestLogs(0);
	}

	@Override
	public void registerScroll(ScrollPosition scrollPosition) {
		mScrollPosition = scrollPosition;
	}

	@Override
	public ScrollPosition getRegisteredScroll() {
		return mScrollPosition;
	}

	private RestLogManager getRestLogManager() {
		return getServiceProvider().getService(R.id.module_rest_log_manager);
	}

}
