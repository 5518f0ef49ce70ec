/*
 * Holds the social feed's posts and fetches them page by page from the social REST API, reporting
 * each result to an OnModelListener. Load, reload and switch all first replace the post list with
 * an empty one and fetch the first page with the current coach-only filter; loadMorePostsData
 * fetches the page named by the Link header's next relation and appends it. Ghost users go through
 * the ghost endpoints with their subordinates team id. Likes are applied to the local list at
 * once, with at most one upload per post tracked in mStateChangingPosts, so rapid toggles collapse
 * into as few server toggles as needed. Only the next-page params, scroll offset and filter pass
 * through getCurrentState and restoreWithState; the posts live in a ChangeIdRelData.
 */
package sp.app.android.screen.social.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

import sp.app.android.R;
import sp.app.android.manager.UserDataStorage;
import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.social.SocialContract;
import sp.app.android.util.CollectionUtils;
import sp.app.android.util.LinkParser;
import sp.app.android.util.ScrollPosition;
import sp.app.android.util.ServiceProvider;
import sp.app.android.util.relative_data.ChangeIdRelData;
import sp.app.android.util.relative_data.DataChangeRegister;
import sp.log.android.SpLog;
import sp.rest.android.model.IsSeasonClearing;
import sp.rest.android.model.Post;
import sp.rest.android.model.Posts;
import sp.rest.android.model.ToggleLikeResponse;
import sp.rest.android.model.UserRole;
import sp.rest.android.restcall.ErrorData;
import sp.rest.android.restcall.RestCall;
import sp.rest.android.restcall.RestCallback;

public class Model extends BaseNetworkModuleModel<SocialContract.Model.OnModelListener> implements SocialContract.Model
{
    private static final String LOG = "ContentValues";

    /**
     * 24 hours in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000. Returned by
     * getDurationInMsForModelState and used as the validity period of each post list this class
     * creates.
     */
    private final long MODEL_VALID_TIME_IN_MS = TimeUnit.MILLISECONDS.convert(24L, TimeUnit.HOURS);

    /**
     * True while a first-page request (load, reload or switch) is running; cleared on success or
     * error.
     */
    private boolean mIsLoadingPostsData;
    /**
     * Replaced by clearData and appended to by processPosts; null until the first load, reload or
     * switch.
     */
    private ChangeIdRelData<ArrayList<Post>> mPosts;
    /**
     * Query for the next page, taken from the Link header of the last reply; null means there is
     * no next page, which hasMorePostsData reports.
     */
    private String mNextPageParams;
    private boolean mIsLoadingMorePostsData;
    /**
     * Posts with a like upload in flight, keyed by post id; an entry lives from the first toggle
     * until the final server reply.
     */
    private HashMap<String, LikeState> mStateChangingPosts = new HashMap<String, LikeState>();
    /**
     * When true, first-page requests ask for coach-only posts; loadMorePostsData does not pass it,
     * its query comes from mNextPageParams.
     */
    private boolean mCoachOnly = false;
    /**
     * Scroll position kept for the view; no request uses it.
     */
    private ScrollPosition mVerticalOffset;


    public Model(final OnModelListener listener,
                 final ServiceProvider serviceProvider)
    {
        super(listener, serviceProvider);
    }


    /**************************************
     * SocialContract.Model implementation *
     **************************************/

    @Nullable
    @Override
    public State getCurrentState()
    {
        // The snapshot leaves out the posts themselves; restoreWithState brings back only these
        // three values.
        return new State.Builder().nextPageParams(mNextPageParams)
                                  .verticalOffset(mVerticalOffset)
                                  .coachOnly(mCoachOnly)
                                  .build();
    }


    @Override
    public void restoreWithState(@NonNull final State state)
    {
        mCoachOnly = state.coachOnly;
        mVerticalOffset = state.verticalOffset;
        mNextPageParams = state.nextPageParams;
    }


    @Override
    public void onDestroy()
    {
        // Cancels the active registered calls; see cancelRequest.
        cancelRequest();
    }


    @Override
    public void ping()
    {
        super.ping();
    }


    @Override
    public boolean hasPostsData()
    {
        // Validity is decided by ChangeIdRelData against the shared data change register, not just
        // by mPosts being set.
        return ChangeIdRelData.isValid(mPosts, getDataChangeRegister());
    }


    @Override
    public void loadPostsData(final int requestCode)
    {
        // Set before the request so isLoadingPostData is true while it runs.
        mIsLoadingPostsData = true;

        // Drops the old posts before the reply, so getPostsData returns an empty list while
        // loading and the reply fills the fresh list instead of adding to stale posts.
        clearData();

        final RestCall<Posts> call;
        // Ghost users read the feed of their subordinates team through a separate endpoint; others
        // get their own feed.
        if (! isUserAGhost())
        {
            call = getApiProvider().getSocialApi()
                                   .getSocialPosts(mCoachOnly);
        }
        else
        {
            call = getApiProvider().getSocialApi()
                                   .getGhostSocialPosts(getUserDataStorage().getGhostSubordinatesTeam()
                                                                            .getId(),
                                                        mCoachOnly);
        }

        call.enqueue(getRestCallRegister(), new RestCallback<Posts>()
        {
            @Override
            public void onSuccess(final RestCall<Posts> restCall, final Response<Posts> response)
            {
                // Links are processed before the listener is told, so hasMorePostsData is already
                // current when it runs.
                processLinks(response);
                processPosts(response);

                // The flag is cleared before the listener call, so code reacting to the finish
                // sees no first-page load running.
                mIsLoadingPostsData = false;
                getListener().onPostsDataLoadingFinish(true);
            }


            @Override
            public void onError(final RestCall restCall, final ErrorData errorData)
            {
                // On failure the listener gets the finish with false, then the error with this
                // request's code, in that order.
                mIsLoadingPostsData = false;
                getListener().onPostsDataLoadingFinish(false);
                getListener().onError(requestCode, errorData);
            }


            @Override
            public void onCanceled(final RestCall<Posts> restCall)
            {

            }
        });
    }


    @Override
    public void reloadPostsData(final int requestCode,
                                final Boolean coachOnly)
    {
        // Null keeps the filter chosen earlier; a value replaces it for this and later first-page
        // requests.
        if (coachOnly != null)
        {
            mCoachOnly = coachOnly;
        }

        // From here the flow matches loadPostsData; only the finish callback,
        // onPostsDataReloadingFinish, differs.
        mIsLoadingPostsData = true;

        clearData();

        final RestCall<Posts> call;
        if (! isUserAGhost())
        {
            call = getApiProvider().getSocialApi()
                                   .getSocialPosts(mCoachOnly);
        }
        else
        {
            call = getApiProvider().getSocialApi()
                                   .getGhostSocialPosts(getUserDataStorage().getGhostSubordinatesTeam()
                                                                            .getId(),
                                                        mCoachOnly);
        }

        call.enqueue(getRestCallRegister(), new RestCallback<Posts>()
        {
            @Override
            public void onSuccess(final RestCall<Posts> restCall, final Response<Posts> response)
            {
                processLinks(response);
                processPosts(response);

                mIsLoadingPostsData = false;
                getListener().onPostsDataReloadingFinish(true);
            }


            @Override
            public void onError(final RestCall restCall, final ErrorData errorData)
            {
                mIsLoadingPostsData = false;
                getListener().onPostsDataReloadingFinish(false);
                getListener().onError(requestCode, errorData);
            }


            @Override
            public void onCanceled(final RestCall<Posts> restCall)
            {

            }
        });
    }


    @Override
    public void loadMorePostsData(final int requestCode)
    {
        // No clearData here: processPosts appends the next page to the current list. This flag is
        // tracked apart from mIsLoadingPostsData.
        mIsLoadingMorePostsData = true;

        final RestCall<Posts> call;
        if (! isUserAGhost())
        {
            // The query is mNextPageParams as set from the previous reply's Link header.
            call = getApiProvider().getSocialApi()
                                   .getSocialPosts(mNextPageParams);
        }
        else
        {
            call = getApiProvider().getSocialApi()
                                   .getGhostSocialPosts(getUserDataStorage().getGhostSubordinatesTeam()
                                                                            .getId(),
                                                        mNextPageParams);
        }

        call.enqueue(getRestCallRegister(), new RestCallback<Posts>()
        {
            @Override
            public void onSuccess(final RestCall<Posts> restCall, final Response<Posts> response)
            {
                // A reply without a next link sets mNextPageParams to null, which ends paging.
                processLinks(response);
                processPosts(response);

                mIsLoadingMorePostsData = false;
                getListener().onMorePostsDataLoadingFinish();
            }


            @Override
            public void onError(final RestCall restCall, final ErrorData errorData)
            {
                // The finish callback carries no success flag; failure is signalled only through
                // onError.
                mIsLoadingMorePostsData = false;
                getListener().onMorePostsDataLoadingFinish();
                getListener().onError(requestCode, errorData);
            }


            @Override
            public void onCanceled(final RestCall<Posts> restCall)
            {

            }
        });
    }


    @Override
    public void switchPostsData(final int requestCode,
                                final Boolean coachOnlyState)
    {
        // Same null rule as reloadPostsData; the only difference is the onPostsDataSwitchingFinish
        // callback.
        if (coachOnlyState != null)
        {
            mCoachOnly = coachOnlyState;
        }

        mIsLoadingPostsData = true;

        clearData();

        final RestCall<Posts> call;
        if (! isUserAGhost())
        {
            call = getApiProvider().getSocialApi()
                                   .getSocialPosts(mCoachOnly);
        }
        else
        {
            call = getApiProvider().getSocialApi()
                                   .getGhostSocialPosts(getUserDataStorage().getGhostSubordinatesTeam()
                                                                            .getId(),
                                                        mCoachOnly);
        }

        call.enqueue(getRestCallRegister(), new RestCallback<Posts>()
        {
            @Override
            public void onSuccess(final RestCall<Posts> restCall, final Response<Posts> response)
            {
                processLinks(response);
                processPosts(response);

                mIsLoadingPostsData = false;
                getListener().onPostsDataSwitchingFinish(true);
            }


            @Override
            public void onError(final RestCall restCall, final ErrorData errorData)
            {
                mIsLoadingPostsData = false;
                getListener().onPostsDataSwitchingFinish(false);
                getListener().onError(requestCode, errorData);
            }


            @Override
            public void onCanceled(final RestCall<Posts> restCall)
            {

            }
        });
    }


    @Override
    public boolean isLoadingPostData()
    {
        // True if either a first-page or a next-page request is running.
        return mIsLoadingPostsData || mIsLoadingMorePostsData;
    }


    @Override
    public boolean hasMorePostsData()
    {
        return mNextPageParams != null;
    }


    @Override
    public List<Post> getPostsData()
    {
        // Before any load a new empty list is returned; otherwise the list held by
        // ChangeIdRelData, which toggleLikeState and updatePost edit in place.
        return mPosts != null ? ChangeIdRelData.get(mPosts) : new ArrayList<Post>();
    }


    @Override
    public Post getPostData(final String postId)
    {
        // Linear search for the first post whose id equals postId.
        return CollectionUtils.first(ChangeIdRelData.get(mPosts),
                                     (post) -> post.getId()
                                                   .equals(postId));
    }


    @Override
    public void registerVerticalOffset(final ScrollPosition offset)
    {
        mVerticalOffset = offset;
    }


    @Override
    public ScrollPosition getRegisteredVerticalOffset()
    {
        return mVerticalOffset;
    }


    @Override
    public void toggleLikeState(int requestCode, String postId)
    {
        // Works on the held list in place; the post is swapped for a copy rebuilt through
        // Post.Builder.
        final ArrayList<Post> posts = ChangeIdRelData.get(mPosts);

        final Integer postIndex = CollectionUtils.indexOfFirst(posts,
                                                               (item) -> item.getId()
                                                                             .equals(postId));

        if (postIndex != null)
        {
            final Post post = posts.get(postIndex);

            // A null liked flag counts as not liked.
            final boolean isLiked = post.isLiked() != null ? post.isLiked() : false;

            final boolean newIsLiked = ! isLiked;
            // Example: 3 likes and not liked gives liked with 4 likes; 3 likes and liked gives 2.
            // A null count becomes 1 in either direction.
            final Post.Builder builder = new Post.Builder(post).liked(newIsLiked)
                                                               .likes(post.getLikes() == null ? 1 : post.getLikes() + (
                                                                       (newIsLiked) ? (1) : (- 1)));

            // The liker list follows the flag: the current profile is added on like and removed by
            // user id on unlike.
            if (newIsLiked)
            {
                builder.addLike(getUserDataStorage().getCurrentProfile());
            }
            else
            {
                builder.removeLike(getUserDataStorage().getCurrentUserId());
            }

            posts.remove(postIndex.intValue());
            posts.add(postIndex,
                      builder.build());

            // The listener is told before any upload, so the change shows at once whatever the
            // server later replies.
            getListener().onPostStateChanged(postId);

            final LikeState likeState = mStateChangingPosts.get(postId);
            // An upload for this post is already in flight: only the newest wanted state is
            // recorded, and the reply handler decides whether to resend.
            if (likeState != null)
            {
                SpLog.v(LOG,
                        "toggleLikeState(%s): updating locally[%b]",
                        postId,
                        newIsLiked);
                likeState.current = newIsLiked;
            }
            else
            {
                SpLog.v(LOG,
                        "toggleLikeState(%s): uploading[%b]",
                        postId,
                        newIsLiked);
                // No upload pending: this toggle becomes the requested state and one server toggle
                // is sent.
                final LikeState initialState = new LikeState(newIsLiked);

                mStateChangingPosts.put(postId,
                                        initialState);

                requestStateChangeUpload(requestCode,
                                         postId,
                                         initialState);

                // The POST_SOCIAL change is raised only when a new upload starts, not for toggles
                // made while one is pending.
                getDataChangeRegister().raiseChange(DataChangeRegister.DataType.POST_SOCIAL);
            }
        }
    }


    @Override
    public void updatePost(final Post post)
    {
        // Replaces the post with the same id at its index so the order is kept; if posts is null
        // or has no such post, nothing happens and no change is raised.
        final ArrayList<Post> posts = ChangeIdRelData.get(mPosts);

        Integer index = null;
        if (posts != null)
        {
            index = CollectionUtils.indexOfFirst(posts,
                                                 (item) -> item.getId()
                                                               .equals(post.getId()));
        }

        if (index != null)
        {
            posts.remove(index.intValue());
            posts.add(index,
                      post);

            getDataChangeRegister().raiseChange(DataChangeRegister.DataType.POST_SOCIAL);
        }
    }


    @Override
    public void getSeasonInfo(final int requestCode)
    {
        // The result goes only to onShowSeasonInfoRequested or onError; nothing is stored in the
        // model.
        final RestCall<IsSeasonClearing> call = getApiProvider().getSeasonApi()
                                                                .isSeasonClearing();

        call.enqueue(new RestCallback<IsSeasonClearing>()
        {
            @Override
            public void onSuccess(final RestCall<IsSeasonClearing> restCall,
                                  final Response<IsSeasonClearing> response)
            {
                final IsSeasonClearing result = response.body();

                // A missing body or a null clearing flag counts as not clearing.
                final boolean isSeasonClearing = (result != null) && (result.getClearing() != null) && (result.getClearing());

                getListener().onShowSeasonInfoRequested(isSeasonClearing);
            }


            @Override
            public void onError(final RestCall<IsSeasonClearing> restCall,
                                final ErrorData errorData)
            {
                getListener().onError(requestCode,
                                      errorData);
            }


            @Override
            public void onCanceled(final RestCall<IsSeasonClearing> restCall)
            {

            }
        });
    }


    @Override
    public void cancelRequest()
    {
        // Only calls enqueued through getRestCallRegister() are covered: the first-page and paging
        // requests, not the season or like calls.
        getRestCallRegister().cancelActive();
    }


    @Override
    protected long getDurationInMsForModelState()
    {
        return MODEL_VALID_TIME_IN_MS;
    }


    private void clearData()
    {
        // New empty list with the 24-hour validity; processPosts then finds a list and appends the
        // reply to it.
        mPosts = ChangeIdRelData.create(new ArrayList<Post>(),
                                        getDurationInMsForModelState(),
                                        getDataChangeRegister(),
                                        DataChangeRegister.DataType.POST_PROFILE);
    }


    /**
     * Sends one server toggle for postId. If the user changed the wanted state before the reply, a
     * success triggers another toggle. Example: like, then unlike, then like before the reply
     * leaves current equal to requested, so nothing is resent. On failure the entry is dropped and
     * the local post, its likers included, is set back to the state the server kept.
     */
    private void requestStateChangeUpload(final int requestCode,
                                          final String postId,
                                          final LikeState likeState)
    {
        SpLog.v(LOG,
                String.format("requestStateChangeUpload(%s)",
                              postId));

        final RestCall<ToggleLikeResponse> call = getApiProvider().getSocialApi()
                                                                  .toggleLike(postId);

        call.enqueue(new RestCallback<ToggleLikeResponse>()
        {
            @Override
            public void onSuccess(final RestCall<ToggleLikeResponse> restCall,
                                  final Response<ToggleLikeResponse> response)
            {
                // current differs from requested only if the user toggled again while this call
                // ran; an even number of further toggles brings them back equal.
                if (likeState.current == likeState.requested)
                {
                    SpLog.v(LOG,
                            "requestStateChangeUpload(%s): success, NO resend required",
                            postId);
                    mStateChangingPosts.remove(postId);
                }
                else
                {
                    SpLog.v(LOG,
                            "requestStateChangeUpload(%s): success, resend required",
                            postId);

                    // The endpoint toggles, so one more call moves the server from requested to
                    // current. The new entry replaces the old one, so later toggles update it.
                    final LikeState newRequestState = new LikeState(likeState.current);

                    mStateChangingPosts.put(postId,
                                            newRequestState);

                    requestStateChangeUpload(requestCode,
                                             postId,
                                             newRequestState);
                }
            }


            @Override
            public void onError(final RestCall<ToggleLikeResponse> restCall,
                                final ErrorData errorData)
            {
                SpLog.e(LOG,
                        "onError(%s): failure");

                // Removing the entry lets the next toggle start a fresh upload.
                mStateChangingPosts.remove(postId);

                final ArrayList<Post> posts = ChangeIdRelData.get(mPosts);

                final Integer postIndex = CollectionUtils.indexOfFirst(posts,
                                                                       (item) -> item.getId()
                                                                                     .equals(postId));

                if (postIndex != null)
                {
                    final Post post = posts.get(postIndex);

                    // The flip back uses the same null handling and count arithmetic as
                    // toggleLikeState.
                    final boolean isLiked = post.isLiked() != null ? post.isLiked() : false;

                    // The server kept the state it had before this upload.
                    final boolean newIsLiked = ! likeState.requested;
                    final Post.Builder builder = new Post.Builder(post).liked(newIsLiked)
                                                                       .likes(post.getLikes() == null ? 1 : post.getLikes() + (
                                                                               (newIsLiked) ? (1) : (- 1)));

                    // The post is rewritten only if the local flag differs from the server's.
                    // Example: requested true and no further toggles, so the post is liked
                    // locally; newIsLiked is false, the post becomes unliked and 4 likes become 3.
                    // If the user had already toggled back to unliked, nothing changes.
                    if (isLiked != newIsLiked)
                    {
                        if (newIsLiked)
                        {
                            builder.addLike(getUserDataStorage().getCurrentProfile());
                        }
                        else
                        {
                            builder.removeLike(getUserDataStorage().getCurrentUserId());
                        }
                        posts.remove(postIndex.intValue());
                        posts.add(postIndex,
                                  builder.build());
                    }

                    // The listener is told and the error reported only when the post is still in
                    // the list.
                    getListener().onPostStateChanged(postId);
                    getListener().onError(requestCode,
                                          errorData);
                }
            }


            @Override
            public void onCanceled(final RestCall<ToggleLikeResponse> restCall)
            {

            }
        });
    }


    private void processLinks(final Response<Posts> response)
    {
        // Paging depends on the Link header; LinkParser extracts its next relation.
        final String linkHeader = response.headers()
                                          .get("Link");

        final LinkParser parser = new LinkParser();
        parser.parse(linkHeader);
        if (parser.has(LinkParser.Relation.NEXT))
        {
            mNextPageParams = parser.get(LinkParser.Relation.NEXT);
        }
        else
        {
            mNextPageParams = null;
        }
    }


    private void processPosts(final Response<Posts> response)
    {
        final Posts posts = response.body();

        // A null body leaves the list and mNextPageParams as processLinks set them.
        if (posts != null)
        {
            final ArrayList<Post> current = ChangeIdRelData.get(mPosts);

            // If no list is held, one is created from this page; otherwise the page is appended,
            // which is how loadMorePostsData grows the feed.
            if (current == null)
            {
                mPosts = ChangeIdRelData.create(new ArrayList<Post>(posts.getPosts()),
                                                getDurationInMsForModelState(),
                                                getDataChangeRegister(),
                                                DataChangeRegister.DataType.POST_PROFILE);
            }
            else
            {
                current.addAll(posts.getPosts());
            }
        }
    }


    private boolean isUserAGhost()
    {
        return getUserDataStorage().getCurrentRole() == UserRole.GHOST;
    }


    private UserDataStorage getUserDataStorage()
    {
        // Looked up from the service provider by its resource id on each call.
        return (UserDataStorage) getServiceProvider().getService(R.id.module_user_data_storage);
    }


    /**
     * Tracks one in-flight like upload: requested is the state that upload sets on the server,
     * current is the latest state the user chose.
     */
    private static class LikeState
    {
        final boolean requested;
        boolean current;


        /**
         * Both start equal, so with no further toggles the reply ends the upload without a resend.
         */
        LikeState(final boolean value)
        {
            requested = value;
            current = requested;
        }
    }
}
