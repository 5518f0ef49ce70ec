/*
 * Network contract that builds OkHttp clients and exposes the API provider, a callback executor, a
 * network conditioner (which callers check for null), session invalidation and a file-download
 * client.
 */
package sp.app.android.manager;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;

public interface NetworkModule {

    OkHttpClient createOkHttpClient(boolean allowProxy);

    ApiProvider getApiProvider();

    Executor getCallbackExecutor();

    NetworkConditioner getNetworkConditioner();

    void invalidateSession();

    OkHttpClient getFileDownloaderClient();

    interface Adapter {
        String getCurrentSessionToken();
    }
}
