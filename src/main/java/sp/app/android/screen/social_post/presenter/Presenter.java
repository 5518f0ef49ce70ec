/*
 * Drives the social post screen. On start it shows a post already held in the model, or a full
 * post passed as a screen parameter, or it loads a post by id. It forwards like, comment, delete
 * and refresh actions to the model, each tagged with a request id. The model reports back through
 * the onPost callbacks and onError, and this class turns those into view updates. The post and the
 * scroll offset live in the model, so they survive when the view is rebuilt.
 */
package sp.app.android.screen.social_post.presenter;

import android.support.annotation.NonNull;

import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.social_post.SocialPostContract;
import sp.app.android.screen.social_post.model.State;
import sp.rest.android.model.Post;
import sp.rest.android.model.PostComment;
import sp.rest.android.restcall.ErrorData;

public class Presenter extends RestApiErrorPresenter<SocialPostContract.View, State, SocialPostContract.Model>
    implements SocialPostContract.Presenter
{
    /**
     * Screen parameter keys. The full-post key must map to a Post and the id key to a String, as
     * the casts in onStartWithRequestedParams and onLoadPostData require.
     */
    public static final String KEY_SCREEN_PARAMS_FULL_POST = "KEY_SCREEN_PARAMS_FULL_POST";
    public static final String KEY_SCREEN_PARAMS_POST_ID = "KEY_SCREEN_PARAMS_POST_ID";

    /**
     * Request ids passed to the model and returned in error and retry callbacks. They must stay
     * distinct, because each branch is chosen by id alone.
     */
    private static final int REQUEST_ID_TOGGLE_LIKE = 1;
    private static final int REQUEST_ID_POST_COMMENT = 2;
    private static final int REQUEST_ID_DELETE_COMMENT = 3;
    private static final int REQUEST_ID_GET_POST = 4;

    public Presenter(PresenterReqParams requestedParams)
    {
        super(requestedParams);
    }

    @Override
    protected void onStart(@NonNull SocialPostContract.View view)
    {
        // Model data wins over parameters, so a recreated screen keeps its post and scroll offset
        // instead of re-rendering the passed post at offset 0. With neither key present, nothing
        // is shown or loaded.
        if (getModel().hasData())
        {
            onStartWithRestoredData();
        } else {
            if (hasParam(KEY_SCREEN_PARAMS_FULL_POST))
                onStartWithRequestedParams();
            else if (hasParam(KEY_SCREEN_PARAMS_POST_ID))
                onLoadPostData();
        }
    }

    @Override
    public void backActionRequest()
    {
        executeOnView(SocialPostContract.View::onGoToPreviousScreenRequested);
    }

    @Override
    public void registerVerticalScrollOffset(int offset)
    {
        getModel().registerScrollOffset(offset);
    }

    @Override
    public void requestLikeAction()
    {
        executeOnView(view -> getModel().toggleLikeState(REQUEST_ID_TOGGLE_LIKE));
    }

    @Override
    public void postNewComment(String text)
    {
        getModel().postNewComment(REQUEST_ID_POST_COMMENT, text);
    }

    @Override
    public void deleteComment(String commentId)
    {
        getModel().deleteComment(REQUEST_ID_DELETE_COMMENT, commentId);
    }

    @Override
    public void refreshPost()
    {
        executeOnView(view -> {
            // The loading state is switched on before the request, and onPostLoaded switches it
            // off again.
            view.onPostLoadingStateChanged(true);
            getModel().refreshPostData(REQUEST_ID_GET_POST);
        });
    }

    @Override
    public Post getData()
    {
        return getModel().getData();
    }

    @Override
    public void requestShowLikesAction()
    {
        Post post = getModel().getData();

        // Nothing happens when no post is held or the like list is empty.
        if (post != null && post.getWhoLiked().size() > 0)
        {
            executeOnView(view -> view.showLikes(post.getWhoLiked()));
        }
    }

    private void onStartWithRequestedParams()
    {
        executeOnView(view -> {
            view.onPostLoadingStateChanged(false);
            Post post = (Post) getRequestedParam(KEY_SCREEN_PARAMS_FULL_POST);
            // The post is stored in the model before rendering, so later likes, refreshes and
            // restores read the same object. It always opens at scroll offset 0.
            getModel().setData(post);
            view.onPostRenderRequested(post, 0);
        });
    }

    private void onLoadPostData()
    {
        String postId = (String) getRequestedParam(KEY_SCREEN_PARAMS_POST_ID);
        getModel().loadPost(REQUEST_ID_GET_POST, postId);
    }

    private void onStartWithRestoredData()
    {
        executeOnView(view -> {
            view.onPostLoadingStateChanged(false);
            view.onPostRenderRequested(getModel().getData(), getModel().getScrollOffset());
        });
    }

    @Override
    public void onPostLikeStateUpdated()
    {
        // Expects the model to hold a post, since both the liked flag and the like count are read
        // from it.
        executeOnView(view -> view.onPostLikeStateUpdated(getModel().getData().isLiked(), getModel().getData().getLikes()));
    }

    @Override
    public void onPostNewComment(PostComment postComment)
    {
        executeOnView(view -> view.onPostNewComment(postComment));
    }

    @Override
    public void onPostLoaded()
    {
        executeOnView(view -> {
            view.onPostLoadingStateChanged(false);
            view.onPostRenderRequested(getModel().getData(), getModel().getScrollOffset());
        });
    }

    @Override
    public void onError(int requestId, ErrorData errorData)
    {
        // Example: a failed comment post (id 2) with code FAILED_TO_SET shows the comment error
        // and returns without calling super. A failed load (id 4) with any other code shows the
        // load error and then still reaches super. FAILED_TO_SET for any other id also reaches
        // super.
        if (errorData.getCode() == ErrorData.Code.FAILED_TO_SET)
        {
            switch (requestId)
            {
                case REQUEST_ID_POST_COMMENT:
                    executeOnView(SocialPostContract.View::onPostCommentError);
                    return;

                case REQUEST_ID_DELETE_COMMENT:
                    executeOnView(SocialPostContract.View::onCommentDeleteError);
                    return;

            }
        } else if (requestId == REQUEST_ID_GET_POST) {
            executeOnView(SocialPostContract.View::onPostLoadError);
        }

        super.onError(requestId, errorData);
    }

    @Override
    public void networkErrorRetryRequested(int requestId)
    {
        switch (requestId)
        {
            // A like retry reloads the whole post instead of toggling again. Comment requests get
            // no retry here. A first load that failed has no post to refresh, so it loads again.
            case REQUEST_ID_TOGGLE_LIKE:
            case REQUEST_ID_GET_POST:
                if (getModel().hasData())
                {
                    refreshPost();
                } else {
                    // Unlike refreshPost, onLoadPostData does not show the loading state itself,
                    // so it is set here first.
                    executeOnView(view -> view.onPostLoadingStateChanged(true));
                    onLoadPostData();
                }
                break;
        }
    }
}
