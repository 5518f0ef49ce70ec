/*
 * Turns String models into network requests against the app's server or any absolute URL. A model
 * starting with "http" is used as-is; any other model is treated as a server path and prefixed
 * with the server address stripped of its port. The base class then builds a GlideUrl from the
 * resolved string and asks getHeaders for its headers. That is how a bearer session token is
 * attached, but only to URLs on the server's own scheme and host.
 */
package sp.app.android.manager.image_handler;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;

import java.io.InputStream;

import sp.app.android.R;
import sp.app.android.manager.UserDataStorage;
import sp.app.android.util.SharedAppContext;

class ServerModelLoader extends BaseGlideUrlLoader<String> {

    /**
     * Resolved once at class load from the string resource; an address ending in ":8443" loses
     * that port here.
     */
    private static final String SERVER_API = Utils.getServerWithNoPort(SharedAppContext.get().getString(R.string.server_address));

    private UserDataStorage mUserDataStorage;

    ServerModelLoader(UserDataStorage userDataStorage, ModelLoader<GlideUrl, InputStream> concreteLoader) {
        super(concreteLoader);
        mUserDataStorage = userDataStorage;
    }

    @Override
    protected String getUrl(String model, int width, int height, Options options) {
        return model;
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull String model, int width, int height, @NonNull Options options) {
        // The base class passes this resolved string to getUrl and getHeaders, so relative paths
        // are already absolute when isServerUrl checks them: "/img/1.png" becomes SERVER_API +
        // "/img/1.png".
        return super.buildLoadData(model.startsWith("http") ? model : SERVER_API + model, width, height, options);
    }

    @Override
    public boolean handles(@NonNull String model) {
        // Accepting every string is why the module registers this loader behind
        // PackageModelLoader.
        return true;
    }

    @Nullable
    @Override
    protected Headers getHeaders(String model, int width, int height, Options options) {
        // Glide's GlideUrl takes no null headers: a URL off the server gets none.
        if (!isServerUrl(model)) {
            return Headers.DEFAULT;
        }
        String sessionToken = mUserDataStorage.getSessionToken();
        // The token is read on each request, so a login or logout affects the next load; a null or
        // empty token sends no Authorization header.
        return TextUtils.isEmpty(sessionToken) ? Headers.DEFAULT : new LazyHeaders.Builder().addHeader("Authorization", String.format("Bearer %s", sessionToken)).build();
    }

    private static boolean isServerUrl(String url) {
        Uri server = Uri.parse(SERVER_API);
        Uri target = Uri.parse(url);
        String scheme = target.getScheme();
        String host = target.getHost();
        // Ports are not compared, and SERVER_API carries none, so any port on the server's host
        // matches; a URL without scheme or host never matches.
        return scheme != null && host != null
                && scheme.equalsIgnoreCase(server.getScheme())
                && host.equalsIgnoreCase(server.getHost());
    }

    static class Factory implements ModelLoaderFactory<String, InputStream> {

        private UserDataStorage mUserDataStorage;

        Factory(@NonNull UserDataStorage userDataStorage) {
            mUserDataStorage = userDataStorage;
        }

        @NonNull
        @Override
        public ModelLoader<String, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            // The GlideUrl loader the registry returns here is the OkHttp one the module installs.
            ModelLoader<GlideUrl, InputStream> loader = multiFactory.build(GlideUrl.class, InputStream.class);
            return new ServerModelLoader(mUserDataStorage, loader);
        }

        @Override
        public void teardown() {
            // Do nothing
        }
    }
}
