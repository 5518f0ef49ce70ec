/*
 * Holds the post shown on the social post screen and its scroll offset, and runs the network calls
 * that load the post, add or delete comments and toggle the like. Each edit replaces mPost with a
 * new Post made through Post.Builder from the old one, and results reach the presenter through the
 * OnModelListener callbacks. A failed comment delete or like toggle rolls the local copy back.
 * getCurrentState and restoreWithState carry the post and offset across screen recreation.
 * refreshPostData, postNewComment, deleteComment and toggleLikeState read mPost, so a post must be
 * loaded or set first.
 */
package sp.app.android.screen.social_post.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import retrofit2.Response;

import sp.app.android.R;
import sp.app.android.manager.UserDataStorage;
import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.social_post.SocialPostContract;
import sp.app.android.util.ServiceProvider;
import sp.log.android.SpLog;
import sp.rest.android.model.BasicProfile;
import sp.rest.android.model.NewCommentResponse;
import sp.rest.android.model.NewPostRequestBody;
import sp.rest.android.model.Post;
import sp.rest.android.model.PostComment;
import sp.rest.android.model.TimePoint;
import sp.rest.android.model.ToggleLikeResponse;
import sp.rest.android.restcall.ErrorData;
import sp.rest.android.restcall.RestCall;
import sp.rest.android.restcall.RestCallback;

public class Model extends BaseNetworkModuleModel<SocialPostContract.Model.OnModelListener>
        implements SocialPostContract.Model {

    /**
     * Last vertical scroll offset reported through registerScrollOffset; it is saved into State
     * and returned by getScrollOffset after a restore.
     */
    private int mScrollOffset = 0;
    private Post mPost;
    /**
     * Non-null only while a like toggle upload is in flight; further taps then only update its
     * current flag instead of starting another request.
     */
    @Nullable
    private LikeState mLikeState;

    public Model(SocialPostContract.Model.OnModelListener onModelListener, ServiceProvider serviceProvider) {
        super(onModelListener, serviceProvider);
    }

    @Override
    public Post getData() {
        return mPost;
    }

    @Override
    public void setData(Post post) {
        mPost = post;
    }

    @Override
    public boolean hasData() {
        return mPost != null;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void ping() {
        super.ping();

    }

    @Nullable
    @Override
    public sp.app.android.screen.social_post.model.State getCurrentState() {
        return new sp.app.android.screen.social_post.model.State.Builder()
                .post(mPost)
                .verticalOffset(mScrollOffset)
                .build();
    }

    @Override
    public void restoreWithState(@NonNull sp.app.android.screen.social_post.model.State state) {
        // A saved state older than getDurationInMsForModelState is ignored, so the offset and post
        // keep their values (0 and null on a fresh model).
        if (state.getMillisSinceCreation() <= getDurationInMsForModelState()) {
            mScrollOffset = state.verticalOffset;
            mPost = state.post;
        }
    }

    @Override
    public void registerScrollOffset(int offset) {
        mScrollOffset = offset;
    }

    @Override
    public int getScrollOffset() {
        return mScrollOffset;
    }

    @Override
    public void loadPost(final int requestId, String postId) {
        // The request id is used only on error; success replaces mPost with the response body and
        // tells the listener to redraw.
        RestCall<Post> call = getNetworkModule().getApiProvider().getSocialApi()
                .getSocialPost(postId);
        call.enqueue(getRestCallRegister(), new RestCallback<Post>() {
            @Override
            public void onSuccess(RestCall<Post> call, Response<Post> response) {
                mPost = response.body();
                getListener().onPostLoaded();
            }

            @Override
            public void onError(RestCall<Post> call, ErrorData errorData) {
                getListener().onError(requestId, errorData);
            }

            @Override
            public void onCanceled(RestCall<Post> call) {

            }
        });
    }

    @Override
    public void refreshPostData(int requestId) {
        // Reloads by the id of the post already held, so mPost must be non-null here.
        loadPost(requestId, mPost.getId());
    }

    @Override
    public void postNewComment(int requestId, final String text) {
        NewPostRequestBody body = new NewPostRequestBody.Builder()
                .text(text)
                .build();

        RestCall<NewCommentResponse> call = getNetworkModule().getApiProvider().getSocialApi()
                .postComment(mPost.getId(), body);
        call.enqueue(getRestCallRegister(), new RestCallback<NewCommentResponse>() {
             @Override
             public void onSuccess(RestCall<NewCommentResponse> call, Response<NewCommentResponse> response) {
                 // A response without a body adds nothing and calls no listener method.
                 NewCommentResponse body = response.body();
                 if (body != null) {
                     // The comment is built locally from the returned id, the current time and the
                     // profile from UserDataStorage, with no avatar path, so the post need not be
                     // reloaded to show it.
                     PostComment comment = new PostComment.Builder()
                             .id(body.getCommentId())
                             .created(new TimePoint(System.currentTimeMillis()))
                             .author(getCurrentProfile())
                             .avatarPath(null)
                             .text(text)
                             .build();

                     // mPost is replaced by a new Post built from the old one plus this comment.
                     mPost = new Post.Builder(mPost)
                             .addComment(comment)
                             .build();
                     getListener().onPostNewComment(comment);
                 }
             }

             @Override
             public void onError(RestCall<NewCommentResponse> call, ErrorData errorData) {
                 //todo: proper error handling

                 getListener().onError(requestId, errorData);
             }

             @Override
             public void onCanceled(RestCall<NewCommentResponse> call) {

             }
         }
        );
    }

    private BasicProfile getCurrentProfile() {
        UserDataStorage storage = (UserDataStorage) getServiceProvider().getService(R.id.module_user_data_storage);
        return storage.getCurrentProfile();
    }

    @Override
    public void deleteComment(int requestId, final String commentId) {
        // Looked up before removal so it can be put back if the call fails; null when no comment
        // has this id.
        PostComment tempComment = getCommentById(commentId);
        // The local removal happens before the request is sent, so mPost already lacks the comment
        // while the call runs, and success needs no further change.
        mPost = new Post.Builder(mPost)
                .removeComment(commentId)
                .build();

        RestCall<Void> call = getNetworkModule().getApiProvider().getSocialApi().deleteComment(commentId);
        call.enqueue(getRestCallRegister(), new RestCallback<Void>() {
            @Override
            public void onSuccess(RestCall<Void> call,
                                  Response<Void> response) {
                                  }

            @Override
            public void onError(RestCall<Void> call, ErrorData errorData) {
                // Only a comment that was found is re-added; for an unknown id nothing is
                // restored, but the error is still reported.
                if(tempComment != null) {
                    mPost = new Post.Builder(mPost)
                            .addComment(tempComment)
                            .build();
                }
                getListener().onError(requestId, errorData);
            }

            @Override
            public void onCanceled(RestCall<Void> call) {

            }
        });
    }

    private PostComment getCommentById(String commentId) {
        // Linear scan returning the first comment with an equal id, or null; mPost and its comment
        // list must be non-null.
        for (PostComment c : mPost.getComments()) {
            if (c.getId().equals(commentId))
                return c;
        }
        return null;
    }

    @Override
    public void toggleLikeState(int requestId) {
        // A null liked flag counts as not liked, so the first tap on such a post likes it.
        final boolean newLikeState = !(mPost.isLiked() != null && mPost.isLiked());
        // Without a known like count the post falls back to a count of 1
        Post.Builder post = new Post.Builder(mPost)
                .liked(newLikeState)
                .likes(mPost.getLikes() != null ? mPost.getLikes() + (newLikeState ? 1 : -1) : 1);
        // The likes list gets the user's profile added or the user's id removed so it matches the
        // new flag.
        if (newLikeState) {
            post.addLike(getUserDataStorage().getCurrentProfile());
        } else {
            post.removeLike(getUserDataStorage().getCurrentUserId());
        }
        mPost = post.build();
        // The view is updated before the server answers; for example, unliked with 5 likes becomes
        // liked with 6 at once.
        getListener().onPostLikeStateUpdated();
        // Example: tap like (upload sent, requested true), then tap again before the answer; only
        // current becomes false, and the success handler then sends a second toggle.
        if (mLikeState != null) {
            mLikeState.current = newLikeState;
        } else {
            mLikeState = new LikeState(newLikeState);
            requestStateChangeUpload(requestId, mLikeState);
        }
    }

    private void requestStateChangeUpload(final int requestId, final LikeState likeState) {
        // The request carries only the post id, not the wanted value, so the target is tracked in
        // LikeState and one toggle is sent per change still needed.
        RestCall<ToggleLikeResponse> restCall = getApiProvider().getSocialApi().toggleLike(mPost.getId());
        restCall.enqueue(new RestCallback<ToggleLikeResponse>() {
            @Override
            public void onSuccess(RestCall<ToggleLikeResponse> call, Response<ToggleLikeResponse> response) {
                SpLog.e("ContentValues", "requestStateChangeUpload(): onSuccess");
                // If the user ended on the value just uploaded, tracking stops; otherwise a new
                // LikeState is tracked and another toggle sent, so repeated taps keep at most one
                // request in flight.
                if (likeState.current == likeState.requested) {
                    mLikeState = null;
                } else {
                    final LikeState newState = new LikeState(likeState.current);
                    mLikeState = newState;
                    requestStateChangeUpload(requestId, newState);
                }
            }

            @Override
            public void onError(RestCall<ToggleLikeResponse> call, ErrorData errorData) {
                SpLog.e("ContentValues", "requestStateChangeUpload(): onError");
                // Restores the displayed flag, count and likes to the value the server still
                // holds, then reports the error.
                mLikeState = null;
                // The failed toggle is taken as leaving the server on the opposite of what was
                // requested; for example, requested true fails while liked with 6 is shown, so the
                // post returns to unliked with 5.
                final boolean newLikeState = !likeState.requested;
                final boolean shownLikeState = mPost.isLiked() != null && mPost.isLiked();
                // Skips the rollback when the user has already tapped back to that value.
                if (shownLikeState != newLikeState) {
                    Post.Builder post = new Post.Builder(mPost)
                            .liked(newLikeState)
                            .likes(mPost.getLikes() != null ? mPost.getLikes() + (newLikeState ? 1 : -1) : 1);
                    if (newLikeState) {
                        post.addLike(getUserDataStorage().getCurrentProfile());
                    } else {
                        post.removeLike(getUserDataStorage().getCurrentUserId());
                    }
                    mPost = post.build();
                }
                getListener().onPostLikeStateUpdated();
                getListener().onError(requestId, errorData);
            }

            @Override
            public void onCanceled(RestCall<ToggleLikeResponse> call) {

            }
        });
    }

    /**
     * Looks the storage up by its resource id on each call; the cast requires the registered
     * service to be a UserDataStorage.
     */
    private UserDataStorage getUserDataStorage() {
        return (UserDataStorage) getServiceProvider().getService(R.id.module_user_data_storage);
    }

    /**
     * Tracks one like upload: requested is the value that upload aims at, current the value the
     * user has chosen since; both start equal.
     */
    private static class LikeState  {
        final boolean requested;
        boolean current;

        LikeState(boolean requested) {
            this.requested = requested;
            this.current = requested;
        }
    }
}
