/*
 * Reads social feeds, single posts and profile feeds, toggles likes and follows, lists followers
 * and followed profiles, and posts or deletes comments. Each feed call has a first request and an
 * overload that appends followParams.
 */
package sp.rest.android.api;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.Followed;
import sp.rest.android.model.Follower;
import sp.rest.android.model.NewCommentResponse;
import sp.rest.android.model.NewPostRequestBody;
import sp.rest.android.model.Post;
import sp.rest.android.model.Posts;
import sp.rest.android.model.ToggleFollowResponse;
import sp.rest.android.model.ToggleLikeResponse;
import sp.rest.android.restcall.RestCall;

public interface SocialApi {
    @GET("social")
    RestCall<Posts> getSocialPosts(@Query("coachOnly") boolean isCoachOnly);

    /**
     * followParams sits right after 'social' with no slash and no percent-encoding, so a suffix
     * such as a query string is used as given. Retrofit tells this apart from the coachOnly
     * overload by its parameter type.
     */
    @GET("social{followParams}")
    RestCall<Posts> getSocialPosts(@Path(value = "followParams", encoded = true)String followParams);

    @GET("social/{ghostPeekTeamId}")
    RestCall<Posts> getGhostSocialPosts(@Path("ghostPeekTeamId") String ghostPeekTeamId, @Query("coachOnly") boolean isCoachOnly);

    /**
     * Both path values join with no separator, so followParams continues the URL straight after
     * the team id.
     */
    @GET("social/{ghostPeekTeamId}{followParams}")
    RestCall<Posts> getGhostSocialPosts(@Path("ghostPeekTeamId") String ghostPeekTeamId, @Path(value = "followParams", encoded = true) String followParams);

    @GET("social/post/{postId}")
    RestCall<Post> getSocialPost(@Path("postId") String postId);

    @GET("social/profile/{userId}")
    RestCall<Posts> getSocialInProfilePosts(@Path("userId") String userId);

    @GET("social/profile/{userId}{followParams}")
    RestCall<Posts> getSocialInProfilePosts(@Path("userId") String userId, @Path(value = "followParams", encoded = true) String followParams);

    /**
     * A single PUT flips the like, and ToggleLikeResponse is the reply.
     */
    @PUT("social/like/{postId}")
    RestCall<ToggleLikeResponse> toggleLike(@Path("postId") String postId);

    @PUT("social/toggleFollow/{userId}")
    RestCall<ToggleFollowResponse> toggleFollow(@Path("userId") String userId);

    @GET("social/followers")
    RestCall<ConstList<Follower>> getFollowers();

    @GET("social/followed")
    RestCall<ConstList<Followed>> getFollowedProfiles();

    /**
     * Sends a NewPostRequestBody as the body for the post named by postId and gets a
     * NewCommentResponse back.
     */
    @POST("social/comment/{postId}")
    RestCall<NewCommentResponse> postComment(@Path("postId") String postId, @Body NewPostRequestBody newPostRequestBody);

    @DELETE("social/{commentId}")
    RestCall<Void> deleteComment(@Path("commentId") String commentId);
}
