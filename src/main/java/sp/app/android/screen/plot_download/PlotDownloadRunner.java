/*
 * Declares how other screens open the plot download screen. The ScreenParams travel under the
 * Presenter.SCREEN_PARAMS key, and the presenter reads them back with that same key.
 */
package sp.app.android.screen.plot_download;

import sp.app.android.screen.plot_download.model.ScreenParams;
import sp.app.android.screen.plot_download.presenter.Presenter;
import sp.app.android.screen.plot_download.view.PlotDownloadActivity;
import sp.screenrunner.android.annotation.Param;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface PlotDownloadRunner {

    @Screen(screen = PlotDownloadActivity.class)
    void showPlotDownload(@Param(key = Presenter.SCREEN_PARAMS) ScreenParams params, @Runner ScreenRunner screenRunner);
}
