/*
 * Shows group search results as a paged vertical list driven by an MVP presenter and model. The
 * fragment passes search queries and scroll offsets to the presenter. The presenter calls back
 * with render, loading-state, no-data and empty-state requests. Each render rebuilds a flat list
 * of group rows, with a load-more row at the end when more data exists. The next page is requested
 * when that load-more row is the last visible row, checked on every scroll and again after a
 * render. Tapping a group opens its profile screen.
 */
package sp.app.android.screen.social_search_groups.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import sp.app.android.R;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorViewFragment;
import sp.app.android.screen.profile_group.ProfileGroupRunner;
import sp.app.android.screen.social_search_groups.SocialSearchGroupsContract;
import sp.app.android.screen.social_search_groups.model.GroupsState;
import sp.app.android.screen.social_search_groups.model.Model;
import sp.app.android.screen.social_search_groups.model.State;
import sp.app.android.screen.social_search_groups.presenter.Presenter;
import sp.app.android.util.CollectionUtils;
import sp.app.android.util.ColorUtils;
import sp.app.android.view.AppProgressBar;
import sp.app.android.view.LoadMoreView;
import sp.app.android.view.MultiViewHolder;
import sp.app.android.view.PlaceholderView;
import sp.rest.android.model.Group;
import sp.screenrunner.android.ScreenRunnerFactory;
import sp.screenrunner.android.runner.ActivityRunner;

public class SocialSearchGroupsFragment
        extends RestApiErrorViewFragment<
        SocialSearchGroupsContract.View,
        State,
        SocialSearchGroupsContract.Model,
        SocialSearchGroupsContract.Presenter
        >
        implements SocialSearchGroupsContract.View {

    /**
     * Adapter view types. The load-more type only ever appears as the last item, and only when the
     * state reports more data.
     */
    private static final int ITEM_TYPE_GROUP = 0;
    private static final int ITEM_TYPE_LOAD_MORE = 1;

    private AppProgressBar mLoaderView;
    private RecyclerView mRecyclerView;
    private PlaceholderView mEmptyStateView;

    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Rebuilt on each render and replaced by an empty list on the no-data and empty-state
     * callbacks. It is null before the first of these, and getItemCount then reports zero rows.
     */
    private List<Item> mItems;

    /**
     * One listener shared by every group row. It builds the profile-group runner through the
     * factory and starts it with this fragment as the launching host.
     */
    private SocialSearchGroupView.OnSocialSearchGroupListener mSocialSearchGroupListener = groupId -> {
        ProfileGroupRunner runner = new ScreenRunnerFactory().create(ProfileGroupRunner.class);
        runner.showProfileGroup(groupId, new ActivityRunner(SocialSearchGroupsFragment.this));
    };

    private RecyclerView.Adapter mGroupsAdapter = new RecyclerView.Adapter<MultiViewHolder>() {
        @Override
        public int getItemViewType(int position) {
            return mItems.get(position).type;
        }

        @Override
        public MultiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Any view type other than the two constants throws. Load-more rows take the primary
            // plot color only when ColorUtils reports that plot colors exist; otherwise they keep
            // their default color.
            MultiViewHolder holder;
            switch (viewType) {
                case ITEM_TYPE_GROUP: {
                    SocialSearchGroupView groupView = new SocialSearchGroupView(parent.getContext());
                    groupView.setOnSocialSearchGroupListener(mSocialSearchGroupListener);

                    holder = new MultiViewHolder(groupView);
                    break;
                }

                case ITEM_TYPE_LOAD_MORE:
                    LoadMoreView loadMoreView = new LoadMoreView(parent.getContext());
                    if (ColorUtils.hasPlotColors(parent.getContext())) {
                        loadMoreView.setProgressColor(ColorUtils.getPlotPrimaryColor(parent.getContext()));
                    }

                    holder = new MultiViewHolder(loadMoreView);
                    break;

                default:
                    throw new IllegalArgumentException("not supported");
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(MultiViewHolder holder, int position) {
            // Only group rows are bound. The load-more row carries no group (its group is null),
            // so nothing is bound for it.
            switch (holder.getItemViewType()) {
                case ITEM_TYPE_GROUP:
                    bindGroup(mItems.get(position).group, (SocialSearchGroupView) holder.getItemView());
                    break;
            }
        }

        private void bindGroup(Group group, SocialSearchGroupView view) {
            view.renderState(group);
        }

        @Override
        public int getItemCount() {
            return mItems != null ? mItems.size() : 0;
        }
    };


    @Override
    public void onCreatePresenter(PresenterReqParams requestedParams) {
        // The presenter and model reference each other: the model is built with the presenter as
        // its listener, then given to the presenter, before the presenter is registered with the
        // base fragment.
        Presenter presenter = new Presenter(requestedParams);
        presenter.setModel(new Model(presenter, getServiceProvider()));
        setPresenter(presenter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_search_groups;
    }

    @Override
    public void findViews(@NonNull View rootView) {
        super.findViews(rootView);
        mLoaderView = (AppProgressBar) rootView.findViewById(R.id.social_search_groups_loader);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.social_search_groups_list);
        mEmptyStateView = (PlaceholderView) rootView.findViewById(R.id.social_search_groups_placeholder);
    }

    @Override
    public void postConfigureViews(@NonNull View rootView) {
        super.postConfigureViews(rootView);
        // Loads the placeholder image into the empty-state view's background. The adapter can be
        // attached before any items exist because getItemCount handles a null list.
        getImageHandler()
                .get()
                .asBitmap()
                .load("jar:plot.zip!Empty.FeedSearch.Normal.png")
                .into(mEmptyStateView.getBackgroundTarget());

        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mGroupsAdapter);

        if (ColorUtils.hasPlotColors(getContext())) {
            mLoaderView.setProgressColor(ColorUtils.getPlotPrimaryColor(getContext()));
        }
    }

    @Override
    public void configureActions(@NonNull View rootView) {
        super.configureActions(rootView);

        // Every scroll first reports the absolute vertical offset, so the presenter can hand it
        // back in the next render's state, and then checks whether paging is due.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                getPresenter().registerVerticalOffset(recyclerView.computeVerticalScrollOffset());
                loadMoreDataIfNeeded();
            }
        });
    }

    /**
     * Asks for the next page when the last visible position is the load-more row. NO_POSITION
     * (nothing laid out) and positions past the current item count are skipped. For example, with
     * 20 groups plus a load-more row, position 20 becomes visible and loadMoreData is called.
     */
    private void loadMoreDataIfNeeded() {
        int position = mLinearLayoutManager.findLastVisibleItemPosition();
        if (position != RecyclerView.NO_POSITION && position < mGroupsAdapter.getItemCount()) {
            switch (mGroupsAdapter.getItemViewType(position)) {
                case ITEM_TYPE_LOAD_MORE:
                    getPresenter().loadMoreData();
                    break;
            }
        }
    }

    @Override
    public void onDataRenderRequested(GroupsState state) {
        mEmptyStateView.setVisibility(View.GONE);
        // Read before the items are swapped, so it is the offset the list showed before this
        // render.
        int currentOffset = mRecyclerView.computeVerticalScrollOffset();
        mItems = createItemsForState(state);
        mGroupsAdapter.notifyDataSetChanged();
        // Restore the saved scroll position, or check for paging if already there
        mRecyclerView.post(() -> {
            // The check runs after the next layout pass, so offsets reflect the new items.
            // Scrolling by the difference lands on the saved offset. For example, a current offset
            // of 0 and a saved offset of 480 scroll down by 480. When the two already match, the
            // only step left is the paging check.
            if (currentOffset == state.verticalOffset) {
                loadMoreDataIfNeeded();
            } else {
                mRecyclerView.scrollBy(0, state.verticalOffset - currentOffset);
            }
        });
    }

    @Override
    public void onDataLoadingStateChanged(boolean loading) {
        // The list is removed from layout while loading. The progress bar is hidden as INVISIBLE
        // rather than GONE, so it keeps its space in the layout.
        mRecyclerView.setVisibility(loading ? View.GONE : View.VISIBLE);
        mLoaderView.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onNoDateShowRequested() {
        // Clears the list and hides the placeholder. This differs from onEmptyStateShowRequested,
        // which clears the list and shows the placeholder.
        mItems = new ArrayList<>();
        mGroupsAdapter.notifyDataSetChanged();
        mEmptyStateView.setVisibility(View.GONE);
    }

    @Override
    public void onEmptyStateShowRequested() {
        mItems = new ArrayList<>();
        mGroupsAdapter.notifyDataSetChanged();
        mEmptyStateView.setVisibility(View.VISIBLE);
    }

    public void search(String query) {
        // Public entry point for starting a search; the presenter decides how the query is loaded.
        getPresenter().requestSearch(query);
    }

    private List<Item> createItemsForState(GroupsState state) {
        // Maps groups to rows in order and then appends a single load-more row when hasMoreData is
        // set. For example, three groups with more data give four items, the last one of the
        // load-more type.
        List<Item> models = CollectionUtils.map(state.groups, Item::createGroup);
        if (state.hasMoreData) {
            models.add(Item.createLoadMore());
        }
        return models;
    }

    /**
     * One adapter row. For group rows, group holds the group; for the load-more row it is null.
     */
    private static class Item {

        static Item createGroup(Group group) {
            return new Item(group, ITEM_TYPE_GROUP);
        }

        static Item createLoadMore() {
            return new Item(null, ITEM_TYPE_LOAD_MORE);
        }

        final Group group;
        final int type;

        private Item(Group group, int type) {
            this.group = group;
            this.type = type;
        }
    }
}
