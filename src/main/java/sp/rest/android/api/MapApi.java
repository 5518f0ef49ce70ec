/*
 * Loads the current map state, either plainly or with a ghostPeekTeamId path segment.
 */
package sp.rest.android.api;

import retrofit2.http.GET;
import retrofit2.http.Path;

import sp.rest.android.model.MapState;
import sp.rest.android.restcall.RestCall;

public interface MapApi {
    @GET("map/state")
    RestCall<MapState> getCurrentMapState();

    @GET("map/state/{ghostPeekTeamId}")
    RestCall<MapState> getGhostCurrentMapState(@Path("ghostPeekTeamId") String ghostPeekTeamId);
}
