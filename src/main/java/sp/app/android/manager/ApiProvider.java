/*
 * Declares one accessor per REST service interface, so callers get every API client from a single
 * provider instead of building their own. ApiProviderImpl, in this package, creates each client
 * from one Retrofit instance the first time it is asked for. It then returns that same object on
 * every later call.
 */
package sp.app.android.manager;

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

public interface ApiProvider {

    AuthApi getAuthApi();

    ShopApi getShopApi();

    ProfileApi getProfileApi();

    MapApi getMapApi();

    NotificationApi getNotificationApi();

    StatsApi getStatsApi();

    SocialApi getSocialApi();

    TaskApi getTaskApi();

    RankingApi getRankingApi();

    SeasonApi getSeasonApi();

    QuizApi getQuizApi();

    GeocodeApi getGeocodeApi();

    GroupApi getGroupApi();

    FilesApi getFilesApi();

    GhostApi getGhostApi();
}
