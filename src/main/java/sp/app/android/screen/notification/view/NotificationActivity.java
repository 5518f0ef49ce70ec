/*
 * Hosts the notification list: it builds the presenter with its model, wires the list, swipe
 * refresh and scroll listener, and carries out view callbacks by toggling the loader, refresh
 * spinner and placeholder and swapping the adapter's item list. Each render rebuilds the rows from
 * a NotificationsState and appends a load-more row when more data exists. Reaching that row, by
 * scrolling or after a render, asks the presenter for the next page. Scroll offsets go to the
 * presenter so a later render can restore the position. Tapping a row opens a screen chosen by its
 * notification type.
 */
package sp.app.android.screen.notification.view;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import sp.app.android.R;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorViewActivity;
import sp.app.android.screen.main.MainRunner;
import sp.app.android.screen.main.model.PageId;
import sp.app.android.screen.main.model.ScreenParams;
import sp.app.android.screen.missions_details.MissionsDetailsRunner;
import sp.app.android.screen.notification.NotificationContract;
import sp.app.android.screen.notification.model.Model;
import sp.app.android.screen.notification.model.NotificationState;
import sp.app.android.screen.notification.model.NotificationsState;
import sp.app.android.screen.notification.model.State;
import sp.app.android.screen.notification.presenter.Presenter;
import sp.app.android.screen.player_profile.PlayerProfileRunner;
import sp.app.android.screen.prizes.model.Page;
import sp.app.android.screen.social_post.SocialPostRunner;
import sp.app.android.util.CollectionUtils;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.Lazy;
import sp.app.android.util.date_formatter.AppTimeFormatter;
import sp.app.android.util.date_formatter.DefaultAppTimeFormatter;
import sp.app.android.view.AppProgressBar;
import sp.app.android.view.LoadMoreView;
import sp.app.android.view.NotificationView;
import sp.app.android.view.PlaceholderView;
import sp.screenrunner.android.ScreenRunnerFactory;
import sp.screenrunner.android.runner.ActivityRunner;

public class NotificationActivity
        extends RestApiErrorViewActivity<NotificationContract.View, State, NotificationContract.Model, NotificationContract.Presenter>
        implements NotificationContract.View {

    /**
     * Row view types. Item.type holds one of these, and the adapter switches on it to create and
     * bind rows.
     */
    private static final int ITEM_TYPE_NOTIFICATION = 0;
    private static final int ITEM_TYPE_LOAD_MORE = 1;

    /**
     * Created on first use by a notification row, then shared by every row.
     */
    private Lazy<AppTimeFormatter> mAppTimeFormatter = Lazy.create(this::createAppTimeFormatter);

    private View mToolbarShadowView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private AppProgressBar mLoaderView;
    private RecyclerView mRecyclerView;
    private PlaceholderView mEmptyStateView;

    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Null means no rows: getItemCount returns 0 then. Replaced by each render and cleared by the
     * empty and no-data callbacks.
     */
    private List<Item> mItems;

    /**
     * The model is given the presenter as its callback target before the presenter is registered,
     * so getModel returns it by the time onStart runs.
     */
    @Override
    public void onCreatePresenter(@NonNull PresenterReqParams requestedParams) {
        Presenter presenter = new Presenter(requestedParams);
        presenter.setModel(new Model(presenter, getServiceProvider()));
        setPresenter(presenter);
    }

    @Override
    public void findViews(@NonNull View rootView) {
        super.findViews(rootView);
        mToolbarShadowView = rootView.findViewById(R.id.notifications_toolbar_shadow);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.notifications_swipe_refresh);
        mLoaderView = (AppProgressBar) rootView.findViewById(R.id.notifications_loader);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.notifications_list);
        mEmptyStateView = (PlaceholderView) rootView.findViewById(R.id.notifications_placeholder);
    }

    @Override
    public void postConfigureViews(@NonNull View rootView) {
        super.postConfigureViews(rootView);

        getImageHandler().get()
                .asBitmap()
                .load("jar:plot.zip!Empty.Notifications.Normal.png")
                .into(mEmptyStateView.getBackgroundTarget());

        // Plot colors, when present, replace the default primary color for the refresh spinner;
        // the same choice is made for the loader below.
        if (ColorUtils.hasPlotColors(this)) {
            mSwipeRefreshLayout.setColorSchemeColors(ColorUtils.getPlotPrimaryColor(this));
        } else {
            mSwipeRefreshLayout.setColorSchemeResources(R.color.primary);
        }

        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        if (ColorUtils.hasPlotColors(this)) {
            mLoaderView.setProgressColor(ColorUtils.getPlotPrimaryColor(this));
        }
    }

    @Override
    public void configureActions(@NonNull View rootView) {
        super.configureActions(rootView);
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        mSwipeRefreshLayout.setOnRefreshListener(() -> getPresenter().reloadNotificationsData());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notification;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home: {
                getPresenter().backActionRequest();
                handled = true;
                break;
            }
            default: {
                handled = super.onOptionsItemSelected(item);
            }
        }
        return handled;
    }

    @Override
    public void onGoToPreviousScreenRequested() {
        onBackPressed();
    }

    /**
     * Starting a load hides the placeholder. Stopping it does not show the placeholder again; the
     * following render, empty or no-data callback decides that.
     */
    @Override
    public void onNotificationsLoadingStateChanged(boolean isLoading) {
        if (isLoading) {
            mEmptyStateView.setVisibility(View.GONE);
        }
        mLoaderView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onNotificationsReloadingStateChanged(boolean isLoading) {
        mSwipeRefreshLayout.setRefreshing(isLoading);
    }

    /**
     * Pull-to-refresh is turned off while a page loads, so the user cannot start a reload during
     * it.
     */
    @Override
    public void onMoreNotificationsLoadingStateChanged(boolean isLoading) {
        mSwipeRefreshLayout.setEnabled(!isLoading);
    }

    @Override
    public void onNotificationsRenderRequested(NotificationsState state) {
        mEmptyStateView.setVisibility(View.GONE);
        // Read before the items are swapped, so it holds the offset of the list as it was before
        // this render.
        int currentOffset = mRecyclerView.computeVerticalScrollOffset();
        mItems = createItemsForState(state);
        mAdapter.notifyDataSetChanged();
        // Restore the saved scroll position, or check for more data once it is already reached
        mRecyclerView.post(() -> {
            // Runs after the new items are laid out. If the stored offset already matches, for
            // example both 0, no scroll happens, so the load-more check is made here. Otherwise
            // the list scrolls by the difference, for example stored 1200 and current 0 gives
            // 1200, and the scroll listener then makes that check.
            if (currentOffset == state.verticalOffset) {
                loadMoreDataIfNeeded();
            } else {
                mRecyclerView.scrollBy(0, state.verticalOffset - currentOffset);
            }
        });
    }

    /**
     * Shows the placeholder over an empty list, whereas onNoDataRenderRequested below clears the
     * list and keeps the placeholder hidden.
     */
    @Override
    public void onEmptyStateRequested() {
        mEmptyStateView.setVisibility(View.VISIBLE);
        mItems = null;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNoDataRenderRequested() {
        mEmptyStateView.setVisibility(View.GONE);
        mItems = null;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Requests a page only when the last visible row is the load-more row. The bounds check skips
     * a position outside the current item list.
     */
    private void loadMoreDataIfNeeded() {
        int position = mLinearLayoutManager.findLastVisibleItemPosition();
        if (position != RecyclerView.NO_POSITION && position < mAdapter.getItemCount()) {
            switch (mAdapter.getItemViewType(position)) {
                case ITEM_TYPE_LOAD_MORE: {
                    getPresenter().loadMoreData();
                    break;
                }
            }
        }
    }

    private AppTimeFormatter createAppTimeFormatter() {
        return new DefaultAppTimeFormatter(this);
    }

    /**
     * On each scroll the offset is stored, the load-more check runs, and the toolbar shadow shows
     * once the first fully visible row is not row 0. When no row is fully visible the position is
     * negative, so the shadow is hidden.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            getPresenter().registerVerticalOffset(recyclerView.computeVerticalScrollOffset());
            loadMoreDataIfNeeded();

            int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            if (firstVisibleItem > 0) {
                mToolbarShadowView.setVisibility(View.VISIBLE);
            } else {
                mToolbarShadowView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * getItemViewType reads mItems without a null check; it is only asked for positions below
     * getItemCount, which is 0 while mItems is null.
     */
    private RecyclerView.Adapter<ViewHolder> mAdapter = new RecyclerView.Adapter<ViewHolder>() {

        @Override
        public int getItemViewType(int position) {
            return mItems.get(position).type;
        }

        @Override
        public int getItemCount() {
            return mItems != null ? mItems.size() : 0;
        }

        // Any view type other than the two constants throws.
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder;
            switch (viewType) {
                case ITEM_TYPE_NOTIFICATION: {
                    NotificationView notificationView = new NotificationView(parent.getContext());
                    notificationView.setTimeFormatter(mAppTimeFormatter.get());
                    holder = new ViewHolder(notificationView);
                    break;
                }
                case ITEM_TYPE_LOAD_MORE: {
                    LoadMoreView loadMoreView = new LoadMoreView(parent.getContext());
                    if (ColorUtils.hasPlotColors(parent.getContext())) {
                        loadMoreView.setProgressColor(ColorUtils.getPlotPrimaryColor(parent.getContext()));
                    }
                    holder = new ViewHolder(loadMoreView);
                    break;
                }
                default: {
                    throw new IllegalArgumentException("not supported type");
                }
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case ITEM_TYPE_NOTIFICATION: {
                    onBindNotification(holder.getNotificationView(), mItems.get(position).state);
                    break;
                }
                case ITEM_TYPE_LOAD_MORE:
                default: {
                    break;
                }
            }
        }

        // Clears the avatar load for a recycled notification row so an earlier request cannot put
        // its image into the reused view.
        @Override
        public void onViewRecycled(ViewHolder holder) {
            super.onViewRecycled(holder);
            switch (holder.getItemViewType()) {
                case ITEM_TYPE_NOTIFICATION: {
                    onUnbindPost(holder.getNotificationView());
                    break;
                }
                case ITEM_TYPE_LOAD_MORE:
                default: {
                    break;
                }
            }
        }

        // A new click listener is set on every bind, capturing this row's state and replacing the
        // one from the row's earlier use. Types not listed in the switch do nothing on click.
        private void onBindNotification(NotificationView notificationView, NotificationState state) {
            notificationView.renderState(state);

            notificationView.setOnClickListener(view -> {
                switch (state.type) {
                    case MISSINGYOU:
                    case NEWMISSION: {
                        openMainPage(PageId.MISSIONS, null);
                        break;
                    }
                    case NEWLIKE:
                    case NEWCOMMENT: {
                        openPostPage(state.actionId);
                        break;
                    }
                    case NEWFOLLOWER: {
                        openPlayerPage(state.actionId);
                        break;
                    }
                    case MISSIONAPPROVED:
                    case MISSIONTRYHARD: {
                        openMissionDetailsPage(state.actionId);
                        break;
                    }
                    case PRIZEREADY: {
                        openMainPage(PageId.PRIZES, Page.MY_PRIZES.getId());
                        break;
                    }
                    case YELLOWCARD: {
                        openMainPage(PageId.SOCIAL, null);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            });

            getImageHandler()
                    .get()
                    .asBitmap()
                    .load(state.avatarUrl)
                    .apply(RequestOptions.centerCropTransform())
                    .into(notificationView.getAvatarTarget());
        }

        private void onUnbindPost(NotificationView notificationView) {
            getImageHandler().get().clear(notificationView.getAvatarTarget());
        }

        // NEW_TASK together with CLEAR_TASK removes the current task's activities, so the main
        // screen starts as the new root. The subpage id is only set for the prizes page.
        private void openMainPage(PageId pageId, @Nullable Integer subpageId) {
            MainRunner mainRunner = new ScreenRunnerFactory().create(MainRunner.class);
            mainRunner.showMain(new ScreenParams.Builder()
                            .initialPage(pageId)
                            .subPage(subpageId)
                            .build(),
                    new ActivityRunner(NotificationActivity.this) {
                        @Override protected void configureIntent(Intent intent) {
                            super.configureIntent(intent);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        }
                    });
        }

        private void openPostPage(String postId) {
            SocialPostRunner postRunner = new ScreenRunnerFactory().create(SocialPostRunner.class);
            postRunner.showSocialPost(postId, new ActivityRunner(NotificationActivity.this));
        }

        private void openPlayerPage(String playerId) {
            PlayerProfileRunner playerProfileRunner = new ScreenRunnerFactory().create(PlayerProfileRunner.class);
            playerProfileRunner.showPlayerProfile(new sp.app.android.screen.player_profile.model.ScreenParams(playerId),
                    new ActivityRunner(NotificationActivity.this));
        }

        private void openMissionDetailsPage(String missionId) {
            MissionsDetailsRunner missionsDetailsRunner = new ScreenRunnerFactory().create(MissionsDetailsRunner.class);
            missionsDetailsRunner.showMissionsDetails(missionId, new ActivityRunner(NotificationActivity.this));
        }
    };

    /**
     * Builds one row per notification, plus a trailing load-more row when more data exists. For
     * example, 20 notifications with more data give 21 items with load-more at index 20.
     */
    private List<Item> createItemsForState(NotificationsState state) {
        List<Item> items = CollectionUtils.map(state.notifications, Item::createNotification);
        if (state.hasMoreData) {
            items.add(Item.createLoadMore());
        }
        return items;
    }

    /**
     * Adapter row: state is null for the load-more row and set for notification rows.
     */
    private static class Item {

        final NotificationState state;
        final int type;

        static Item createNotification(NotificationState state) {
            return new Item(state, ITEM_TYPE_NOTIFICATION);
        }

        static Item createLoadMore() {
            return new Item(null, ITEM_TYPE_LOAD_MORE);
        }

        private Item(NotificationState state, int type) {
            this.state = state;
            this.type = type;
        }
    }
}
