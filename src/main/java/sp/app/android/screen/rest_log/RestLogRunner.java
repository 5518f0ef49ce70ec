/*
 * Declares how the REST log screen is launched: the runner opens RestLogActivity and passes the
 * given log under the presenter's KEY_REST_LOG key, which puts the screen in detail mode.
 */
package sp.app.android.screen.rest_log;

import sp.app.android.manager.rest_logger.RestLog;
import sp.app.android.screen.rest_log.presenter.Presenter;
import sp.app.android.screen.rest_log.view.RestLogActivity;
import sp.screenrunner.android.annotation.Param;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface RestLogRunner {

	@Screen(screen = RestLogActivity.class)
	void showRestLog(
			@Param(key = Presenter.KEY_REST_LOG) RestLog restLog,
			@Runner ScreenRunner screenRunner);

}
