/*
 * Defines the roles of the single-post screen. The view draws a post with a scroll offset, shows
 * loading and like state, appends new comments and reports load, delete and comment errors. The
 * presenter turns user actions into model calls and also acts as the model's listener. The model
 * loads, refreshes and changes the post. It reports back through onPostLoaded,
 * onPostLikeStateUpdated and onPostNewComment, and holds the post and scroll offset as state.
 */
package sp.app.android.screen.social_post;

import java.util.List;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.social_post.model.State;
import sp.rest.android.model.BasicProfile;
import sp.rest.android.model.Post;
import sp.rest.android.model.PostComment;

public interface SocialPostContract {

    interface View extends BaseView, RestApiErrorView {
        /**
         * The scroll offset here is a plain int, unlike the nullable position object used by the
         * likes screen.
         */
        void onPostRenderRequested(Post post, int verticalScrollOffset);
        void onPostLoadingStateChanged(boolean loading); // Show/Hide loading progress
        /**
         * Carries both the new like state and the updated count, so the view can redraw both
         * together.
         */
        void onPostLikeStateUpdated(boolean likeState, int likesCount);

        /**
         * Receives the list of profiles who liked the post, for showing on another screen.
         */
        void showLikes(List<BasicProfile> likes);

        void onPostNewComment(PostComment postComment);

        void onPostLoadError();
        void onCommentDeleteError();
        void onPostCommentError();

        void onGoToPreviousScreenRequested();
    }

    /**
     * The presenter is also the model's listener, so it receives the model's callbacks and passes
     * results on to the view.
     */
    interface Presenter extends BasePresenter<View, State, Model>, Model.OnModelListener {

        void requestLikeAction();

        void postNewComment(String comment);

        void deleteComment(String commentId);

        Post getData();

        void requestShowLikesAction();

        void backActionRequest();

        void registerVerticalScrollOffset(int verticalScrollOffset);

        void refreshPost();
    }

    interface Model extends BaseModel<State> {

        /**
         * Loading takes an owner id and a string post id, while the other calls take an int post
         * id.
         */
        void loadPost(int ownerId, String postId);
        void refreshPostData(int postId);

        void toggleLikeState(int postId);

        void postNewComment(int postId, String comment);

        void deleteComment(int postId, String commentId);


        Post getData();
        boolean hasData();
        void setData(Post data);

        int getScrollOffset();
        void registerScrollOffset(int verticalScrollOffset);

        interface OnModelListener extends OnRestApiErrorListener {
            /**
             * Signals only that loading has finished; the post itself is then read through
             * getData.
             */
            void onPostLoaded();

            void onPostLikeStateUpdated();

            void onPostNewComment(PostComment postComment);
        }
    }
}
