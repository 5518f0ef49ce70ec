/*
 * Network-module model for the link viewer. It holds no data of its own: it saves no state,
 * restores nothing and frees nothing when destroyed. Its presenter is kept as the listener for
 * REST API errors.
 */
package sp.app.android.screen.link_viewer.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.link_viewer.LinkViewerContract;
import sp.app.android.util.ServiceProvider;

public class Model extends BaseNetworkModuleModel<LinkViewerContract.Model.OnModelListener> implements LinkViewerContract.Model {

	public Model(LinkViewerContract.Model.OnModelListener presenter, ServiceProvider serviceProvider) {
		super(presenter, serviceProvider);
	}

	@Nullable
	@Override
	public State getCurrentState() {
		// Returning null means no state is saved for this screen.
		return null;
	}

	@Override
	public void restoreWithState(@NonNull State state) {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void ping() {
		// This only delegates to the base network model and adds no work.
		super.ping();
	}
}
