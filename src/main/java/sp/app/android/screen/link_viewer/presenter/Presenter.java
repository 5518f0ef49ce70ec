/*
 * Presenter for the link viewer. When it starts, it reads the ScreenParams passed in when the
 * screen was opened and tells the view to load their link. It keeps no state of its own and relies
 * on the base class for error handling.
 */
package sp.app.android.screen.link_viewer.presenter;

import android.support.annotation.NonNull;

import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.link_viewer.LinkViewerContract;
import sp.app.android.screen.link_viewer.model.ScreenParams;
import sp.app.android.screen.link_viewer.model.State;

public class Presenter
		extends RestApiErrorPresenter<LinkViewerContract.View, State, LinkViewerContract.Model>
		implements LinkViewerContract.Presenter {

	public static final String  KEY_SCREEN_PARAMS = "KEY_SCREEN_PARAMS";

	public Presenter(PresenterReqParams presenterReqParams) {
		super(presenterReqParams);
	}

	@Override
	protected void onStart(@NonNull LinkViewerContract.View view) {
		view.onLoadPageRequested(getScreenParams().link);
	}

	private ScreenParams getScreenParams() {
		// The cast expects the requested parameter stored under this key to be a ScreenParams.
		return (ScreenParams) getRequestedParam(KEY_SCREEN_PARAMS);
	}
}
