/*
 * Lists subordinates teams, and lists the subordinate profiles for a ghostPeekTeamId given as a
 * path segment.
 */
package sp.rest.android.api;

import retrofit2.http.GET;
import retrofit2.http.Path;

import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.SubordinateProfile;
import sp.rest.android.model.SubordinatesTeam;
import sp.rest.android.restcall.RestCall;

public interface GhostApi {
    @GET("ghost/subordinatesTeams")
    RestCall<ConstList<SubordinatesTeam>> getSubordinatesTeams();

    /**
     * Retrofit rejects a null path value, so ghostPeekTeamId must be set.
     */
    @GET("ghost/subordinates/{ghostPeekTeamId}")
    RestCall<ConstList<SubordinateProfile>> getSubordinates(@Path("ghostPeekTeamId") String ghostPeekTeamId);
}
