/*
 * Loads statistics for the caller, for a given season, for another user, or compared with another
 * user or a group.
 */
package sp.rest.android.api;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import sp.rest.android.model.StatsData;
import sp.rest.android.restcall.RestCall;

public interface StatsApi {
    @GET("stats")
    RestCall<StatsData> getUserStatistics();

    /**
     * Uses the same stats route as the no-argument overload. Retrofit drops a null seasonId, which
     * makes the two calls send identical requests.
     */
    @GET("stats")
    RestCall<StatsData> getUserStatistics(@Query("seasonId") String seasonId);

    @GET("stats/{userId}")
    RestCall<StatsData> getGhostUserStatistics(@Path("userId") String userId, @Query("seasonId") String seasonId);

    @GET("stats/compare/{otherUserId}")
    RestCall<StatsData> compareUsersStatistics(@Path("otherUserId") String otherUserId);

    @GET("stats/compareGroup/{groupId}")
    RestCall<StatsData> getCompareUserGroupStatistics(@Path("groupId") String groupId);
}
