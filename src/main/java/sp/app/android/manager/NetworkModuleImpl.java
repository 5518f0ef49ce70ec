/*
 * Builds the networking stack for the app's REST calls. It has a Gson with custom adapters, an
 * OkHttp client whose interceptors rewrite pagination URLs, log traffic and add auth and language
 * headers, and a Retrofit instance built on that client. A second client, with only the auth
 * interceptor, serves file downloads. Each piece sits in a Lazy holder fed by one of the create
 * methods, and invalidateSession releases the clients and Retrofit together. The session token is
 * read from the adapter on every request rather than fixed when a client is built.
 */
package sp.app.android.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import sp.app.android.manager.rest_logger.RestLogManager;
import sp.app.android.util.Lazy;
import sp.log.android.SpLog;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.const_list.ConstListJsonDeserializer;
import sp.rest.android.const_list.ConstListJsonSerializer;
import sp.rest.android.model.Notifications;
import sp.rest.android.model.Posts;
import sp.rest.android.model.TimePoint;
import sp.rest.android.restcall.RestCallAdapterFactory;

public class NetworkModuleImpl implements NetworkModule {

    private static final String TAG = NetworkModuleImpl.class.getSimpleName();
    private static final long DEBUG_DELAY_TIME_MS = 1000;
    private final long TIMEOUT_CONNECTION_IN_SEC = 15;
    private final long TIMEOUT_READ_IN_SEC = 15;
    private NetworkModule.Adapter mAdapter;
    /**
     * Retrofit's factory calls get on mHttpClient and mGson, so building Retrofit also obtains
     * those two.
     */
    private Lazy<Retrofit> mRetrofit = Lazy.create(this::createRetrofit);
    private Lazy<OkHttpClient> mHttpClient = Lazy.create(() -> createOkHttpClient(true));
    private Lazy<OkHttpClient> mPackageImporterHttpClient = Lazy.create(this::createOkHttpClientForPackageImporter);
    private Lazy<Gson> mGson = Lazy.create(this::createGson);
    private Lazy<NetworkConditioner> mNetworkConditioner = Lazy.create(this::createNetworkConditioner);
    private String mServerAddress;
    private RestLogManager mRestLogManager;

    /**
     * serverAddress becomes Retrofit's base URL. Retrofit rejects a malformed URL, or one whose
     * path does not end in '/', and that exception surfaces when Retrofit is first built, not
     * here.
     */
    public NetworkModuleImpl(NetworkModule.Adapter adapter, String serverAddress, RestLogManager restLogManager) {
        mServerAddress = serverAddress;
        mAdapter = adapter;
        mRestLogManager = restLogManager;
    }

    @Override
    public Executor getCallbackExecutor() {
        // No callbackExecutor is set on the builder, so this returns Retrofit's platform default
        // executor.
        return mRetrofit.get().callbackExecutor();
    }

    @Override
    public ApiProvider getApiProvider() {
        // Builds a new provider on each call from the current Retrofit.
        return new ApiProviderImpl(mRetrofit.get());
    }

    @Override
    public OkHttpClient getFileDownloaderClient() {
        return mPackageImporterHttpClient.get();
    }

    @Override
    public void invalidateSession() {
        SpLog.v(TAG, "invalidateSession()");
        mHttpClient.release();
        mPackageImporterHttpClient.release();
        // Retrofit is released along with the client because it was built around mHttpClient's
        // instance and would otherwise keep using the old one.
        mRetrofit.release();
    }

    @Override
    public NetworkConditioner getNetworkConditioner() {
        return null;
    }

    private Gson createGson() {
        return new GsonBuilder()
                .registerTypeAdapter(Notifications.class, new Notifications.Deserializer())
                .registerTypeAdapter(Notifications.class, new Notifications.Serializer())
                .registerTypeAdapter(Posts.class, new Posts.Deserializer())
                .registerTypeAdapter(Posts.class, new Posts.Serializer())
                .registerTypeAdapter(TimePoint.class, new TimePoint.Deserializer())
                .registerTypeAdapter(ConstList.class, new ConstListJsonDeserializer())
                .registerTypeAdapter(ConstList.class, new ConstListJsonSerializer())
                .create();
    }

    private Retrofit createRetrofit() {
        SpLog.v(TAG, "createRetrofit()");

        // Converter order matters because Retrofit asks factories in turn. String and primitive
        // bodies are taken by the scalars converter as plain text, and only other types reach
        // Gson.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(mServerAddress)
                .client(mHttpClient.get())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(mGson.get()))
                .addCallAdapterFactory(new RestCallAdapterFactory())
                .build();

        return retrofit;
    }

    private OkHttpClient createOkHttpClientForPackageImporter() {
        SpLog.v(TAG, "createOkHttpClientForPackageImporter()");

        Dispatcher dispatcher = new Dispatcher();
        // Queued calls run one request per host at a time, and further enqueued downloads wait in
        // the dispatcher. This client omits the pagination and logging interceptors.
        dispatcher.setMaxRequestsPerHost(1);

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .dispatcher(dispatcher)
                .connectTimeout(TIMEOUT_CONNECTION_IN_SEC, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_READ_IN_SEC, TimeUnit.SECONDS)
                .addInterceptor(createAuthSupplierInterceptor());

        return builder.build();
    }

    private static void logPackageImporterMessage(String message) {
        SpLog.d(TAG, message);
    }

    @Override
    public OkHttpClient createOkHttpClient(boolean includeAuth) {
        SpLog.v(TAG, "createOkHttpClient()");

        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequestsPerHost(1);

        // Application interceptors run in the order added. The log interceptor therefore sees the
        // URL after the %3F rewrite but before the auth interceptor adds its headers.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .dispatcher(dispatcher)
                .connectTimeout(TIMEOUT_CONNECTION_IN_SEC, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_READ_IN_SEC, TimeUnit.SECONDS)
                .addInterceptor(createFixForPaginationInterceptor())
                .addInterceptor(mRestLogManager.createInterceptor(RestLogManager.DEFAULT_COLLECTOR_ID));

        // With includeAuth false this client adds neither Authorization nor Accept-Language, since
        // both come from the same interceptor.
        if (includeAuth) {
            builder.addInterceptor(createAuthSupplierInterceptor());
        }

        return builder.build();
    }

    private static void logClientMessage(String message) {
        SpLog.d(TAG, message);
    }

    private NetworkConditioner createNetworkConditioner() {
        NetworkConditioner.Config config = new NetworkConditioner.Config.Builder()
                .enabled(false)
                .delay(DEBUG_DELAY_TIME_MS)
                .delayEnabled(false)
                .killEnabled(false)
                .build();

        return new NetworkConditioner(config);
    }

    private Interceptor createAuthSupplierInterceptor() {
        return chain -> {
            // The token is read per request, so a new token from the adapter applies to the next
            // call without rebuilding the client. A null or empty token skips the Authorization
            // header.
            String sessionToken = mAdapter.getCurrentSessionToken();

            Request original = chain.request();
            Request.Builder requestBuilder = original.newBuilder();
            if (!TextUtils.isEmpty(sessionToken)) {
                requestBuilder.addHeader("Authorization", String.format("Bearer %s", sessionToken));
            }
            // Locale.toString uses underscores, so a US English device sends 'en_US'.
            requestBuilder.addHeader("Accept-Language", Locale.getDefault().toString());
            Request request = requestBuilder.build();

            return chain.proceed(request);
        };
    }

    private Interceptor createFixForPaginationInterceptor() {
        return chain -> {
            Request original = chain.request();
            Request.Builder requestBuilder = original.newBuilder();

            // Turns encoded "%3F" back into "?" so pagination URLs keep their query part.
            String url = original.url().toString().replace("%3F", "?");

            // Every occurrence is replaced; for example, '/posts%3Fpage=2' is sent as
            // '/posts?page=2'.
            Request request = requestBuilder.url(url).build();

            return chain.proceed(request);
        };
    }
}
