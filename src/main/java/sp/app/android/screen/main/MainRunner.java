/*
 * Opens the main screen activity, passing the launch parameters under the presenter's parameter
 * key so the presenter can read which tab and sub page to open first.
 */
package sp.app.android.screen.main;

import sp.app.android.screen.main.model.ScreenParams;
import sp.app.android.screen.main.presenter.Presenter;
import sp.app.android.screen.main.view.MainActivity;
import sp.screenrunner.android.annotation.Param;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface MainRunner {

  @Screen(screen = MainActivity.class)
  void showMain(@Param(key = Presenter.KEY_SCREEN_PARAMS) ScreenParams params,
                @Runner ScreenRunner runner
  );
}
