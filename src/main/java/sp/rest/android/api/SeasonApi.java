/*
 * Queries season timing: the seconds left in the season, past seasons, and whether a season is
 * clearing.
 */
package sp.rest.android.api;

import retrofit2.http.GET;

import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.IsSeasonClearing;
import sp.rest.android.model.Season;
import sp.rest.android.model.SecondsToSeasonEnd;
import sp.rest.android.restcall.RestCall;

public interface SeasonApi {
    @GET("season/endsIn")
    RestCall<SecondsToSeasonEnd> getTimeToSeasonEnd();

    @GET("seasons")
    RestCall<ConstList<Season>> getSeasonsHistory();

    /**
     * The answer comes back as an IsSeasonClearing object rather than a bare boolean.
     */
    @GET("season/isClearing")
    RestCall<IsSeasonClearing> isSeasonClearing();
}
