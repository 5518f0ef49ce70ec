/*
 * Searches groups by name, pages through further results, and loads group details, optionally with
 * an extra ghostPeekTeamId path segment.
 */
package sp.rest.android.api;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import sp.rest.android.model.Group;
import sp.rest.android.model.GroupDetails;
import sp.rest.android.restcall.RestCall;

public interface GroupApi  {
    @GET("group/search")
    RestCall<List<Group>> getSearchResults(@Query("query") String groupName);

    /**
     * followParams goes into the URL right after 'search', with no slash and no percent-encoding,
     * so text such as a query string passes through unchanged.
     */
    @GET("group/search{followParams}")
    RestCall<List<Group>> getMoreSearchResults(@Path(value = "followParams", encoded = true) String followParams);

    @GET("group/{groupId}")
    RestCall<GroupDetails> getGroupDetails(@Path("groupId") String groupId);

    @GET("group/{groupId}/{ghostPeekTeamId}")
    RestCall<GroupDetails> getGroupDetailsAsGhost(@Path("groupId") String groupId, @Path("ghostPeekTeamId") String ghostPeekTeamId);
}
