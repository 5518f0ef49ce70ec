/*
 * Builds the shared services once, in onRegisterServices, and registers each under its
 * R.id.module_* key. They are wired together: the map tile provider and the plot text provider
 * both read from the same PackagesDataProvider. The network module writes to the same
 * RestLogManager instance that is registered for lookup. The class also acts as the network
 * module's Adapter and hands it the session token from the user data storage, which is only set
 * once onRegisterServices has run.
 */
package sp.app.android;

import java.io.IOException;

import sp.app.android.manager.NetworkModule;
import sp.app.android.manager.NetworkModuleImpl;
import sp.app.android.manager.PrefUserDataStorage;
import sp.app.android.manager.UserDataStorage;
import sp.app.android.manager.package_manager.PackagesDataProvider;
import sp.app.android.manager.package_manager.map.MapTilesProvider;
import sp.app.android.manager.package_manager.story.PlotTextProvider;
import sp.app.android.manager.rest_logger.RestLogManager;
import sp.app.android.util.ServiceManager;
import sp.app.android.util.SharedAppContext;
import sp.app.android.util.relative_data.DataChangeRegister;
import sp.log.android.SpLog;

/**
 * The application: registers the services that screens look up by R.id.module_* and loads the
 * texts and map tiles of packages downloaded in an earlier run.
 */
public class SalesPistolsApplication extends SharedAppContext implements NetworkModule.Adapter {

    private static final String TAG = SalesPistolsApplication.class.getSimpleName();

    /**
     * Assigned in onRegisterServices. Before that it is null, and getCurrentSessionToken would
     * throw a NullPointerException.
     */
    private UserDataStorage mUserDataStorage;

    @Override
    protected void onRegisterServices(ServiceManager manager) {
        mUserDataStorage = new PrefUserDataStorage(this);
        // A single instance goes both into NetworkModuleImpl and into the registry, so logs the
        // network module records can be read back through module_rest_log_manager.
        RestLogManager restLogManager = new RestLogManager();
        PackagesDataProvider packagesDataProvider = new PackagesDataProvider(this);
        // Both providers take the same packagesDataProvider, so they read the one package store
        // rather than two separate ones.
        MapTilesProvider mapTilesProvider = new MapTilesProvider(packagesDataProvider);
        PlotTextProvider plotTextProvider = new PlotTextProvider(packagesDataProvider);

        manager.registerService(R.id.module_rest_log_manager, restLogManager);
        manager.registerService(R.id.module_user_data_storage, mUserDataStorage);
        manager.registerService(R.id.module_network,
                new NetworkModuleImpl(this, getString(R.string.server_address), restLogManager));
        manager.registerService(R.id.module_data_change, new DataChangeRegister(this));
        manager.registerService(R.id.module_packages_data_provider, packagesDataProvider);
        manager.registerService(R.id.module_map_tiles_provider, mapTilesProvider);
        manager.registerService(R.id.module_plot_text_provider, plotTextProvider);
        // The provider is handed to registerDefault in addition to being registered, and before
        // the reload below runs.
        PlotTextProvider.registerDefault(plotTextProvider);

        // Packages downloaded in an earlier run; with none yet, the download screen loads them.
        try {
            // Plot texts and map tiles are loaded in separate try blocks, so a missing plot
            // package does not stop the map tiles from loading, and the reverse.
            plotTextProvider.reloadDataFromPackage();
        } catch (IOException e) {
            SpLog.d(TAG, "onRegisterServices(): no plot package yet [%s]", e.getMessage());
        }
        try {
            mapTilesProvider.reloadDataFromPackage();
        } catch (IOException e) {
            SpLog.d(TAG, "onRegisterServices(): no map package yet [%s]", e.getMessage());
        }
    }

    @Override
    public String getCurrentSessionToken() {
        // Reads the storage created in onRegisterServices, so the network module must not ask for
        // a token before services are registered.
        return mUserDataStorage.getSessionToken();
    }
}
