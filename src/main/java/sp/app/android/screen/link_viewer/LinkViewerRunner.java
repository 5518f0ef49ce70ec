/*
 * Opens the link viewer screen through the screen runner. The ScreenParams argument is stored
 * under a key that the presenter reads back when it starts.
 */
package sp.app.android.screen.link_viewer;

import sp.app.android.screen.link_viewer.model.ScreenParams;
import sp.app.android.screen.link_viewer.view.LinkViewerActivity;
import sp.screenrunner.android.annotation.Param;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface LinkViewerRunner {

	/**
	 * This key string is the same as Presenter.KEY_SCREEN_PARAMS. If the two differ, the presenter
	 * cannot find its parameters.
	 */
	@Screen(screen = LinkViewerActivity.class)
	void showLinkViewer(@Param(key = "KEY_SCREEN_PARAMS") ScreenParams screenParams, @Runner ScreenRunner screenRunner);
}
