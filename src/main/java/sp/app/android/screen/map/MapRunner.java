/*
 * Declares a screen-runner entry whose @Screen annotation binds it to MapFragment.
 */
package sp.app.android.screen.map;

import sp.app.android.screen.map.view.MapFragment;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface MapRunner
{
    @Screen(screen = MapFragment.class)
    void showMap(@Runner ScreenRunner screenRunner);
}
