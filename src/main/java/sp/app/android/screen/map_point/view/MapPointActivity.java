/*
 * Shows one map point in one of four states (ghost, past, current, next), each set by its own show
 * method. Each show method fills the toolbar title and the experience range, sets or hides the
 * experience badge, and rebuilds mItems. It then refreshes the adapter, restores the user list's
 * scroll offset and loads the header image. mItems is shared by the span lookup and UsersAdapter,
 * and both index it by position. Scroll offset and header expansion are reported to the presenter,
 * which hands them back when the view is drawn again.
 */
package sp.app.android.screen.map_point.view;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

import sp.app.android.R;
import sp.app.android.manager.image_handler.BlurTransformation;
import sp.app.android.manager.package_manager.story.PlotTextProvider;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorViewActivity;
import sp.app.android.screen.map.model.PointState;
import sp.app.android.screen.map.model.UserState;
import sp.app.android.screen.map_point.MapPointContract;
import sp.app.android.screen.map_point.model.Model;
import sp.app.android.screen.map_point.model.State;
import sp.app.android.screen.map_point.presenter.Presenter;
import sp.app.android.screen.player_profile.PlayerProfileRunner;
import sp.app.android.screen.player_profile.model.ScreenParams;
import sp.app.android.util.ColorUtils;
import sp.app.android.view.AppProgressBar;
import sp.app.android.view.ExpandableTextView;
import sp.app.android.view.FixedAspectFrameLayout;
import sp.app.android.view.MultiViewHolder;
import sp.app.android.view.ToolbarWithButtonAndTitle;
import sp.app.android.view.UserView;
import sp.log.android.SpLog;
import sp.screenrunner.android.ScreenRunnerFactory;
import sp.screenrunner.android.runner.ActivityRunner;

public class MapPointActivity
        extends RestApiErrorViewActivity<MapPointContract.View, State, MapPointContract.Model, MapPointContract.Presenter>
        implements MapPointContract.View {

    private final static String TAG = "map_point.view";

    /**
     * The grid is three columns wide, and full-width rows claim all three spans.
     */
    private final int DEFAULT_COLUMNS_COUNT = 3;

    private AppProgressBar mLoaderView;
    private FixedAspectFrameLayout mLoaderLayout;
    private ToolbarWithButtonAndTitle mToolbarView;
    private ImageView mImageView;
    private TextView mUserExperienceView;
    private RecyclerView mRecyclerView;
    private GridLayoutManager mGridLayoutManager;

    private UsersAdapter mAdapter;
    private RequestListener<Bitmap> mImageLoaderCallback;

    private List<Item> mItems;

    public MapPointActivity() {
        // One listener serves every header image load, so the loader overlay hides whether the
        // image arrives or fails.
        mImageLoaderCallback = new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                mLoaderLayout.setVisibility(View.GONE);
                // Returning false leaves Glide to go on with its normal handling of the target,
                // here and in onResourceReady.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                mLoaderLayout.setVisibility(View.GONE);
                return false;
            }
        };
    }

    @Override
    public void onCreatePresenter(PresenterReqParams requestedParams) {
        // The presenter is created first because the model's constructor takes it.
        Presenter presenter = new Presenter(requestedParams);
        presenter.setModel(new Model(presenter, getServiceProvider()));

        setPresenter(presenter);
    }

    @Override
    public void findViews(@NonNull View rootView) {
        super.findViews(rootView);

        mLoaderView = rootView.findViewById(R.id.map_point_loader);
        mLoaderLayout = rootView.findViewById(R.id.map_point_loader_layout);
        mToolbarView = rootView.findViewById(R.id.map_point_toolbar);
        mImageView = rootView.findViewById(R.id.map_point_header_background);
        mUserExperienceView = rootView.findViewById(R.id.map_point_user_experience);
        mRecyclerView = rootView.findViewById(R.id.map_point_recyclerview);
    }

    @Override
    public void postConfigureViews(@NonNull View rootView) {
        super.postConfigureViews(rootView);

        mAdapter = new UsersAdapter();

        mGridLayoutManager = new GridLayoutManager(this, DEFAULT_COLUMNS_COUNT);
        // For a header plus four users, the header fills row one, three users fill row two and the
        // fourth sits alone in row three.
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads the same mItems list the adapter shows, so positions line up with adapter
                // positions.
                switch (mItems.get(position).type) {
                    case Item.TYPE_HEADER:
                        return 3;

                    case Item.TYPE_EMPTY_STATE:
                        return 3;

                    default:
                        return 1;
                }
            }
        });

        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // Plot colors are applied only when present, otherwise the layout's own colors stay.
        if (ColorUtils.hasPlotColors(this)) {
            mLoaderView.setProgressColor(ColorUtils.getPlotPrimaryColor(this));
            mUserExperienceView.setTextColor(ColorUtils.getPlotPrimaryTextColor(this));
            ColorUtils.setBackgroundColor(mUserExperienceView, ColorUtils.getPlotPrimaryColor(this));
        }
    }

    @Override
    public void configureActions(@NonNull View rootView) {
        super.configureActions(rootView);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Sends the absolute offset on every scroll, so the presenter can pass it back as
                // usersScrollOffset on the next show call.
                getPresenter().registerVerticalScrollOffset(recyclerView.computeVerticalScrollOffset());
            }
        });
    }

    @Override
    public void onCloseRequested() {
        onBackPressed();
    }

    @Override
    public void onGhostPointStateShowRequested(PointState pointState, int usersScrollOffset) {
        SpLog.v(TAG, "onGhostPointStateShowRequested()");

        mToolbarView.setTitle(pointState.title);
        mToolbarView.setSubTitleText(getPointExperienceRange(pointState));

        mUserExperienceView.setText(null);
        // INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift between
        // states.
        mUserExperienceView.setVisibility(View.INVISIBLE);

        // The empty-state message depends on whether the point ever had users.
        mItems = createItems(pointState, true, getString(
                pointState.hadUsers ? R.string.plot_map_not_gained_ghost_empty_reached : R.string.plot_map_not_gained_ghost_empty
        ));
        mAdapter.notifyDataSetChanged();
        // Called after the list is replaced so the saved offset is applied to the new rows.
        scrollUsersToVerticalPosition(usersScrollOffset);

        getImageHandler()
                .get()
                .asBitmap()
                .load(pointState.headerUrl)
                .listener(mImageLoaderCallback)
                .into(mImageView);
    }

    @Override
    public void onPastPointStateShowRequested(PointState pointState, int usersScrollOffset) {
        SpLog.v(TAG, "onPastPointStateShowRequested()");

        mToolbarView.setTitle(pointState.title);
        mToolbarView.setSubTitleText(getPointExperienceRange(pointState));

        mUserExperienceView.setText(null);
        mUserExperienceView.setVisibility(View.INVISIBLE);

        mItems = createItems(pointState, true, getString(R.string.plot_map_gained_empty_point_msg));
        mAdapter.notifyDataSetChanged();
        scrollUsersToVerticalPosition(usersScrollOffset);

        getImageHandler()
                .get()
                .asBitmap()
                .load(pointState.headerUrl)
                .listener(mImageLoaderCallback)
                .into(mImageView);
    }

    @Override
    public void onCurrentPointStateShowRequested(PointState pointState, int usersScrollOffset) {
        SpLog.v(TAG, "onCurrentPointStateShowRequested()");

        mToolbarView.setTitle(pointState.title);
        mToolbarView.setSubTitleText(getPointExperienceRange(pointState));

        mUserExperienceView.setText(getUserExperience(pointState));
        mUserExperienceView.setVisibility(View.VISIBLE);

        // A null empty text means a current point with no users shows only the header row.
        mItems = createItems(pointState, true, null);
        mAdapter.notifyDataSetChanged();
        scrollUsersToVerticalPosition(usersScrollOffset);

        getImageHandler()
                .get()
                .asBitmap()
                .load(pointState.headerUrl)
                .listener(mImageLoaderCallback)
                .into(mImageView);
    }

    @Override
    public void onNextPointStateShowRequested(PointState pointState, int usersScrollOffset) {
        SpLog.v(TAG, "onNextPointStateShowRequested()");

        // The next point uses a fixed title and no description header, and its header image is
        // blurred below.
        mToolbarView.setTitle(R.string.map_point_title_next_level);
        mToolbarView.setSubTitleText(getPointExperienceRange(pointState));

        // Shows how much experience is still needed, e.g. minExp 500 and userExp 320 give 180.
        mUserExperienceView.setText(getMissingExperience(pointState));
        mUserExperienceView.setVisibility(View.VISIBLE);

        mItems = createItems(pointState, false, getString(
                pointState.hadUsers ? R.string.plot_map_not_gained_empty_point_msg : R.string.plot_map_not_gained_point_msg
        ));
        mAdapter.notifyDataSetChanged();
        scrollUsersToVerticalPosition(usersScrollOffset);

        getImageHandler()
                .get()
                .asBitmap()
                .load(pointState.headerUrl)
                .apply(new RequestOptions().transform(new BlurTransformation()))
                .listener(mImageLoaderCallback)
                .into(mImageView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // The up arrow goes through the presenter instead of the default up navigation.
        if (item.getItemId() == android.R.id.home) {
            getPresenter().close();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_map_point;
    }

    private void scrollUsersToVerticalPosition(int verticalPosition) {
        // Posted so it runs after the RecyclerView has laid out the new items. scrollBy takes a
        // delta, so a target of 240 from offset 300 scrolls by -60.
        mRecyclerView.post(() -> {
            int currentOffset = mRecyclerView.computeVerticalScrollOffset();

            if (currentOffset != verticalPosition) {
                mRecyclerView.scrollBy(0, verticalPosition - currentOffset);
            }
        });
    }

    /**
     * Builds the rows in order: an optional header, then one row per user or, when there are no
     * users, at most one empty-state row.
     */
    private List<Item> createItems(PointState pointState, boolean addHeader, String emptyStateText) {
        ArrayList<Item> items = new ArrayList<>();

        if (addHeader) {
            items.add(Item.header(pointState.description));
        }

        // pointState.users must be non-null here.
        if (pointState.users.size() == 0) {
            // When no text is given, an empty point adds no placeholder row.
            if (emptyStateText != null) {
                items.add(Item.emptyState(emptyStateText));
            }
        } else {
            for (UserState userState : pointState.users) {
                items.add(Item.user(userState));
            }
        }

        return items;
    }

    private String getPointExperienceRange(PointState pointState) {
        // The format string takes the point's minimum and maximum experience in that order.
        return getString(R.string.map_point_stage_exp, pointState.minExp, pointState.maxExp);
    }

    private String getUserExperience(PointState pointState) {
        return getString(R.string.map_point_user_exp, pointState.userExp);
    }

    private String getMissingExperience(PointState pointState) {
        return getString(R.string.map_point_missing_exp, pointState.minExp - pointState.userExp);
    }

    /**
     * Views are built in code for each Item type and bound from mItems by position.
     */
    private class UsersAdapter extends RecyclerView.Adapter<MultiViewHolder> {

        @Override
        public int getItemViewType(int position) {
            return mItems.get(position).type;
        }

        @Override
        public MultiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MultiViewHolder multiViewHolder;

            switch (viewType) {
                case Item.TYPE_HEADER:
                    multiViewHolder = new MultiViewHolder(new ExpandableTextView(parent.getContext()));
                    break;

                case Item.TYPE_USER:
                    multiViewHolder = new MultiViewHolder(new UserView(parent.getContext()));
                    break;

                case Item.TYPE_EMPTY_STATE:
                    multiViewHolder = new MultiViewHolder(new MapPointEmptyStateView(parent.getContext()));
                    break;

                default:
                    // Any view type other than the three Item types is rejected.
                    throw new IllegalArgumentException("not supported");
            }

            return multiViewHolder;
        }

        @Override
        public void onBindViewHolder(MultiViewHolder holder, int position) {
            // Uses the item's type, which matches the view type chosen in getItemViewType, so each
            // cast fits the holder's view.
            switch (mItems.get(position).type) {
                case Item.TYPE_HEADER:
                    bindHeaderView((ExpandableTextView) holder.getItemView(), mItems.get(position));
                    break;

                case Item.TYPE_USER:
                    bindUserView((UserView) holder.getItemView(), mItems.get(position));
                    break;

                case Item.TYPE_EMPTY_STATE:
                    bindEmptyStateView((MapPointEmptyStateView) holder.getItemView(), mItems.get(position));
                    break;
            }
        }

        @Override
        public void onViewRecycled(MultiViewHolder holder) {
            // Recycling switches on the holder's own view type because mItems may have been
            // replaced since the holder was bound.
            switch (holder.getItemViewType()) {
                case Item.TYPE_HEADER:
                    unbindHeaderView((ExpandableTextView) holder.getItemView());
                    break;

                case Item.TYPE_USER:
                    unbindUserView((UserView) holder.getItemView());
                    break;

                case Item.TYPE_EMPTY_STATE:
                    unbindEmptyStateView((MapPointEmptyStateView) holder.getItemView());
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // mItems stays null until the first show call, so the list starts empty.
            return mItems != null ? mItems.size() : 0;
        }

        private void bindHeaderView(ExpandableTextView itemView, Item item) {
            itemView.setText(item.text);
            // Expansion state comes from the presenter and changes are written back, so it
            // survives rebinding and redraws.
            itemView.setExpandState(getPresenter().isDescriptionExpanded());
            itemView.setListener(view -> getPresenter().registerDescriptionState(view.isExpanded()));
        }

        private void unbindHeaderView(ExpandableTextView itemView) {

        }

        private void bindUserView(UserView itemView, Item item) {
            itemView.renderState(item.userState, getImageHandler());

            // The current user's own row is disabled with no click action, and every other user
            // opens that player's profile by id.
            if (item.userState.isCurrent) {
                itemView.setEnabled(false);
                itemView.setOnClickListener(null);
            } else {
                itemView.setEnabled(true);
                itemView.setOnClickListener(v -> {
                    SpLog.v(TAG, "bindUserView(): user clicked");

                    PlayerProfileRunner playerProfileRunner = new ScreenRunnerFactory().create(PlayerProfileRunner.class);
                    // The profile screen is started with this activity as the host for the runner.
                    playerProfileRunner.showPlayerProfile(new ScreenParams(item.userState.id), new ActivityRunner(MapPointActivity.this));
                });
            }
        }

        private void unbindUserView(UserView itemView) {
            // Releases whatever renderState loaded so a recycled view does not keep a stale user
            // image.
            itemView.releaseState(getImageHandler());
        }

        private void bindEmptyStateView(MapPointEmptyStateView itemView, Item item) {
            // The stored text passes through PlotTextProvider, which returns the styled text the
            // view expects.
            itemView.setText(PlotTextProvider.getDefault().getText(itemView.getResources(), item.text));

            // The avatar is loaded into the view's own target, and unbindEmptyStateView clears
            // that same target.
            getImageHandler()
                    .get()
                    .asBitmap()
                    .load("jar:plot.zip!Coach.Avatar.Normal.png")
                    .into(itemView.getAvatarTarget());
        }

        private void unbindEmptyStateView(MapPointEmptyStateView itemView) {
            getImageHandler().get().clear(itemView.getAvatarTarget());
        }
    }
}
