/*
 * Drives one user's post list screen. On start it puts the requested user id into the model, then
 * either renders posts the model already holds or starts a full load. Load, reload and load-more
 * each send a request id to the model and switch on a loading indicator in the view. The matching
 * finish callback switches that indicator off and renders a ViewState built by getPostsState from
 * the model. Network error retries are routed by request id back to the same action, and a
 * confirmed like-toggle error restarts a full load.
 */
package sp.app.android.screen.profile_statuses.presenter;

import android.support.annotation.NonNull;

import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.profile_statuses.ProfileStatusesContract;
import sp.app.android.screen.profile_statuses.model.State;
import sp.app.android.screen.profile_statuses.model.ViewState;
import sp.app.android.util.CollectionUtils;
import sp.app.android.util.Preconditions;
import sp.app.android.util.ScrollPosition;
import sp.log.android.SpLog;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.Post;

public class Presenter extends RestApiErrorPresenter<ProfileStatusesContract.View, State, ProfileStatusesContract.Model>
        implements ProfileStatusesContract.Presenter {
    /**
     * Bundle key for the user id; the fragment writes it and onStart requires it to be non-null.
     */
    public static final String KEY_REQUESTED_USER_ID = "KEY_REQUESTED_USER_ID";
    /**
     * Request ids go to the model with each call and come back in the network error callbacks,
     * where they pick the action to repeat.
     */
    private static final int REQUEST_ID_LOAD_POSTS = 0;
    private static final int REQUEST_ID_RELOAD_POSTS = 1;
    private static final int REQUEST_ID_LOAD_MORE_POSTS = 2;
    private static final int REQUEST_ID_TOGGLE_LIKE = 3;

    public Presenter(PresenterReqParams requestedParams) {
        super(requestedParams);
    }

    @Override
    protected void onStart(@NonNull ProfileStatusesContract.View view) {
        ProfileStatusesContract.Model model = getModel();
        // Set before hasPostsData and any load so that they work on the requested user.
        model.setUserId(Preconditions.getNonNull(getRequestedParam(KEY_REQUESTED_USER_ID)));
        if (model.hasPostsData()) {
            // Posts kept from an earlier start count as valid data, so the placeholder and
            // load-more row can still appear.
            view.onViewStateRenderRequested(getPostsState(true));
        } else {
            loadPosts();
        }
    }

    @Override
    protected void onRefresh(@NonNull ProfileStatusesContract.View view) {
        // Posts already held are left as they are; a refresh only loads when there is nothing yet.
        if (!getModel().hasPostsData()) {
            loadPosts();
        }
    }

    @Override
    public void networkErrorRetryRequested(int requestId) {
        // Ids with no case here, such as the like toggle, are ignored on retry.
        switch (requestId) {
            case REQUEST_ID_LOAD_POSTS:
                loadPosts();
                break;
            case REQUEST_ID_RELOAD_POSTS:
                reloadPostsData();
                break;
            case REQUEST_ID_LOAD_MORE_POSTS:
                loadMoreData();
                break;
        }
    }

    @Override
    public void networkErrorConfirmed(int requestId) {
        switch (requestId) {
            // Instead of retrying the toggle, the whole list is cleared and loaded again.
            case REQUEST_ID_TOGGLE_LIKE:
                loadPosts();
                break;
        }
    }

    @Override
    public void onPostsDataLoadingFinish(boolean success) {
        // On failure the posts held so far still render, but getPostsState then hides both the
        // placeholder and the load-more row.
        executeOnView(view -> {
            view.onPostsLoadingStateChanged(false);
            view.onViewStateRenderRequested(getPostsState(success));
        });
    }

    @Override
    public void onPostsDataReloadingFinish(boolean success) {
        executeOnView(view -> {
            view.onPostsReloadingStateChanged(false);
            view.onViewStateRenderRequested(getPostsState(success));
        });
    }

    @Override
    public void onMorePostsDataLoadingFinish(boolean success) {
        executeOnView(view -> {
            view.onMorePostsLoadingStateChanged(false);
            view.onViewStateRenderRequested(getPostsState(success));
        });
    }

    @Override
    public void onPostStateChanged(String postId) {
        executeOnView(view -> {
            ProfileStatusesContract.Model model = getModel();
            Post refreshedState = model.getPostData(postId);
            view.onPostStateRefreshRequested(refreshedState);
        });
    }

    @Override
    public void registerVerticalOffset(ScrollPosition offset) {
        getModel().registerVerticalOffset(offset);
    }

    @Override
    public void reloadPostsData() {
        executeOnView(view -> {
            ProfileStatusesContract.Model model = getModel();
            // Skipped while any post request is running. Rendering with false hides the load-more
            // row and placeholder during the swipe refresh.
            if (!model.isLoadingPostData()) {
                view.onPostsReloadingStateChanged(true);
                view.onViewStateRenderRequested(getPostsState(false));
                model.reloadPostsData(REQUEST_ID_RELOAD_POSTS);
            }
        });
    }

    @Override
    public void loadMoreData() {
        executeOnView(view -> {
            ProfileStatusesContract.Model model = getModel();
            boolean isLoadingPostData = model.isLoadingPostData();
            boolean hasMorePostsData = model.hasMorePostsData();
            // Both must hold; for example, once the model reports no more pages, scrolling onto
            // the last row starts nothing.
            if (!isLoadingPostData && hasMorePostsData) {
                view.onMorePostsLoadingStateChanged(true);
                model.loadMorePostsData(REQUEST_ID_LOAD_MORE_POSTS);
            }
        });
    }

    @Override
    public void replacePost(Post post) {
        executeOnView(view -> {
            getModel().replacePost(post);
            view.onPostStateRefreshRequested(post);
        });
    }

    @Override
    public void requestLikeAction(Post post) {
        executeOnView(view -> {
            ProfileStatusesContract.Model model = getModel();
            // The model's copy is read back right after the toggle call and pushed to the row, so
            // the row shows whatever state the model holds at that moment.
            model.toggleLikeState(REQUEST_ID_TOGGLE_LIKE, post.getId());
            Post refreshedState = model.getPostData(post.getId());
            view.onPostStateRefreshRequested(refreshedState);
        });
    }

    @Override
    public void requestShowLikesAction(Post requestedPost) {
        SpLog.v(TAG, "requestShowLikesAction()");
        // Looks the post up by id in the model instead of using the passed object. It does nothing
        // when the post is missing or nobody liked it.
        Post post = getModel().getPostData(requestedPost.getId());
        if (post != null && post.getWhoLiked().size() > 0) {
            executeOnView(view -> view.showLikes(post.getWhoLiked()));
        }
    }

    private void loadPosts() {
        executeOnView(view -> {
            view.onPostsLoadingStateChanged(true);
            // An empty ViewState clears every row, so only the loader is visible during a full
            // load.
            view.onViewStateRenderRequested(new ViewState.Builder().build());
            getModel().loadPostsData(REQUEST_ID_LOAD_POSTS);
        });
    }

    /**
     * Both flags depend on isDataValid. For example, success with zero posts gives a placeholder
     * and no load-more row, while failure with zero posts gives neither. The scroll offset is
     * always taken from the model.
     */
    private ViewState getPostsState(boolean isDataValid) {
        ProfileStatusesContract.Model model = getModel();
        ConstList<Post> posts = model.getPostsData();
        return new ViewState.Builder()
                .hasMoreData(isDataValid && model.hasMorePostsData())
                .posts(posts)
                .showsPlaceholder(isDataValid && CollectionUtils.isNullOrEmpty(posts))
                .verticalOffset(model.getRegisteredVerticalOffset())
                .build();
    }
}
