/*
 * Opens LicensesActivity. @Screen binds this method to that activity, and @Runner marks the
 * ScreenRunner that starts it.
 */
package sp.app.android.screen.licenses;

import sp.app.android.screen.licenses.view.LicensesActivity;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface LicensesRunner {

    @Screen(screen = LicensesActivity.class)
    void showLicenses(@Runner ScreenRunner runner);

}
