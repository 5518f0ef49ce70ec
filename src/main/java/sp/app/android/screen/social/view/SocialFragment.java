/*
 * Shows a scrollable feed of social posts with pull-to-refresh, a toggle switch, a search field
 * and an empty-state placeholder, acting as the view half of the presenter and model built in
 * onCreatePresenter. User actions such as refresh, toggling, liking, opening a post or scrolling
 * to the end go to the presenter, which calls back into the View methods here to change loading
 * indicators or to render a PostsState. Rendering turns that state into Item wrappers held in
 * mItems, and the inner adapter reads them to build post, load-more and padding rows. Taps on
 * posts, profiles and media open other screens through runners, and a post screen opened for a
 * result sends an edited Post back to the presenter.
 */
package sp.app.android.screen.social.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import sp.app.android.R;
import sp.app.android.manager.UserDataStorage;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorViewFragment;
import sp.app.android.screen.document_viewer.DocumentViewerRunner;
import sp.app.android.screen.document_viewer.model.Document;
import sp.app.android.screen.link_viewer.LinkViewerRunner;
import sp.app.android.screen.player_profile.PlayerProfileRunner;
import sp.app.android.screen.player_profile.model.ScreenParams;
import sp.app.android.screen.profile_photo.ProfilePhotoRunner;
import sp.app.android.screen.social.SocialContract;
import sp.app.android.screen.social.model.Model;
import sp.app.android.screen.social.model.PostState;
import sp.app.android.screen.social.model.PostsState;
import sp.app.android.screen.social.model.State;
import sp.app.android.screen.social.presenter.Presenter;
import sp.app.android.screen.social_likes.SocialLikesRunner;
import sp.app.android.screen.social_post.SocialPostRunner;
import sp.app.android.screen.social_search.SocialSearchRunner;
import sp.app.android.screen.video_player.VideoPlayerRunner;
import sp.app.android.screen.video_player.model.Movie;
import sp.app.android.util.CollectionUtils;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.DefaultItemAnimatorNoChange;
import sp.app.android.util.Lazy;
import sp.app.android.util.RecycleViewScrollHandler;
import sp.app.android.util.date_formatter.AppTimeFormatter;
import sp.app.android.util.date_formatter.DefaultAppTimeFormatter;
import sp.app.android.view.AppProgressBar;
import sp.app.android.view.AvatarWithOverlayView;
import sp.app.android.view.LoadMoreView;
import sp.app.android.view.PlaceholderView;
import sp.app.android.view.SocialPostView;
import sp.app.android.view.SocialSearchView;
import sp.rest.android.model.BasicProfile;
import sp.rest.android.model.Multimedia;
import sp.rest.android.model.Post;
import sp.screenrunner.android.ScreenRunnerFactory;
import sp.screenrunner.android.runner.ActivityRunner;

public class SocialFragment extends RestApiErrorViewFragment<SocialContract.View, State, SocialContract.Model, SocialContract.Presenter> implements SocialContract.View {
    /**
     * Request code used both when opening the post screen in showPostDetails and when matching its
     * result in onActivityResult.
     */
    private static final int REQUEST_ID_SHOW_POST = 10;

    /**
     * Pixels of scroll gathered in one direction before the switch bar is hidden or shown again.
     */
    private static final int HIDE_THRESHOLD = 10;
    /**
     * Scroll offset in pixels above which the switch bar may be hidden; below it a hidden bar is
     * shown again.
     */
    private static final int MIN_SCROLL_OFFSET = 160;

    /**
     * Row view types: getItemViewType returns them and onCreateViewHolder switches on them.
     */
    private static final int ITEM_TYPE_POST = 0;
    private static final int ITEM_TYPE_LOAD_MORE = 1;
    private static final int ITEM_TYPE_PADDING = 2;

    /**
     * Supplies the time formatter handed to every post row; createAppTimeFormatter builds it from
     * the fragment's context.
     */
    private Lazy<AppTimeFormatter> mAppTimeFormatter = Lazy.create(this::createAppTimeFormatter);

    private RecyclerView mRecyclerView;
    private AppProgressBar mLoaderView;
    private FrameLayout mSwitchContainerView;
    private SwitchCompat mSwitchView;
    private android.view.View mShadowView;
    private SocialSearchView mSearchView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private PlaceholderView mEmptyStateView;
    private LinearLayout mSeasonInfoContainer;
    private AvatarWithOverlayView mSeasonInfoAvatar;

    /**
     * Kept so loadMoreDataIfNeeded can ask for the last visible row.
     */
    private LinearLayoutManager mLinearLayoutManager;
    private RecycleViewScrollHandler mRecyclerViewScrollHandler;

    /**
     * Rows now shown, or null, which the adapter counts as zero rows; it is nulled whenever the
     * feed is cleared for switching, empty or no-data states.
     */
    private List<Item> mItems;

    /**
     * Scroll gathered since the bar last changed state: it grows with downward dy while the bar is
     * visible and falls with upward dy while it is hidden.
     */
    private int scrolledDistance = 0;
    /**
     * Whether the switch bar is in place; it keeps the same hide or show animation from starting
     * twice.
     */
    private boolean controlsVisible = true;

    /**
     * The model gets the presenter and the presenter gets the model, so both are linked before the
     * presenter is handed to the base fragment.
     */
    @Override
    public void onCreatePresenter(PresenterReqParams requestedParams) {
        Presenter presenter = new Presenter(requestedParams);
        presenter.setModel(new Model(presenter, getServiceProvider()));
        setPresenter(presenter);
    }

    @Override
    public void findViews(@NonNull android.view.View rootView) {
        // The base class looks up its own views first; each cast below must match the layout's
        // view class or a ClassCastException is thrown.
        super.findViews(rootView);

        mSwitchContainerView = (FrameLayout) rootView.findViewById(R.id.social_switch_container);
        mSwitchView = (SwitchCompat) rootView.findViewById(R.id.social_switch);
        mSearchView = (SocialSearchView) rootView.findViewById(R.id.social_search);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.social_swipe_refresh);
        mLoaderView = (AppProgressBar) rootView.findViewById(R.id.social_loader);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.social_list);
        mEmptyStateView = (PlaceholderView) rootView.findViewById(R.id.social_empty_container);
        mSeasonInfoContainer = (LinearLayout) rootView.findViewById(R.id.social_season_info_container);
        mSeasonInfoAvatar = (AvatarWithOverlayView) rootView.findViewById(R.id.social_season_info_avatar);
        mShadowView = rootView.findViewById(R.id.social_toolbar_shadow);
    }

    @Override
    public void postConfigureViews(@NonNull android.view.View rootView) {
        super.postConfigureViews(rootView);

        // Loads a bitmap from a packaged archive into the placeholder's background target.
        getImageHandler().get()
                .asBitmap()
                .load("jar:plot.zip!Empty.Feed.Normal.png")
                .into(mEmptyStateView.getBackgroundTarget());

        mSearchView.showBackIcon(false);
        mSearchView.setOnSearchViewListener(mSearchViewListener);

        // The themed primary color is used when the context has one, otherwise the app's primary
        // color resource.
        if (ColorUtils.hasPlotColors(getContext())) {
            mSwipeRefreshLayout.setColorSchemeColors(ColorUtils.getPlotPrimaryColor(getContext()));
        } else {
            mSwipeRefreshLayout.setColorSchemeResources(R.color.primary);
        }

        // The refresh spinner starts at offset_large and is pulled to offset_x4large, in pixels;
        // false turns off spinner scaling.
        final int swipeProgressStartOffset = getResources().getDimensionPixelOffset(R.dimen.offset_large);
        final int swipeProgressEndOffset = getResources().getDimensionPixelOffset(R.dimen.offset_x4large);
        mSwipeRefreshLayout.setProgressViewOffset(false, swipeProgressStartOffset, swipeProgressEndOffset);

        mLinearLayoutManager = new LinearLayoutManager(getContext());

        // Decorator gives every row the same margins.
        mRecyclerView.addItemDecoration(new Decorator(getResources()));
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimatorNoChange());

        // Loads the season-info avatar image, center-cropped to fit the avatar target.
        getImageHandler().get()
                .asBitmap()
                .load("jar:plot.zip!Coach.Avatar.Normal.png")
                .apply(RequestOptions.centerCropTransform())
                .into(mSeasonInfoAvatar.getAvatarTarget());

        // The switch and the loader are tinted only when themed colors exist; otherwise they keep
        // their layout colors.
        if (ColorUtils.hasPlotColors(getContext())) {
            ColorUtils.setSwitchCompatColor(mSwitchView, ColorUtils.getPlotPrimaryColor(getContext()));
            mLoaderView.setProgressColor(ColorUtils.getPlotPrimaryColor(getContext()));
        }
    }

    @Override
    public void configureActions(@NonNull android.view.View rootView) {
        super.configureActions(rootView);

        // detect show/hide of control containers
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The check uses distance gathered before this call's dy, so state flips one
                // callback late. Example: bar visible, offset 200, distance 12 → 200 > 160 and 12
                // > 10, so it hides and resets to 0; then while hidden, dy -6 twice gives -12, and
                // the next callback shows it again.
                final int scrollOffset = recyclerView.computeVerticalScrollOffset();

                // hide the control container when scrolled far enough downwards, show it again when scrolled back up
                if (scrollOffset > MIN_SCROLL_OFFSET && scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
                    onHideSwitch();
                    controlsVisible = false;
                    scrolledDistance = 0;
                } else if ((scrollOffset < MIN_SCROLL_OFFSET && !controlsVisible) ||
                        (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible)) {
                    onShowSwitch();
                    controlsVisible = true;
                    scrolledDistance = 0;
                }

                //score current scrolled distance
                if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
                    scrolledDistance += dy;
                }

            }
        });

        // register the scroll position and load more posts when needed
        mRecyclerViewScrollHandler = new RecycleViewScrollHandler(mRecyclerView, (recyclerView, scrollPosition) -> {
            getPresenter().registerVerticalOffset(scrollPosition);
            loadMoreDataIfNeeded();
        });

        // register a reload posts request after a pull to refresh
        mSwipeRefreshLayout.setOnRefreshListener(() -> getPresenter().reloadPostsData(mSwitchView.isChecked()));

        // register a switch posts request when the switch is toggled
        mSwitchView.setOnCheckedChangeListener((compoundButton, isChecked) -> getPresenter().switchPostsData(isChecked));
    }

    /**
     * Slides the container and its shadow up by the container's full height together, so both
     * leave view at once; the height is read at call time.
     */
    private void onHideSwitch() {
        ObjectAnimator containerAnimator = ObjectAnimator.ofFloat(mSwitchContainerView,"translationY",-mSwitchContainerView.getHeight());
        ObjectAnimator shadowAnimator = ObjectAnimator.ofFloat(mShadowView,"translationY",-mSwitchContainerView.getHeight());
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(containerAnimator,shadowAnimator);
        animSet.start();
    }

    /**
     * Moves both views back to translation 0, wherever the hide animation left them.
     */
    private void onShowSwitch() {
        ObjectAnimator containerAnimator = ObjectAnimator.ofFloat(mSwitchContainerView,"translationY",0);
        ObjectAnimator shadowAnimator = ObjectAnimator.ofFloat(mShadowView,"translationY",0);
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(containerAnimator,shadowAnimator);
        animSet.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this request code is handled, and only a non-null Post from the
        // extra reaches the presenter; cancelled results are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_ID_SHOW_POST) {
            Post post = (Post) data.getSerializableExtra("social.post.activity.post");
            if (post != null) {
                getPresenter().updatePost(post);
            }
        }
    }

    // ***
    // View implementation
    // ***

    @Override
    public void onPostsLoadingStateChanged(boolean isLoading) {
        // Pull-to-refresh is blocked while the first load runs and the centered loader shows
        // instead; when loading ends any refresh spinner is stopped too.
        mSwipeRefreshLayout.setEnabled(!isLoading);

        if (!isLoading) {
            mSwipeRefreshLayout.setRefreshing(false);
        }

        mLoaderView.setVisibility(isLoading ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    @Override
    public void onPostsReloadingStateChanged(boolean isLoading) {
        // Only the spinner follows the flag; pull-to-refresh stays enabled.
        mSwipeRefreshLayout.setRefreshing(isLoading);
    }

    @Override
    public void onMorePostsLoadingStateChanged(boolean isLoading) {
        // Blocks pull-to-refresh while a further page loads, leaving the loader and spinner
        // untouched.
        mSwipeRefreshLayout.setEnabled(!isLoading);
    }

    @Override
    public void onSwitchPostsStateChanged(boolean isLoading) {
        // While switching, the old rows and placeholder are removed so nothing stale shows beside
        // the loader; when it ends rows are not restored here, so a render call must follow.
        if (isLoading) {
            mEmptyStateView.setVisibility(android.view.View.GONE);
            mSwipeRefreshLayout.setEnabled(false);
            mLoaderView.setVisibility(android.view.View.VISIBLE);
            mItems = null;
            mAdapter.notifyDataSetChanged();
        } else {
            mSwipeRefreshLayout.setEnabled(true);
            mSwipeRefreshLayout.setRefreshing(false);
            mLoaderView.setVisibility(android.view.View.GONE);
        }
    }

    @Override
    public void onPostsRenderRequested(PostsState state) {
        // Replaces all rows, then scrolls to the offset saved in the state so a re-render keeps
        // the user's place.
        mEmptyStateView.setVisibility(android.view.View.GONE);
        mRecyclerView.computeVerticalScrollOffset();
        mItems = createItemsForState(state);
        mAdapter.notifyDataSetChanged();
        mRecyclerViewScrollHandler.scrollTo(state.verticalOffset);
    }

    @Override
    public void onEmptyStateRequested() {
        // Both this and onNoDataRenderRequested clear the rows; only this one shows the
        // placeholder.
        mItems = null;
        mAdapter.notifyDataSetChanged();
        mEmptyStateView.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void onNoDataRenderRequested() {
        mItems = null;
        mAdapter.notifyDataSetChanged();
        mEmptyStateView.setVisibility(android.view.View.GONE);
    }

    @Override
    public void onPostStateRefreshRequested(PostState post) {
        // Swaps the first post row with the same id for a fresh Item; the type check skips padding
        // and load-more rows, whose post is null, and an id not in the list is ignored. The index
        // counts the padding row, so it matches adapter positions.
        if (mItems != null) {
            Integer idx = CollectionUtils.indexOfFirst(mItems,
                    item -> item.type == ITEM_TYPE_POST && item.post.id.equals(post.id));

            if (idx != null) {
                mItems.remove((int) idx);
                mItems.add(idx, Item.createPost(post));
                mAdapter.notifyItemChanged(idx);
            }
        }
    }

    private void loadMoreDataIfNeeded() {
        // Called on each scroll; the presenter is asked for more only when the last visible row is
        // the load-more row, and it is asked again on every scroll while that row stays visible.
        int position = mLinearLayoutManager.findLastVisibleItemPosition();

        if (position != android.support.v7.widget.RecyclerView.NO_POSITION && position < mAdapter.getItemCount()) {
            switch (mAdapter.getItemViewType(position)) {
                case ITEM_TYPE_LOAD_MORE:
                    getPresenter().loadMoreData();
                    break;
            }
        }
    }

    @Override
    public void onShowSeasonInfoRequested(boolean isClearing) {
        // true shows the season-info container, false hides it.
        mSeasonInfoContainer.setVisibility(isClearing ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    @Override
    public void showPostDetails(Post post) {
        // Opened for a result with REQUEST_ID_SHOW_POST, so an edited post comes back through
        // onActivityResult.
        SocialPostRunner runner = new ScreenRunnerFactory().create(SocialPostRunner.class);
        runner.showSocialPostForRequest(REQUEST_ID_SHOW_POST, post, new ActivityRunner(this));
    }

    @Override
    public void showLikes(List<BasicProfile> likesList) {
        SocialLikesRunner runner = new ScreenRunnerFactory().create(SocialLikesRunner.class);
        runner.showSocialLikes(likesList, new ActivityRunner(this));
    }

    private void assignPost(PostState post, android.view.View view) {
        // The post is kept in the view's tag so listener callbacks, which get only the view, can
        // find it; onBindPost sets it again on every rebind.
        view.setTag(post);
    }

    private PostState getAssignedPost(android.view.View view) {
        return (PostState) view.getTag();
    }

    private AppTimeFormatter createAppTimeFormatter() {
        return new DefaultAppTimeFormatter(getContext());
    }

    private List<Item> createItemsForState(PostsState state) {
        // Example: three posts with hasMoreData give padding, post, post, post, load-more, five
        // rows; no posts with hasMoreData give only the load-more row, with no padding.
        List<Item> items = CollectionUtils.map(state.posts, Item::createPost);

        if (items.size() > 0) {
            items.add(0, Item.createPadding());
        }

        if (state.hasMoreData) {
            items.add(Item.createLoadMore());
        }

        return items;
    }

    private boolean isOwnProfile(String profileId) {
        UserDataStorage userDataStorage = (UserDataStorage) getServiceProvider().getService(R.id.module_user_data_storage);
        // Compares against the profile id of the currently stored profile.
        return userDataStorage.getCurrentProfile().getProfileId().equals(profileId);
    }

    // ***
    // Support
    // ***

    private SocialSearchView.OnSearchViewListener mSearchViewListener = new SocialSearchView.OnSearchViewListener() {
        @Override
        public void onSearchRequested(String input) {
        }

        @Override
        public void onFocusChanged(boolean hasFocus) {
            // Focus only opens the separate search screen; clearing it at once lets the next tap
            // gain focus and open the screen again.
            if (hasFocus) {
                SocialSearchRunner runner = new ScreenRunnerFactory().create(SocialSearchRunner.class);

                runner.showSocialSearch(new ActivityRunner(SocialFragment.this));

                mSearchView.clearFocus();
            }
        }

        @Override
        public void onBackClicked() {

        }
    };

    /**
     * Each callback reads its post from the view tag set in onBindPost.
     */
    private SocialPostView.OnPostViewListener mOnPostViewListener = new SocialPostView.OnPostViewListener() {
        @Override
        public void onLikeClicked(SocialPostView view) {
            getPresenter().requestLikeAction(getAssignedPost(view));
        }

        @Override
        public void onShowLikesClicked(SocialPostView view) {
            getPresenter().requestShowLikesAction(getAssignedPost(view));
        }

        @Override
        public void onPostClicked(SocialPostView view) {
            getPresenter().showPostDetails(getAssignedPost(view));
        }

        @Override
        public void onProfileClicked(SocialPostView view, String profileId) {
            // Taps on the user's own profile do nothing.
            if (!isOwnProfile(profileId)) {
                PlayerProfileRunner runner = new ScreenRunnerFactory().create(PlayerProfileRunner.class);
                runner.showPlayerProfile(new ScreenParams(profileId), new ActivityRunner(SocialFragment.this));
            }
        }

        @Override
        public void onMultimediaClicked(SocialPostView view, Multimedia multimedia) {
            // Sound and video both open the video player, pictures open the photo viewer with 0 as
            // the first argument, and any other type is ignored.
            switch (multimedia.getType()) {
                case LINK:
                    LinkViewerRunner linkViewerRunner = new ScreenRunnerFactory().create(LinkViewerRunner.class);
                    linkViewerRunner.showLinkViewer(new sp.app.android.screen.link_viewer.model.ScreenParams(multimedia.getUrl()), new ActivityRunner(SocialFragment.this));
                    break;
                case PDF:
                    DocumentViewerRunner documentViewerRunner = new ScreenRunnerFactory().create(DocumentViewerRunner.class);
                    sp.app.android.screen.document_viewer.model.Document document = Document.externalFile(multimedia.getUrl());
                    documentViewerRunner.showDocumentViewer(new sp.app.android.screen.document_viewer.model.ScreenParams(document), new ActivityRunner(SocialFragment.this));
                    break;
                case SOUND:
                case VIDEO:
                    VideoPlayerRunner videoPlayerRunner = new ScreenRunnerFactory().create(VideoPlayerRunner.class);
                    videoPlayerRunner.showVideoPlayer(new Movie(multimedia.getUrl()), new ActivityRunner(SocialFragment.this));
                    break;
                case PICTURE:
                    ProfilePhotoRunner profilePhotoRunner = new ScreenRunnerFactory().create(ProfilePhotoRunner.class);
                    profilePhotoRunner.showProfilePhoto(0, multimedia.getUrl(), new ActivityRunner(SocialFragment.this));
                    break;
            }
        }
    };

    /**
     * Reads its rows from mItems; getItemCount treats null as zero rows.
     */
    private RecyclerView.Adapter mAdapter = new RecyclerView.Adapter<sp.app.android.screen.social.view.ViewHolder>() {
        @Override
        public int getItemViewType(int position) {
            return mItems.get(position).type;
        }

        @Override
        public int getItemCount() {
            return mItems != null ? mItems.size() : 0;
        }

        @Override
        public sp.app.android.screen.social.view.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            sp.app.android.screen.social.view.ViewHolder holder;
            switch (viewType) {
                case ITEM_TYPE_POST:
                    SocialPostView socialPostView = new SocialPostView(parent.getContext());
                    socialPostView.setOnPostViewListener(mOnPostViewListener);
                    socialPostView.setTimeFormatter(mAppTimeFormatter.get());
                    socialPostView.setImageHandler(getImageHandler());
                    holder = new ViewHolder(socialPostView);
                    break;
                case ITEM_TYPE_LOAD_MORE:
                    LoadMoreView loadMoreView = new LoadMoreView(parent.getContext());

                    if (ColorUtils.hasPlotColors(parent.getContext())) {
                        loadMoreView.setProgressColor(ColorUtils.getPlotPrimaryColor(parent.getContext()));
                    }

                    holder = new ViewHolder(loadMoreView);
                    break;
                case ITEM_TYPE_PADDING:
                    // A blank row offset_x3large tall, which createItemsForState puts first
                    // whenever there are posts.
                    android.view.View view = new android.view.View(parent.getContext());
                    view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            getResources().getDimensionPixelSize(R.dimen.offset_x3large)));
                    holder = new ViewHolder(view);
                    break;
                default:
                    throw new IllegalArgumentException("not supported type");
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(sp.app.android.screen.social.view.ViewHolder holder, int position) {
            // Only post rows take data; load-more and padding rows stay as created.
            switch (holder.getItemViewType()) {
                case ITEM_TYPE_POST:
                    onBindPost(holder.getPostView(), mItems.get(position).post);
                    break;
            }
        }

        @Override
        public void onViewRecycled(sp.app.android.screen.social.view.ViewHolder holder) {
            super.onViewRecycled(holder);

            // Lets a post view release what it holds through onUnbindView before it is reused.
            switch (holder.getItemViewType()) {
                case ITEM_TYPE_POST:
                    onUnbindPost(holder.getPostView());
                    break;
            }
        }

        private void onBindPost(SocialPostView socialPostView, PostState post) {
            // Only these four post types get a render call.
            switch (post.type) {
                case AWARD:
                    socialPostView.renderAwardPost(post);
                    break;
                case BADGE:
                    socialPostView.renderBadgePost(post);
                    break;
                case YELLOW_CARD:
                    socialPostView.renderYellowCardPost(post);
                    break;
                case COACH:
                    socialPostView.renderCoachPost(post);
                    break;
            }

            assignPost(post, socialPostView);
        }

        private void onUnbindPost(final SocialPostView socialPostView) {
            socialPostView.onUnbindView();
        }
    };

    /**
     * A row is either a post holding its PostState or a type-only row whose post is null.
     */
    private static class Item {
        final PostState post;
        final int type;

        static Item createPost(PostState post) {
            return new Item(post, ITEM_TYPE_POST);
        }

        static Item createLoadMore() {
            return new Item(null, ITEM_TYPE_LOAD_MORE);
        }

        static Item createPadding() {
            return new Item(null, ITEM_TYPE_PADDING);
        }

        private Item(PostState post, int type) {
            this.post = post;
            this.type = type;
        }
    }

    /**
     * Every row gets offset_default on the left and right and offset_small on the top and bottom,
     * so neighbouring rows are two offset_small apart.
     */
    private static class Decorator extends RecyclerView.ItemDecoration {
        private int mOffsetHorizontal, mOffsetVertical;

        Decorator(Resources resources) {
            mOffsetHorizontal = resources.getDimensionPixelOffset(R.dimen.offset_default);
            mOffsetVertical = resources.getDimensionPixelOffset(R.dimen.offset_small);
        }

        @Override
        public void getItemOffsets(Rect outRect, android.view.View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(mOffsetHorizontal, mOffsetVertical, mOffsetHorizontal, mOffsetVertical);
        }
    }
}
