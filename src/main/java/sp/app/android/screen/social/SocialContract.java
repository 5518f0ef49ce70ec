/*
 * Defines the three roles of the social posts screen and the callbacks between them. The view asks
 * the presenter to reload, switch, page or like posts, and the presenter passes these on to the
 * model with an int request code. The model runs the network calls and reports each outcome back
 * through OnModelListener, which the presenter itself implements. Failures come back through the
 * REST error listener with the same request code. The presenter then drives the view with
 * loading-state flags and packed PostsState or PostState values to render.
 */
package sp.app.android.screen.social;

import java.util.List;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.social.model.PostState;
import sp.app.android.screen.social.model.PostsState;
import sp.app.android.util.ScrollPosition;
import sp.rest.android.model.BasicProfile;
import sp.rest.android.model.Post;

/**
 * This specifies a contract between a view (UI) and a component (logic - P and M part).
 */
public interface SocialContract
{
    /**
     * Each boolean callback reports one kind of loading starting or stopping, so first load,
     * reload, paging and filter switching can be shown apart.
     */
    interface View extends BaseView, RestApiErrorView
    {
        void onPostsLoadingStateChanged(boolean isLoading);

        void onPostsReloadingStateChanged(boolean isRefreshing);

        void onMorePostsLoadingStateChanged(boolean isLoading);

        void onSwitchPostsStateChanged(boolean isRefreshing);

        void onPostsRenderRequested(PostsState packedState);

        void onNoDataRenderRequested();

        void onEmptyStateRequested();

        void onPostStateRefreshRequested(PostState state);

        void onShowSeasonInfoRequested(boolean isSeasonClearing);

        void showLikes(List<BasicProfile> profiles);

        void showPostDetails(final Post post);
    }

    interface Presenter extends BasePresenter<SocialContract.View,
                                              sp.app.android.screen.social.model.State,
                                              SocialContract.Model>,
                                Model.OnModelListener
    {
        void reloadPostsData(final Boolean coachOnly);

        void loadMoreData();

        void switchPostsData(final Boolean coachOnly);

        void registerVerticalOffset(final ScrollPosition offset);

        void requestLikeAction(final PostState postData);

        void requestShowLikesAction(final PostState postData);

        void showPostDetails(PostState postData);

        void updatePost(Post post);
    }

    /**
     * Implemented by Model in the model package, where load, reload and switch clear the held
     * posts before fetching, while loadMorePostsData appends the next page.
     */
    interface Model extends BaseModel<sp.app.android.screen.social.model.State>
    {
        boolean isLoadingPostData();

        boolean hasPostsData();

        boolean hasMorePostsData();

        void loadPostsData(final int requestCode);

        /**
         * In Model, a null coachOnly keeps the filter already set.
         */
        void reloadPostsData(final int requestCode, final Boolean coachOnly);

        void loadMorePostsData(final int requestCode);

        void switchPostsData(final int requestCode, final Boolean coachOnlyState);

        List<Post> getPostsData();

        Post getPostData(final String postId);

        void registerVerticalOffset(final ScrollPosition offset);

        ScrollPosition getRegisteredVerticalOffset();

        void toggleLikeState(final int requestCode, final String postId);

        void updatePost(Post post);

        void getSeasonInfo(int requestCode);

        void cancelRequest();

        /**
         * Model calls each finish callback after clearing its matching loading flag, so the flag
         * for that request already reads false.
         */
        interface OnModelListener extends OnRestApiErrorListener
        {
            void onPostsDataLoadingFinish(final boolean isSuccess);

            void onPostsDataReloadingFinish(final boolean isSuccess);

            void onMorePostsDataLoadingFinish();

            void onPostsDataSwitchingFinish(final boolean isSuccess);

            void onPostStateChanged(final String postId);

            void onShowSeasonInfoRequested(boolean isSeasonClearing);
        }
    }
}
