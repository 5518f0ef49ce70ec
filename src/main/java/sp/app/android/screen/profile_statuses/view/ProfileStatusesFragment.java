/*
 * Shows one user's posts in a RecyclerView, with a loader for full loads, swipe-to-reload and a
 * trailing load-more row. The fragment creates its Presenter and Model, and sends scrolls, swipes,
 * like taps, show-likes taps and detail opens to the presenter. The presenter answers with
 * ViewState renders, each of which rebuilds mItems as an ordered list of typed Items: an optional
 * placeholder, the posts, then an optional load-more row. The adapter draws from mItems. Scrolling
 * records the offset in the presenter and asks for the next page once the load-more row is the
 * last visible row. The post details screen is opened for result, and a post it returns replaces
 * the stored copy.
 */
package sp.app.android.screen.profile_statuses.view;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import sp.app.android.R;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorViewFragment;
import sp.app.android.screen.profile_statuses.ProfileStatusesContract;
import sp.app.android.screen.profile_statuses.model.Model;
import sp.app.android.screen.profile_statuses.model.State;
import sp.app.android.screen.profile_statuses.model.ViewState;
import sp.app.android.screen.profile_statuses.presenter.Presenter;
import sp.app.android.screen.social_likes.SocialLikesRunner;
import sp.app.android.screen.social_post.SocialPostRunner;
import sp.app.android.util.CollectionUtils;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.DefaultItemAnimatorNoChange;
import sp.app.android.util.Lazy;
import sp.app.android.util.RecycleViewScrollHandler;
import sp.app.android.util.ScrollPosition;
import sp.app.android.util.date_formatter.AppTimeFormatter;
import sp.app.android.util.date_formatter.DefaultAppTimeFormatter;
import sp.app.android.view.AppProgressBar;
import sp.app.android.view.LoadMoreView;
import sp.app.android.view.MultiViewHolder;
import sp.app.android.view.Placeholder2View;
import sp.app.android.view.ProfilePostView;
import sp.log.android.SpLog;
import sp.rest.android.model.BasicProfile;
import sp.rest.android.model.Post;
import sp.rest.android.utils.ObjUtils;
import sp.screenrunner.android.ScreenRunnerFactory;
import sp.screenrunner.android.runner.ActivityRunner;

public class ProfileStatusesFragment extends RestApiErrorViewFragment<ProfileStatusesContract.View, State,
        ProfileStatusesContract.Model, ProfileStatusesContract.Presenter>
        implements ProfileStatusesContract.View {
    private static final String TAG = ProfileStatusesFragment.class.getSimpleName();
    /**
     * Request code for the post details screen, matched in onActivityResult.
     */
    private static final int REQUEST_ID_POST_DETAILS = 0xBEEF;
    /**
     * Row kinds stored in Item.type; the adapter returns them as view types and switches on them
     * to create and bind views.
     */
    private static final int ITEM_TYPE_POST = 0;
    private static final int ITEM_TYPE_LOAD_MORE = 1;
    private static final int ITEM_TYPE_PLACEHOLDER = 2;

    private SwipeRefreshLayout mSwipeRefreshView;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private AppProgressBar mLoaderView;
    /**
     * Replaced wholesale on every render. It is null before the first render, and getItemCount
     * then returns zero.
     */
    private List<Item> mItems;
    private RecycleViewScrollHandler mRecycleViewScrollHandler;
    /**
     * Built on the first post bind, when getContext is available.
     */
    private Lazy<AppTimeFormatter> mAppTimeFormatter = Lazy.create(this::createAppTimeFormatter);

    /**
     * Stores the user id under the key the presenter reads in onStart.
     */
    public static ProfileStatusesFragment createForUserId(String userId) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(Presenter.KEY_REQUESTED_USER_ID, userId);

        ProfileStatusesFragment result = new ProfileStatusesFragment();
        result.setArguments(arguments);

        return result;
    }

    @Override
    public void onCreatePresenter(PresenterReqParams requestedParams) {
        Presenter presenter = new Presenter(requestedParams);
        // Presenter and model are linked both ways: the model is built with the presenter and then
        // set on it.
        presenter.setModel(new Model(presenter, getServiceProvider()));
        setPresenter(presenter);
    }

    @Override
    public void findViews(@NonNull View rootView) {
        super.findViews(rootView);
        mLoaderView = (AppProgressBar) rootView.findViewById(R.id.profile_statuses_loader);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.profile_statuses_recycleview);
        mSwipeRefreshView = (SwipeRefreshLayout) rootView.findViewById(R.id.profile_statuses_swipe_refresh);
    }

    @Override
    public void postConfigureViews(@NonNull View rootView) {
        super.postConfigureViews(rootView);
        // Uses the theme's primary colour when one is defined, and the app's primary colour
        // resource otherwise.
        if (ColorUtils.hasPlotColors(getContext())) {
            mSwipeRefreshView.setColorSchemeColors(ColorUtils.getPlotPrimaryColor(getContext()));
        } else {
            mSwipeRefreshView.setColorSchemeResources(R.color.primary);
        }
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.addItemDecoration(new Decorator(getResources()));
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimatorNoChange());
        if (ColorUtils.hasPlotColors(getContext())) {
            mLoaderView.setProgressColor(ColorUtils.getPlotPrimaryColor(getContext()));
        }
    }

    @Override
    public void configureActions(@NonNull View rootView) {
        super.configureActions(rootView);
        // Each scroll stores the position, so later renders restore it, and then checks whether
        // the next page is needed.
        mRecycleViewScrollHandler = new RecycleViewScrollHandler(mRecyclerView,
                (recyclerView, scrollPosition) -> {
                    getPresenter().registerVerticalOffset(scrollPosition);
                    loadMoreDataIfNeeded();
                });
        mSwipeRefreshView.setOnRefreshListener(()
                -> getPresenter().reloadPostsData());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profile_statuses;
    }

    @Override
    public void onPostsLoadingStateChanged(boolean isLoading) {
        SpLog.v(TAG, "onPostsLoadingStateChanged(): isLoading[%b]", isLoading);
        mLoaderView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPostsReloadingStateChanged(boolean isLoading) {
        SpLog.v(TAG, "onPostsReloadingStateChanged(): isLoading[%b]", isLoading);
        mSwipeRefreshView.setRefreshing(isLoading);
    }

    @Override
    public void onMorePostsLoadingStateChanged(boolean isLoading) {
        SpLog.v(TAG, "onMorePostsLoadingStateChanged(): isLoading[%b]", isLoading);
        // Swipe-to-refresh stays off while a page loads, so a reload can't start at the same time
        // from the gesture.
        mSwipeRefreshView.setEnabled(!isLoading);
        // Adds a load-more row only when the list ends with a post, then scrolls to it so its
        // spinner is visible. If the list already ends in a load-more or placeholder row, nothing
        // is added. Turning loading off changes no rows, because the following render rebuilds the
        // list.
        switch (mAdapter.getItemViewType(mAdapter.getItemCount() - 1)) {
            case ITEM_TYPE_POST:
                mItems.add(Item.createLoadMore());
                mAdapter.notifyItemInserted(mItems.size() - 1);
                mRecycleViewScrollHandler.scrollTo(new ScrollPosition(mItems.size() - 1, 0));
                break;
        }
    }

    @Override
    public void onViewStateRenderRequested(ViewState state) {
        SpLog.v(TAG, "onViewStateRenderRequested()");
        // A full rebuild with notifyDataSetChanged rather than item diffs. The scroll restore is
        // posted so that it runs after the new rows are laid out.
        mItems = createItemsForState(state);
        mAdapter.notifyDataSetChanged();
        mRecyclerView.post(() -> mRecycleViewScrollHandler.scrollTo(state.verticalOffset));
    }

    @Override
    public void onPostStateRefreshRequested(Post post) {
        SpLog.v(TAG, "onPostStateRefreshRequested()");
        // The type check comes first so that placeholder and load-more rows, whose post is null,
        // are skipped. Only the first row matching the id is swapped; nothing happens if the post
        // isn't shown.
        Integer index = CollectionUtils.indexOfFirst(mItems, element
                -> element.type == ITEM_TYPE_POST && element.post.getId().equals(post.getId()));
        if (index != null) {
            mItems.remove((int) index);
            // Item fields are final, so the row gets a new Item instead of being updated in place.
            mItems.add((int) index, Item.createPost(post));
            mAdapter.notifyItemChanged(index);
        }
    }

    @Override
    public void showLikes(List<BasicProfile> likesList) {
        SocialLikesRunner runner = new ScreenRunnerFactory().create(SocialLikesRunner.class);
        runner.showSocialLikes(likesList, new ActivityRunner(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ID_POST_DETAILS:
                onSocialPostDetailsClosed(resultCode, data);
                break;
        }
    }

    private void onSocialPostDetailsClosed(int resultCode, Intent data) {
        // The extra key must match the one the post details screen returns. Any result code is
        // accepted as long as the extra is present.
        boolean hasPost = data != null && data.hasExtra("social.post.activity.post");
        SpLog.v(TAG, "onSocialPostDetailsClosed(): resultCode[%d], hasData[%b]", resultCode, hasPost);
        if (hasPost) {
            Post updatedPost = (Post) data.getSerializableExtra("social.post.activity.post");
            getPresenter().replacePost(updatedPost);
        }
    }

    private void loadMoreDataIfNeeded() {
        SpLog.v(TAG, "loadMoreDataIfNeeded()");
        // Requests a page only when the last visible row is the load-more row. The item count is
        // checked because mItems may have been replaced since the last layout.
        int position = mLinearLayoutManager.findLastVisibleItemPosition();
        if (position != RecyclerView.NO_POSITION && position < mAdapter.getItemCount()) {
            switch (mAdapter.getItemViewType(position)) {
                case ITEM_TYPE_LOAD_MORE:
                    getPresenter().loadMoreData();
                    break;
            }
        }
    }

    /**
     * Listener callbacks receive only the view, so the bound post is stored in the view's tag.
     * Each bind overwrites it.
     */
    private void assignPost(Post post, View view) {
        view.setTag(post);
    }

    private Post getAssignedPost(View view) {
        return (Post) view.getTag();
    }

    private AppTimeFormatter createAppTimeFormatter() {
        return new DefaultAppTimeFormatter(getContext());
    }

    private List<Item> createItemsForState(ViewState state) {
        List<Item> items = new ArrayList<>();
        if (state.showsPlaceholder) {
            items.add(Item.createPlaceholder());
        }
        // Null posts become an empty list. For example, showsPlaceholder with no posts and no more
        // data yields exactly one placeholder row.
        items.addAll(CollectionUtils.map(ObjUtils.valueOrDefault(state.posts, ArrayList::new), Item::createPost));
        if (state.hasMoreData) {
            items.add(Item.createLoadMore());
        }
        return items;
    }

    private static class Item {
        public final Post post;
        public final int type;

        static Item createPost(Post post) {
            return new Item(post, ITEM_TYPE_POST);
        }

        static Item createLoadMore() {
            return new Item(null, ITEM_TYPE_LOAD_MORE);
        }

        static Item createPlaceholder() {
            return new Item(null, ITEM_TYPE_PLACEHOLDER);
        }

        private Item(Post post, int type) {
            this.post = post;
            this.type = type;
        }
    }

    @SuppressWarnings("WeakerAccess")
    private static class Decorator extends RecyclerView.ItemDecoration {
        private int mOffsetHorizontal;
        private int mOffsetVertical;

        Decorator(Resources resources) {
            mOffsetHorizontal = resources.getDimensionPixelOffset(R.dimen.offset_default);
            mOffsetVertical = resources.getDimensionPixelOffset(R.dimen.offset_small);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(mOffsetHorizontal, mOffsetVertical, mOffsetHorizontal, mOffsetVertical);
        }
    }

    /**
     * One listener is shared by all post views, and each callback finds its post through the
     * view's tag.
     */
    private ProfilePostView.OnPostViewListener mPostViewListener = new ProfilePostView.OnPostViewListener() {
        @Override
        public void onLikeClicked(ProfilePostView view) {
            SpLog.v(TAG, "onLikeClicked()");
            getPresenter().requestLikeAction(getAssignedPost(view));
        }

        @Override
        public void onShowLikesClicked(ProfilePostView view) {
            SpLog.v(TAG, "onShowLikesClicked()");
            getPresenter().requestShowLikesAction(getAssignedPost(view));
        }

        @Override
        public void onPostDetailsClicked(ProfilePostView view) {
            SpLog.v(TAG, "onPostDetailsClicked()");
            SocialPostRunner runner = new ScreenRunnerFactory().create(SocialPostRunner.class);
            // Opened for result so that an edited post comes back through onActivityResult.
            runner.showSocialPostForRequest(REQUEST_ID_POST_DETAILS, getAssignedPost(view),
                    new ActivityRunner(ProfileStatusesFragment.this));
        }
    };

    private RecyclerView.Adapter mAdapter = new RecyclerView.Adapter<MultiViewHolder>() {
        @Override
        public int getItemViewType(int position) {
            // Each row's type comes from its Item, and onCreateViewHolder switches on the same
            // constants.
            return mItems.get(position).type;
        }

        @Override
        public int getItemCount() {
            return mItems != null ? mItems.size() : 0;
        }

        @Override
        public MultiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MultiViewHolder holder;
            switch (viewType) {
                case ITEM_TYPE_POST:
                    ProfilePostView profilePostView = new ProfilePostView(parent.getContext());
                    profilePostView.setOnPostViewListener(mPostViewListener);
                    holder = new MultiViewHolder(profilePostView);
                    break;
                case ITEM_TYPE_LOAD_MORE:
                    LoadMoreView loadMoreView = new LoadMoreView(parent.getContext());
                    if (ColorUtils.hasPlotColors(parent.getContext())) {
                        loadMoreView.setProgressColor(ColorUtils.getPlotPrimaryColor(parent.getContext()));
                    }
                    holder = new MultiViewHolder(loadMoreView);
                    break;
                case ITEM_TYPE_PLACEHOLDER:
                    Placeholder2View placeholderView = new Placeholder2View(parent.getContext());
                    holder = new MultiViewHolder(placeholderView);
                    break;
                default:
                    // Only the three row kinds defined above are supported.
                    throw new IllegalArgumentException("not supported type");
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(MultiViewHolder holder, int position) {
            // Load-more rows need no binding, because their view is fully set up when created.
            switch (holder.getItemViewType()) {
                case ITEM_TYPE_POST:
                    onBindPost((ProfilePostView) holder.getItemView(), mItems.get(position).post);
                    break;
                case ITEM_TYPE_PLACEHOLDER:
                    onBindPlaceholder((Placeholder2View) holder.getItemView());
                    break;
            }
        }

        @Override
        public void onViewRecycled(MultiViewHolder holder) {
            super.onViewRecycled(holder);
            switch (holder.getItemViewType()) {
                case ITEM_TYPE_POST:
                    onUnbindPost((ProfilePostView) holder.getItemView());
                    break;
                case ITEM_TYPE_PLACEHOLDER:
                    onUnbindPlaceholder((Placeholder2View) holder.getItemView());
                    break;
            }
        }

        private void onBindPlaceholder(Placeholder2View placeholderView) {
            // Loads the placeholder background through the image handler into the view's target,
            // which onUnbindPlaceholder clears.
            getImageHandler().get().asBitmap()
                    .load("jar:plot.zip!Empty.Profile.Statuses.Normal.png")
                    .into(placeholderView.getBackgroundTarget());
            placeholderView.setTitleText(getString(R.string.plot_profile_empty_statuses_title));
            placeholderView.setDescText(getString(R.string.plot_profile_empty_statuses_msg));
        }

        private void onUnbindPlaceholder(Placeholder2View placeholderView) {
            getImageHandler().get().clear(placeholderView.getBackgroundTarget());
        }

        private void onBindPost(ProfilePostView profilePostView, Post post) {
            // Rendered first and then tagged, so the listener callbacks resolve to the post now
            // shown.
            profilePostView.renderPost(post, mAppTimeFormatter.get(), getImageHandler());
            assignPost(post, profilePostView);
        }

        private void onUnbindPost(ProfilePostView profilePostView) {
            profilePostView.releasePost(getImageHandler());
        }
    };
}
