/*
 * Names MapPointActivity as the map point screen and declares how to open it with a ScreenRunner.
 * The PointState is passed under Presenter.PARAM_POINT_STATE, the key the presenter reads back.
 */
package sp.app.android.screen.map_point;

import android.support.annotation.NonNull;

import sp.app.android.screen.map.model.PointState;
import sp.app.android.screen.map_point.presenter.Presenter;
import sp.app.android.screen.map_point.view.MapPointActivity;
import sp.screenrunner.android.annotation.Param;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface MapPointRunner {

    @Screen(screen = MapPointActivity.class)
    void showMapPoint(@Runner final ScreenRunner screenRunner,
                      @Param(key = Presenter.PARAM_POINT_STATE) @NonNull final PointState pointState);
}
