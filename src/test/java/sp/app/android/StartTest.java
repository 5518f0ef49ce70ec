/*
 * Checks the app's start under Robolectric. The application object must register each module under
 * its resource id, and launching the splash screen with no stored session must lead to the login
 * screen. A server answering from the sample data runs around each test, on the port taken from
 * the app's server address setting.
 */
package sp.app.android;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sp.app.android.manager.NetworkModule;
import sp.app.android.manager.UserDataStorage;
import sp.app.android.manager.package_manager.PackagesDataProvider;
import sp.app.android.manager.package_manager.map.MapTilesProvider;
import sp.app.android.manager.package_manager.story.PlotTextProvider;
import sp.app.android.manager.rest_logger.RestLogManager;
import sp.app.android.screen.login.view.LoginActivity;
import sp.app.android.screen.splash.view.SplashActivity;
import sp.app.android.util.ServiceProvider;
import sp.app.android.util.SharedAppContext;
import sp.app.android.util.relative_data.DataChangeRegister;
import sp.stub.server.StandInServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private StandInServer mServer;

    /**
     * Runs before each test, so the server and the bound download service exist before the test
     * launches any screen.
     */
    @Before
    public void setUp() throws Exception {
        mServer = AppDriver.startServer(AppDriver.SAMPLE_DATA);
    }

    /**
     * Destroys the launched screens before stopping the server, so no pending answer reaches the
     * next test.
     */
    @After
    public void tearDown() {
        AppDriver.stopServer(mServer);
    }

    @Test
    public void applicationRegistersItsServicesAndTheLauncherReachesLogin() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SalesPistolsApplication);
        ServiceProvider services = SharedAppContext.getServiceProvider();
        assertTrue(services.getService(R.id.module_network) instanceof NetworkModule);
        assertTrue(services.getService(R.id.module_user_data_storage) instanceof UserDataStorage);
        assertTrue(services.getService(R.id.module_data_change) instanceof DataChangeRegister);
        assertTrue(services.getService(R.id.module_packages_data_provider) instanceof PackagesDataProvider);
        assertTrue(services.getService(R.id.module_map_tiles_provider) instanceof MapTilesProvider);
        assertTrue(services.getService(R.id.module_plot_text_provider) instanceof PlotTextProvider);
        assertTrue(services.getService(R.id.module_rest_log_manager) instanceof RestLogManager);
        // Checked apart from the registry: the default plot text provider must also be set once
        // the application has been created.
        assertNotNull(PlotTextProvider.getDefault());

        AppDriver.launch(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // follow waits up to the driver's timeout for the next started activity and fails unless
        // it is LoginActivity.
        LoginActivity login = AppDriver.follow(LoginActivity.class);
        assertNotNull(login.findViewById(R.id.loginEmailView));
    }
}
