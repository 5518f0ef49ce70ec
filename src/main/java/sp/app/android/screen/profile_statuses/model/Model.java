/*
 * Loads, pages and caches a user's status posts, and applies like toggles locally before the
 * server confirms them. loadPostsData and reloadPostsData clear the cache and fetch the first
 * page, while loadMorePostsData fetches the page named by the last Link header. Each success runs
 * processLinks and then processPosts before notifying the listener. toggleLikeState rewrites the
 * cached post at once, and mStateChangingPosts tracks one in-flight upload per post so that
 * requestStateChangeUpload can resend when the user toggled again meanwhile. Every request is
 * built from mUserId, so setUserId has to come first.
 */
package sp.app.android.screen.profile_statuses.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

import sp.app.android.R;
import sp.app.android.manager.UserDataStorage;
import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.profile_statuses.ProfileStatusesContract;
import sp.app.android.util.CollectionUtils;
import sp.app.android.util.LinkParser;
import sp.app.android.util.ScrollPosition;
import sp.app.android.util.ServiceProvider;
import sp.app.android.util.relative_data.ChangeIdRelData;
import sp.app.android.util.relative_data.DataChangeRegister;
import sp.log.android.SpLog;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.Post;
import sp.rest.android.model.Posts;
import sp.rest.android.model.ToggleLikeResponse;
import sp.rest.android.restcall.ErrorData;
import sp.rest.android.restcall.RestCall;
import sp.rest.android.restcall.RestCallback;

public class Model extends BaseNetworkModuleModel<ProfileStatusesContract.Model.OnModelListener> implements ProfileStatusesContract.Model{

    private static final String TAG = "model.profile_statuses";

    /**
     * This is 24 hours, or 86,400,000 ms. getDurationInMsForModelState hands it to
     * ChangeIdRelData.create as the lifetime of the cached list.
     */
    private final long MODEL_VALID_TIME_IN_MS = TimeUnit.MILLISECONDS.convert(24, TimeUnit.HOURS);

    private ScrollPosition mVerticalOffset; // vertical scroll offset
    private String mNextPageParams; // url query params to get next page of posts
    private ChangeIdRelData<ArrayList<Post>> mPosts; // cached posts

    private String mUserId;

    /**
     * These are separate flags so that a first-page load and a next-page load are tracked
     * independently. isLoadingPostData reports true if either is set.
     */
    private boolean mIsLoadingPostsData;
    private boolean mIsLoadingMorePostsData;
    private HashMap<String, LikeState> mStateChangingPosts = new HashMap<>(); // post id -> like state being uploaded

    public Model(ProfileStatusesContract.Model.OnModelListener listener, ServiceProvider serviceProvider) {
        super(listener, serviceProvider);
    }

    @Override
    @Nullable
    public State getCurrentState() {
        // A single pending like upload is enough to return null. Otherwise the snapshot holds the
        // same mPosts object, the next-page query and the scroll offset.
        if (mStateChangingPosts.size() != 0) {
            return null; // do not save data
        }

        return new State.Builder()
                .postsData(mPosts)
                .nextPageParams(mNextPageParams)
                .verticalOffset(mVerticalOffset)
                .build();
    }

    @Override
    public void restoreWithState(@NonNull State state) {
        // Only these three fields are restored. The loading flags and mStateChangingPosts are not
        // part of State, so they keep their current values.
        mVerticalOffset = state.verticalOffset;
        mNextPageParams = state.nextPageParams;
        mPosts = state.postsData;
    }

    @Override
    public void onDestroy() {
        // Only requests enqueued with getRestCallRegister() are registered there, which here means
        // the three page loads.
        getRestCallRegister().cancelActive();
    }

    @Override
    public void ping() {
        super.ping();
    }

    @Override
    public void setUserId(String userId) {
        mUserId = userId;
    }

    @Override
    public boolean hasPostsData() {
        // Validity is decided by ChangeIdRelData against the shared data change register, not just
        // by mPosts being non-null.
        return ChangeIdRelData.isValid(mPosts, getDataChangeRegister());
    }

    @Override
    public void loadPostsData(int requestId) {
        SpLog.v(TAG, "loadPostsData()");

        mIsLoadingPostsData = true;

        // Clearing the cache first makes getPostsData return an empty list during the load. It
        // also makes processPosts build a new list rather than append to the old one.
        mPosts = null;

        RestCall<Posts> call = getApiProvider().getSocialApi().getSocialInProfilePosts(mUserId);
        call.enqueue(getRestCallRegister(), new RestCallback<Posts>() {
            @Override
            public void onSuccess(RestCall<Posts> call, Response<Posts> response) {
                SpLog.v(TAG, "loadPostsData(): onSuccess");

                processLinks(response);
                processPosts(response);

                mIsLoadingPostsData = false;
                // The flag is cleared before the listener runs, so a listener that queries
                // isLoadingPostData inside the callback sees false.
                getListener().onPostsDataLoadingFinish(true);
            }

            @Override
            public void onError(RestCall<Posts> call, ErrorData errorData) {
                SpLog.e(TAG, "loadPostsData(): onError");

                // On failure the cache stays null, so getPostsData returns an empty list.
                mPosts = null;

                mIsLoadingPostsData = false;
                getListener().onPostsDataLoadingFinish(false);
                getListener().onError(requestId, errorData);
            }

            @Override
            public void onCanceled(RestCall<Posts> call) {
                SpLog.v(TAG, "loadPostsData(): onCanceled");

                // Cancellation only resets the flag, and the listener gets no finish callback.
                mIsLoadingPostsData = false;
            }
        });
    }

    @Override
    public void reloadPostsData(int requestId) {
        SpLog.v(TAG, "reloadPostsData()");

        mIsLoadingPostsData = true;

        mPosts = null;

        RestCall<Posts> call = getApiProvider().getSocialApi().getSocialInProfilePosts(mUserId);
        call.enqueue(getRestCallRegister(), new RestCallback<Posts>() {
            @Override
            public void onSuccess(RestCall<Posts> call, Response<Posts> response) {
                SpLog.v(TAG, "reloadPostsData(): onSuccess");

                processLinks(response);
                processPosts(response);

                mIsLoadingPostsData = false;
                getListener().onPostsDataReloadingFinish(true);
            }

            @Override
            public void onError(RestCall call, ErrorData errorData) {
                SpLog.v(TAG, "reloadPostsData(): onError");

                mPosts = null;

                mIsLoadingPostsData = false;
                getListener().onPostsDataReloadingFinish(false);
                getListener().onError(requestId, errorData);
            }

            @Override
            public void onCanceled(RestCall<Posts> call) {
                SpLog.v(TAG, "reloadPostsData(): onCanceled");

                mIsLoadingPostsData = false;
            }
        });
    }

    @Override
    public void loadMorePostsData(int requestId) {
        SpLog.v(TAG, "loadMorePostsData()");

        mIsLoadingMorePostsData = true;

        // mNextPageParams is passed as-is, including null when no next page is known.
        RestCall<Posts> call = getApiProvider().getSocialApi().getSocialInProfilePosts(mUserId, mNextPageParams);
        call.enqueue(getRestCallRegister(), new RestCallback<Posts>() {
            @Override
            public void onSuccess(RestCall<Posts> call, Response<Posts> response) {
                SpLog.v(TAG, "loadMorePostsData(): onSuccess");

                processLinks(response);
                // mPosts is not cleared before this request, so processPosts appends the new page
                // to the cached list.
                processPosts(response);

                mIsLoadingMorePostsData = false;

                getListener().onMorePostsDataLoadingFinish(true);
            }

            @Override
            public void onError(RestCall call, ErrorData errorData) {
                SpLog.v(TAG, "loadMorePostsData(): onError");

                // On failure the pages already cached are kept, and only the flag and the listener
                // are updated.
                mIsLoadingMorePostsData = false;
                getListener().onMorePostsDataLoadingFinish(false);
                getListener().onError(requestId, errorData);
            }

            @Override
            public void onCanceled(RestCall<Posts> call) {
                SpLog.v(TAG, "loadMorePostsData(): onCanceled");

                mIsLoadingMorePostsData = false;
            }
        });
    }

    @Override
    public boolean isLoadingPostData() {
        return mIsLoadingPostsData || mIsLoadingMorePostsData;
    }

    @Override
    public boolean hasMorePostsData() {
        // processLinks sets this field, so it is non-null only when the last response's Link
        // header had a next relation.
        return mNextPageParams != null;
    }

    @Override
    public ConstList<Post> getPostsData() {
        return (mPosts != null) ? ConstList.getFrom(ChangeIdRelData.get(mPosts)) : ConstList.empty();
    }

    @Override
    public Post getPostData(String postId) {
        ArrayList<Post> posts = ChangeIdRelData.get(mPosts);
        // This is a linear search by id that returns the first post CollectionUtils.first matches.
        return CollectionUtils.first(posts, post -> post.getId().equals(postId));
    }

    @Override
    public void replacePost(Post inPost) {
        String postId = inPost.getId();

        ArrayList<Post> posts = ChangeIdRelData.get(mPosts);
        // The replacement keeps the post's position by removing at the index and inserting at the
        // same index. A post whose id is not cached is ignored, and no change is raised.
        Integer sourceIndex = CollectionUtils.indexOfFirst(posts, (p) -> p.getId().equals(postId));
        if (sourceIndex != null) {
            posts.remove((int) sourceIndex);
            posts.add((int) sourceIndex, inPost);
            getDataChangeRegister().raiseChange(DataChangeRegister.DataType.POST_PROFILE);
        }
    }

    @Override
    public void registerVerticalOffset(ScrollPosition position) {
        mVerticalOffset = position;
    }

    @Override
    public ScrollPosition getRegisteredVerticalOffset() {
        return mVerticalOffset;
    }

    @Override
    public void toggleLikeState(int requestId, String postId) {
        final ArrayList<Post> posts = ChangeIdRelData.get(mPosts);
        Integer sourceIndex = CollectionUtils.indexOfFirst(posts, (post) -> post.getId().equals(postId));

        if (sourceIndex != null) {
            Post sourcePost = posts.get(sourceIndex);

            // Calculate new state
            final boolean nextState = !(sourcePost.isLiked() != null && sourcePost.isLiked());
            // A null isLiked counts as not liked, so nextState becomes true, and a null like count
            // counts as 0. For example, liked=true with 5 likes gives nextState=false and 4 likes,
            // while liked=null with null likes gives true and 1.
            int newLikesValue = (sourcePost.getLikes() != null ? sourcePost.getLikes() : 0) + (nextState ? 1 : -1);
            Post.Builder builder = new Post.Builder(sourcePost)
                    .liked(nextState)
                    .likes(newLikesValue);

            // Liking adds the current profile to the post's likes, and unliking removes the entry
            // for the current user id.
            if (nextState) {
                builder.addLike(getUserDataStorage().getCurrentProfile());
            } else {
                builder.removeLike(getUserDataStorage().getCurrentUserId());
            }

            Post updatedPost = builder.build();

            // The rebuilt post takes the old one's index, so the list order stays the same.
            posts.remove((int) sourceIndex);
            posts.add((int) sourceIndex, updatedPost);

            // Show changes
            getListener().onPostStateChanged(postId);

            // Check state in model
            LikeState likeState = mStateChangingPosts.get(postId);

            if (likeState != null) { // Last request state was not uploaded
                // Last request is uploading just now. We rewrite this "current" state (on server current state will be loaded).
                SpLog.v(TAG, "toggleLikeState(%s): updating locally[%b]", postId, nextState);
                likeState.current = nextState;
            } else { // Uploading isn't in progress so create new uploading state
                SpLog.v(TAG, "toggleLikeState(%s): uploading[%b]", postId, nextState);
                // A new LikeState starts with requested and current equal. Later toggles during
                // the upload change only current.
                likeState = new LikeState(nextState);
                mStateChangingPosts.put(postId, likeState);

                requestStateChangeUpload(requestId, postId, likeState);
                // A change is raised only when a new upload starts. A toggle that is folded into a
                // running upload raises none.
                getDataChangeRegister().raiseChange(DataChangeRegister.DataType.POST_PROFILE);
            }

        }
    }

    @Override
    protected long getDurationInMsForModelState() {
        return MODEL_VALID_TIME_IN_MS;
    }

    // ===========================================================
    // Inner and Anonymous Classes
    // ===========================================================
    private static class LikeState {
        /**
         * This is the value the running upload was started for, and it is fixed for that upload.
         */
        final boolean requested;
        /**
         * This is the latest local value, which toggleLikeState overwrites while the upload runs.
         */
        boolean current;

        LikeState(boolean state) {
            this.requested = state;
            this.current = state;
        }

    }

    // ===========================================================
    // Methods
    // ===========================================================

    // <editor-fold desc="Business Logic">
    private void requestStateChangeUpload(int requestId, final String postId, final LikeState likeState) {
        SpLog.v(TAG, String.format("requestStateChangeUpload(%s)", postId));

        // toggleLike takes only the post id, so the request carries no target value. The
        // requested/current comparison decides whether a further call is needed.
        RestCall<ToggleLikeResponse> call = getApiProvider().getSocialApi().toggleLike(postId);
        call.enqueue(new RestCallback<ToggleLikeResponse>() {
            @Override
            public void onSuccess(RestCall<ToggleLikeResponse> call, Response<ToggleLikeResponse> response) {
                // Example: a like is sent with requested=true. If the user unlikes and likes again
                // during the upload, current is true again, so the entry is removed. If the user
                // only unlikes, current is false, so LikeState(false) is stored and toggleLike is
                // sent again.
                if (likeState.current == likeState.requested) {
                    // No further changes while uploading: the server state matches the local one
                    SpLog.v(TAG, "requestStateChangeUpload(%s): success, NO resend required", postId);
                    Model.this.mStateChangingPosts.remove(postId);
                } else {
                    // If under changing the state was changed, create new state and send request on server
                    // Create new state in which the same uploading state, but current user state is different
                    SpLog.v(TAG, "requestStateChangeUpload(%s): success, resend required", postId);
                    final LikeState newState = new LikeState(likeState.current);
                    Model.this.mStateChangingPosts.put(postId, newState);

                    // Do upload with new state
                    Model.this.requestStateChangeUpload(requestId, postId, newState);
                }
            }

            @Override
            public void onError(RestCall call, ErrorData errorData) {
                // Dropping the entry lets the next toggleLikeState start a fresh upload. The
                // listener is asked to redraw the post before the error is reported.
                Model.this.mStateChangingPosts.remove(postId);

                // Update list item state
                Model.this.getListener().onPostStateChanged(postId);
                Model.this.getListener().onError(requestId, errorData);
            }

            @Override
            public void onCanceled(RestCall<ToggleLikeResponse> call) {
            }
        });
    }

    private void processLinks(Response<Posts> response) {
        // The next-page query comes from the HTTP Link header. Whatever LinkParser returns for the
        // NEXT relation is stored unchanged.
        String linksStr = response.headers().get("Link");

        LinkParser parser = new LinkParser();
        parser.parse(linksStr);

        if (parser.has(LinkParser.Relation.NEXT)) {
            mNextPageParams = parser.get(LinkParser.Relation.NEXT);
        } else {
            // Without a next relation, paging stops and hasMorePostsData returns false.
            mNextPageParams = null;
        }
    }

    private void processPosts(Response<Posts> response) {
        // A null body leaves both the cache and the loading state of mPosts untouched.
        Posts body = response.body();

        if (body != null) {
            ArrayList<Post> posts = ChangeIdRelData.get(mPosts);
            // A null list means there is no cache yet, for example after loadPostsData cleared
            // mPosts. In that case a new ChangeIdRelData is created with the 24-hour duration and
            // the shared register; otherwise the page is appended.
            if (posts == null) {
                // The body's posts are copied into a new ArrayList, so later in-place edits by
                // replacePost and toggleLikeState act on that copy.
                mPosts = ChangeIdRelData.create(new ArrayList<>(body.getPosts()),
                        getDurationInMsForModelState(),
                        getDataChangeRegister(),
                        DataChangeRegister.DataType.POST_SOCIAL);
            } else {
                posts.addAll(body.getPosts());
            }
        }
    }
    // </editor-fold>

    // ===========================================================
    // Getter && Setter
    // ===========================================================
    private UserDataStorage getUserDataStorage() {
        // The service is looked up by resource id on every call, and the result is cast to
        // UserDataStorage.
        return (UserDataStorage) getServiceProvider().getService(R.id.module_user_data_storage);
    }

}
