/*
 * Supplies REST service clients from a single Retrofit instance, creating each one on first
 * request and caching it. Every public getter delegates to the generic getApi with its interface
 * class. getApi looks the class up in a shared map and calls Retrofit only when no client is
 * stored yet, so repeated calls for one interface return the same instance.
 */
package sp.app.android.manager;

import java.util.HashMap;

import retrofit2.Retrofit;

import sp.rest.android.api.AuthApi;
import sp.rest.android.api.FilesApi;
import sp.rest.android.api.GeocodeApi;
import sp.rest.android.api.GhostApi;
import sp.rest.android.api.GroupApi;
import sp.rest.android.api.MapApi;
import sp.rest.android.api.NotificationApi;
import sp.rest.android.api.ProfileApi;
import sp.rest.android.api.QuizApi;
import sp.rest.android.api.RankingApi;
import sp.rest.android.api.SeasonApi;
import sp.rest.android.api.ShopApi;
import sp.rest.android.api.SocialApi;
import sp.rest.android.api.StatsApi;
import sp.rest.android.api.TaskApi;

public class ApiProviderImpl implements ApiProvider {

    /**
     * Cache of created clients keyed by the interface's canonical class name; it is also the lock
     * object in getApi, so lookups and inserts never interleave.
     */
    private final HashMap<String, Object> mRegister = new HashMap<>();

    /**
     * Set once in the constructor and used only to create clients that are not cached yet.
     */
    private Retrofit mRetrofit;

    public ApiProviderImpl(Retrofit retrofit) {
        mRetrofit = retrofit;
    }

    @Override
    public AuthApi getAuthApi() {
        return getApi(AuthApi.class);
    }

    @Override
    public ShopApi getShopApi() {
        return getApi(ShopApi.class);
    }

    @Override
    public ProfileApi getProfileApi() {
        return getApi(ProfileApi.class);
    }

    @Override
    public MapApi getMapApi() {
        return getApi(MapApi.class);
    }

    @Override
    public NotificationApi getNotificationApi() {
        return getApi(NotificationApi.class);
    }

    @Override
    public StatsApi getStatsApi() {
        return getApi(StatsApi.class);
    }

    @Override
    public SocialApi getSocialApi() {
        return getApi(SocialApi.class);
    }

    @Override
    public TaskApi getTaskApi() {
        return getApi(TaskApi.class);
    }

    @Override
    public RankingApi getRankingApi() {
        return getApi(RankingApi.class);
    }

    @Override
    public SeasonApi getSeasonApi() {
        return getApi(SeasonApi.class);
    }

    @Override
    public QuizApi getQuizApi() {
        return getApi(QuizApi.class);
    }

    @Override
    public GeocodeApi getGeocodeApi() {
        return getApi(GeocodeApi.class);
    }

    @Override
    public GroupApi getGroupApi() {
        return getApi(GroupApi.class);
    }

    @Override
    public FilesApi getFilesApi() {
        return getApi(FilesApi.class);
    }

    @Override
    public GhostApi getGhostApi() {
        return getApi(GhostApi.class);
    }

    /**
     * Lookup, creation and insert all happen inside one synchronized block, so two threads asking
     * for the same interface at once share one client rather than creating two.
     */
    private <T> T getApi(Class<T> clazz) {
        synchronized (mRegister) {
            String key = clazz.getCanonicalName();
            Object obj = mRegister.get(key);

            if (obj == null) {
                T result = mRetrofit.create(clazz);
                mRegister.put(key, result);
                obj = result;
            }

            // The unchecked cast holds because a key only ever receives the client created from
            // the class with that name.
            return (T) obj;
        }
    }
}
