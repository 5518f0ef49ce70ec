/*
 * Loads main, group, predicted and KPI-filtered rankings for a season. Each has a ghost variant
 * that puts ghostPeekTeamId in the path ahead of the same query parameters.
 */
package sp.rest.android.api;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.FilteredRanking;
import sp.rest.android.model.RankingGroupItem;
import sp.rest.android.model.RankingMainItem;
import sp.rest.android.model.RankingPredictedDivision;
import sp.rest.android.restcall.RestCall;

public interface RankingApi {
    /**
     * seasonId is a query value, and Retrofit drops a null query parameter, so passing null sends
     * the request without seasonId.
     */
    @GET("ranking/main")
    RestCall<ConstList<RankingMainItem>> getMainRanking(@Query("seasonId") String seasonId);

    @GET("ranking/groups")
    RestCall<ConstList<RankingGroupItem>> getGroupsRanking(@Query("seasonId") String seasonId);

    @GET("ranking/predicted")
    RestCall<ConstList<RankingPredictedDivision>> getPredictedRanking(@Query("seasonId") String seasonId);

    @GET("ranking/main/{ghostPeekTeamId}")
    RestCall<ConstList<RankingMainItem>> getGhostMainRanking(@Path("ghostPeekTeamId") String ghostPeekTeamId, @Query("seasonId") String seasonId);

    /**
     * ghostPeekTeamId must be non-null because Retrofit rejects null path values, while seasonId
     * may be null and is then left out.
     */
    @GET("ranking/groups/{ghostPeekTeamId}")
    RestCall<ConstList<RankingGroupItem>> getGroupsRankingAsGhost(@Path("ghostPeekTeamId") String ghostPeekTeamId, @Query("seasonId") String seasonId);

    @GET("ranking/predicted/{ghostPeekTeamId}")
    RestCall<ConstList<RankingPredictedDivision>> getGhostPredictedRanking(@Path("ghostPeekTeamId") String ghostPeekTeamId, @Query("seasonId") String seasonId);

    /**
     * kpiId and seasonId are both query parameters, so either can be null and is then omitted from
     * the URL.
     */
    @GET("ranking/filter")
    RestCall<FilteredRanking> getFilteredRanking(@Query("kpiId") String kpiId, @Query("seasonId") String seasonId);

    @GET("ranking/filter/{ghostPeekTeamId}")
    RestCall<FilteredRanking> getGhostFilteredRanking(@Path("ghostPeekTeamId") String ghostPeekTeamId, @Query("kpiId") String kpiId, @Query("seasonId") String seasonId);
}
