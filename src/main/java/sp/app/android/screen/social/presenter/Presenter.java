/*
 * Drives the social posts screen by asking the model to load, reload, switch or page through
 * posts, each call tagged with a fixed request id. The model answers through the finish callbacks.
 * Those callbacks map model posts into PostState and PostsState objects and choose between list,
 * empty and no-data rendering. The request ids let networkErrorRetryRequested repeat the operation
 * that failed. Before a reload or switch starts, any post request still in flight is cancelled, so
 * those operations never overlap with an earlier load.
 */
package sp.app.android.screen.social.presenter;

import android.support.annotation.NonNull;

import java.util.List;

import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.social.SocialContract;
import sp.app.android.screen.social.model.PostState;
import sp.app.android.screen.social.model.PostsState;
import sp.app.android.screen.social.model.State;
import sp.app.android.util.CollectionUtils;
import sp.app.android.util.PostUtils;
import sp.app.android.util.ScrollPosition;
import sp.log.android.SpLog;
import sp.rest.android.model.Post;

public class Presenter extends RestApiErrorPresenter<SocialContract.View, State, SocialContract.Model>
    implements SocialContract.Presenter {
  private static final String TAG = "social.presenter";
  /**
   * These ids tag each model request. Only the load, reload, load-more and switch ids have a retry
   * case below; network errors for toggle and season-info requests are not retried.
   */
  private static final int REQUEST_ID_LOAD_POSTS = 0;
  private static final int REQUEST_ID_RELOAD_POSTS = 1;
  private static final int REQUEST_ID_LOAD_MORE = 2;
  private static final int REQUEST_ID_TOGGLE_STATE = 3;
  private static final int REQUEST_ID_SEASON_INFO = 4;
  private static final int REQUEST_ID_SWITCH_POSTS = 5;

  public Presenter(PresenterReqParams requestedParams) {
    super(requestedParams);
  }

  /**
   * When the model already holds posts, they are rendered at once as a successful load instead of
   * being fetched again. Season info is requested on every start either way.
   */
  @Override protected void onStart(@NonNull SocialContract.View view) {
    SocialContract.Model model = getModel();
    if (model.hasPostsData()) {
      onPostsDataLoadingFinish(true);
    } else {
      view.onPostsLoadingStateChanged(true);
      model.loadPostsData(REQUEST_ID_LOAD_POSTS);
    }
    model.getSeasonInfo(REQUEST_ID_SEASON_INFO);
  }

  /**
   * Refresh reloads only when no posts are held, and passes null for coachOnly.
   */
  @Override protected void onRefresh(@NonNull SocialContract.View view) {
    SocialContract.Model model = getModel();
    if (!model.hasPostsData()) {
      reloadPostsData(null);
    }
  }

  /**
   * Ids without a case, such as REQUEST_ID_TOGGLE_STATE or REQUEST_ID_SEASON_INFO, fall through
   * and do nothing.
   */
  @Override public void networkErrorRetryRequested(int requestId) {
    switch (requestId) {
      case REQUEST_ID_LOAD_POSTS:
        SpLog.v(TAG, "networkErrorRetryRequested(): REQUEST_ID_LOAD_POSTS");
        executeOnView(v -> v.onPostsLoadingStateChanged(true));
        getModel().loadPostsData(REQUEST_ID_LOAD_POSTS);
        break;

      case REQUEST_ID_RELOAD_POSTS:
        SpLog.v(TAG, "networkErrorRetryRequested(): REQUEST_ID_RELOAD_POSTS");
        reloadPostsData(null);
        break;

      case REQUEST_ID_LOAD_MORE:
        SpLog.v(TAG, "networkErrorRetryRequested(): REQUEST_ID_LOAD_MORE");
        loadMoreData();
        break;

      case REQUEST_ID_SWITCH_POSTS:
        SpLog.v(TAG, "networkErrorRetryRequested(): REQUEST_ID_SWITCH_POSTS");
        switchPostsData(null);
        break;
    }
  }

  /**
   * The initial load, the reload and the switch callbacks all end in handlePostDataReload, so they
   * render the result the same way.
   */
  @Override public void onPostsDataLoadingFinish(boolean success) {
    SpLog.v(TAG, "onPostsDataLoadingFinish(): success[%b]", success);
    handlePostDataReload(success);
  }

  @Override public void onPostsDataReloadingFinish(boolean success) {
    SpLog.v(TAG, "onPostsDataReloadingFinish(): success[%b]", success);
    handlePostDataReload(success);
  }

  @Override public void onPostsDataSwitchingFinish( boolean success ) {
    SpLog.v(TAG, "onPostsDataSwitchingFinish(): success[%b]", success);
    handlePostDataReload(success);
  }

  /**
   * Clears the paging indicator and renders the whole list again, which now includes the appended
   * page.
   */
  @Override public void onMorePostsDataLoadingFinish() {
    SpLog.v(TAG, "onMorePostsDataLoadingFinish()");
    executeOnView(view -> {
      view.onMorePostsLoadingStateChanged(false);
      view.onPostsRenderRequested(getPostsState());
    });
  }

  @Override public void onPostStateChanged(String postId) {
    SpLog.v(TAG, "onPostStateChanged()");
    executeOnView(v -> {
      SocialContract.Model model = getModel();
      PostState refreshedState = mapPost(model.getPostData(postId));
      v.onPostStateRefreshRequested(refreshedState);
    });
  }

  @Override public void onShowSeasonInfoRequested(boolean isClearing) {
    SpLog.v(TAG, "onShowSeasonInfoRequested(): isClearing[%b]", isClearing);
    executeOnView(v -> v.onShowSeasonInfoRequested(isClearing));
  }

  @Override public void registerVerticalOffset(ScrollPosition offset) {
    getModel().registerVerticalOffset(offset);
  }

  /**
   * Cancelling first keeps a slower earlier load from finishing after the reload and overwriting
   * its result. A null coachOnly is passed to the model unchanged.
   */
  @Override public void reloadPostsData(Boolean coachOnly) {
    SpLog.v(TAG, "reloadPostsData(): coachOnly[%s]", coachOnly);
    executeOnView(v -> {
      SocialContract.Model model = getModel();
      if (model.isLoadingPostData()) {
        model.cancelRequest();
      }
      v.onPostsReloadingStateChanged(true);
      model.reloadPostsData(REQUEST_ID_RELOAD_POSTS, coachOnly);
    });
  }

  /**
   * Unlike reloadPostsData, this starts the model request before it turns on the view's switching
   * indicator.
   */
  @Override public void switchPostsData(Boolean coachOnly) {
    SpLog.v(TAG, "switchPostsData(): coachOnly[%s]", coachOnly);
    executeOnView(v -> {
      SocialContract.Model model = getModel();
      if (model.isLoadingPostData()) {
        model.cancelRequest();
      }
      model.switchPostsData(REQUEST_ID_SWITCH_POSTS, coachOnly);
      v.onSwitchPostsStateChanged(true);
    });
  }

  /**
   * The guard stops a second page request while one is running, and stops any request once the
   * model reports there are no more pages.
   */
  @Override public void loadMoreData() {
    SpLog.v(TAG, "loadMoreData()");
    executeOnView(v -> {
      SocialContract.Model model = getModel();
      if (!model.isLoadingPostData() && model.hasMorePostsData()) {
        v.onMorePostsLoadingStateChanged(true);
        model.loadMorePostsData(REQUEST_ID_LOAD_MORE);
      }
    });
  }

  /**
   * The view is refreshed straight after the toggle from the model's current post data; it does
   * not wait for the request to finish.
   */
  @Override public void requestLikeAction(PostState postState) {
    SpLog.v(TAG, "requestLikeAction()");
    executeOnView(v -> {
      SocialContract.Model model = getModel();
      model.toggleLikeState(REQUEST_ID_TOGGLE_STATE, postState.id);
      PostState refreshedState = mapPost(model.getPostData(postState.id));
      v.onPostStateRefreshRequested(refreshedState);
    });
  }

  @Override public void showPostDetails(PostState postState) {
    SpLog.v(TAG, "showPostDetails()");
    executeOnView(v -> v.showPostDetails(getModel().getPostData(postState.id)));
  }

  /**
   * The likes list opens only for a known post that has at least one like. A missing post or an
   * empty list does nothing.
   */
  @Override public void requestShowLikesAction(PostState postState) {
    SpLog.v(TAG, "requestShowLikesAction()");
    Post post = getModel().getPostData(postState.id);
    if (post != null) {
      if (post.getWhoLiked().size() > 0) {
        executeOnView(v -> v.showLikes(post.getWhoLiked()));
      }
    }
  }

  /**
   * The model is updated before the view is refreshed, so the rendered state matches the stored
   * post.
   */
  @Override public void updatePost( Post post ) {
    SpLog.v(TAG, "updatePost()");
    executeOnView(v -> {
      getModel().updatePost(post);
      v.onPostStateRefreshRequested(mapPost(post));
    });
  }

  /**
   * The switching indicator is cleared on every outcome. A failure shows the no-data view. A
   * success with a null or empty post list shows the empty state, and one with one or more posts
   * shows the list.
   */
  private void handlePostDataReload(boolean isDataValid) {
    executeOnView(v -> {
      v.onSwitchPostsStateChanged(false);
      if (!isDataValid) {
        v.onNoDataRenderRequested();
      } else {
        PostsState postsState = getPostsState();
        if (postsState.posts != null && postsState.posts.size() > 0) {
          v.onPostsRenderRequested(getPostsState());
        } else {
          v.onEmptyStateRequested();
        }
      }
    });
  }

  /**
   * Builds the render state from the model each time it is called, combining the paging flag, the
   * mapped posts and the registered scroll offset the view should restore.
   */
  private PostsState getPostsState() {
    SocialContract.Model model = getModel();
    return new PostsState.Builder()
        .hasMoreData(model.hasMorePostsData())
        .posts(mapPosts(model.getPostsData()))
        .verticalOffset(model.getRegisteredVerticalOffset())
        .build();
  }

  /**
   * A null list stays null rather than becoming an empty list; handlePostDataReload treats null as
   * empty.
   */
  private List<PostState> mapPosts(List<Post> posts) {
    return posts == null ? null : CollectionUtils.map(posts, this::mapPost);
  }

  /**
   * Null flags get defaults: isLiked becomes false, commentsAllowed becomes true and likes becomes
   * 0. The comment count is the size of the post's comment list.
   */
  private PostState mapPost(Post post) {
    String id = post.getId();
    return new PostState.Builder(id)
        .author(post.getAuthor())
        .avatarPath(post.getAvatarPath())
        .details(post.getDescription())
        .multimediaList(post.getMultimedia())
        .type(post.getType())
        .comments(post.getComments().size())
        .description(post.getText())
        .creationTime(post.getCreated().getDate())
        .isLiked(post.isLiked() == null ? false : post.isLiked())
        .commentsAllowed(post.areCommentsAllowed() == null ? true : post.areCommentsAllowed())
        .likes(post.getLikes() != null ? post.getLikes() : 0)
        .isTrainerPost(PostUtils.isTrainerPost(post))
        .whoLiked(post.getWhoLiked())
        .build();
  }
}
