/*
 * Configures the app's Glide instance. Two String loaders are put ahead of Glide's defaults, and
 * network fetches go through an OkHttp client from the app's network module. Manifest parsing is
 * off, so Glide uses no modules declared in the manifest. The loaders' dependencies are looked up
 * from the shared service provider by resource ID, so those services must already be registered
 * when Glide first initialises.
 */
package sp.app.android.manager.image_handler;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

import okhttp3.OkHttpClient;

import sp.app.android.R;
import sp.app.android.manager.NetworkModule;
import sp.app.android.manager.UserDataStorage;
import sp.app.android.manager.package_manager.PackagesDataProvider;
import sp.app.android.util.ServiceProvider;
import sp.app.android.util.SharedAppContext;

@GlideModule
public class SalesPistolsGlideModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {

    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {

        ServiceProvider serviceProvider = SharedAppContext.getServiceProvider();

        UserDataStorage userDataStorage = (UserDataStorage) serviceProvider.getService(R.id.module_user_data_storage);
        // ServerModelLoader claims every String model, so it has to sit behind the package loader.
        registry.prepend(String.class, InputStream.class, new ServerModelLoader.Factory(userDataStorage));
        PackagesDataProvider packagesDataProvider = (PackagesDataProvider) serviceProvider.getService(R.id.module_packages_data_provider);
        // prepend places this factory before the one added just above, so "jar:" models reach
        // PackageModelLoader first; swapping these two calls would change that order.
        registry.prepend(String.class, InputStream.class, new PackageModelLoader.Factory(packagesDataProvider));

        NetworkModule networkModule = (NetworkModule) serviceProvider.getService(R.id.module_network);
        OkHttpClient okHttpClient = networkModule.createOkHttpClient(false);
        // replace drops Glide's default GlideUrl loader, so every GlideUrl fetch, including those
        // from both string loaders above, goes through this client.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(okHttpClient));
    }
}
