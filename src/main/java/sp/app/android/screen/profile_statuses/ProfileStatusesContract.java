/*
 * Declares the MVP contract for a profile's status posts screen. The View only receives rendering
 * and loading-state callbacks. The Presenter takes user actions such as paging, reloading, liking
 * and scroll tracking, and also implements Model.OnModelListener so the Model can report results
 * back to it. The Model owns loading, paging, the cached post list and like toggling, and its
 * request methods take a requestId that the Model implementation hands back in onError.
 */
package sp.app.android.screen.profile_statuses;

import java.util.List;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.profile_statuses.model.State;
import sp.app.android.screen.profile_statuses.model.ViewState;
import sp.app.android.util.ScrollPosition;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.BasicProfile;
import sp.rest.android.model.Post;

public interface ProfileStatusesContract {

    interface View extends BaseView, RestApiErrorView {
        void onViewStateRenderRequested(ViewState state);
        void onPostStateRefreshRequested(Post post);
        void onPostsLoadingStateChanged(boolean isLoading);
        void onPostsReloadingStateChanged(boolean isReloading);

        void onMorePostsLoadingStateChanged(boolean isLoading);

        void showLikes(List<BasicProfile> likes);
    }

    interface Presenter extends BasePresenter<View, State, Model>,
            Model.OnModelListener {
        void loadMoreData();
        void registerVerticalOffset(ScrollPosition position);

        void reloadPostsData();

        void replacePost(Post post);

        void requestLikeAction(Post post);
        void requestShowLikesAction(Post post);
    }

    interface Model extends BaseModel<State> {
        /**
         * Each finish callback reports success as a boolean. In the Model implementation a failure
         * is followed by a separate onError call that carries the original requestId.
         */
        interface OnModelListener extends OnRestApiErrorListener {
            /**
             * Will be called when state of one of posts was changed (local changes, uploading state)
             */
            void onPostStateChanged(String postId);
            void onPostsDataLoadingFinish(boolean success);

            void onMorePostsDataLoadingFinish(boolean success);
            void onPostsDataReloadingFinish(boolean success);
        }

        void setUserId(String userId);
        boolean hasPostsData();
        void loadPostsData(int requestId);
        void reloadPostsData(int requestId);

        void loadMorePostsData(int requestId);
        boolean isLoadingPostData();
        /**
         * True while a next-page query is known, and false once a page arrives without a next
         * link.
         */
        boolean hasMorePostsData();
        ConstList<Post> getPostsData();
        Post getPostData(String postId);
        void replacePost(Post post);

        void registerVerticalOffset(ScrollPosition position);
        ScrollPosition getRegisteredVerticalOffset();

        /**
         * The Model implementation updates the post locally first and reports it through
         * onPostStateChanged before any upload finishes.
         */
        void toggleLikeState(int requestId, String postId);
    }
}
