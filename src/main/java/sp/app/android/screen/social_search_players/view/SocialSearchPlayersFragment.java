/*
 * Shows player search results as a scrolling list with a load-more footer, and opens a player's
 * profile when a row is clicked. The fragment builds the presenter and model, forwards search
 * queries, and turns each PlayersState into a list of items for its adapter. Scrolling reports the
 * offset to the presenter and asks for the next page once the footer becomes visible; after each
 * render the saved offset is restored with a posted scroll. Loading, empty and no-data calls
 * switch which of the list, loader and placeholder is visible.
 */
package sp.app.android.screen.social_search_players.view;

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
import sp.app.android.screen.player_profile.PlayerProfileRunner;
import sp.app.android.screen.player_profile.model.ScreenParams;
import sp.app.android.screen.social_search_players.SocialSearchPlayersContract;
import sp.app.android.screen.social_search_players.model.Model;
import sp.app.android.screen.social_search_players.model.PlayersState;
import sp.app.android.screen.social_search_players.model.State;
import sp.app.android.screen.social_search_players.presenter.Presenter;
import sp.app.android.util.CollectionUtils;
import sp.app.android.util.ColorUtils;
import sp.app.android.view.AppProgressBar;
import sp.app.android.view.LoadMoreView;
import sp.app.android.view.MultiViewHolder;
import sp.app.android.view.PlaceholderView;
import sp.rest.android.model.BasicProfile;
import sp.screenrunner.android.ScreenRunnerFactory;
import sp.screenrunner.android.runner.ActivityRunner;

public class SocialSearchPlayersFragment
        extends RestApiErrorViewFragment<SocialSearchPlayersContract.View, State, SocialSearchPlayersContract.Model, SocialSearchPlayersContract.Presenter>
        implements SocialSearchPlayersContract.View {
    private AppProgressBar mLoaderView;
    private PlaceholderView mEmptyStateView;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Rows shown by the adapter, replaced as a whole on each render; null before the first render,
     * where the adapter reports zero rows.
     */
    private List<Item> mItems;

    private static final int ITEM_TYPE_PLAYER = 0;
    private static final int ITEM_TYPE_LOAD_MORE = 1;

    /**
     * Each click starts the player profile screen with the clicked profile's id.
     */
    private SocialSearchProfileView.OnSocialSearchProfileListener mOnSocialSearchProfileListener = profileId -> {
        PlayerProfileRunner playerProfileRunner = new ScreenRunnerFactory().create(PlayerProfileRunner.class);
        playerProfileRunner.showPlayerProfile(new ScreenParams(profileId), new ActivityRunner(this));
    };

    private RecyclerView.Adapter<MultiViewHolder> mPlayersAdapter = new RecyclerView.Adapter<MultiViewHolder>() {
        @Override
        public int getItemViewType(int position) {
            // The row type comes from the item, so a list of 20 players plus a footer gives 20
            // player rows and one load-more row at position 20.
            return mItems.get(position).type;
        }

        @Override
        public MultiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MultiViewHolder holder;
            switch (viewType) {
                case ITEM_TYPE_PLAYER:
                    SocialSearchProfileView playerView = new SocialSearchProfileView(parent.getContext());
                    playerView.setOnSocialSearchProfileListener(mOnSocialSearchProfileListener);
                    holder = new MultiViewHolder(playerView);
                    break;
                case ITEM_TYPE_LOAD_MORE:
                    LoadMoreView loadMoreView = new LoadMoreView(parent.getContext());
                    // Tinted only when custom colors exist; otherwise the default progress color
                    // stays.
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
            // Footer rows need no binding; they only show progress.
            switch (holder.getItemViewType()) {
                case ITEM_TYPE_PLAYER:
                    bindPlayer(mItems.get(position).profile, (SocialSearchProfileView) holder.getItemView());
                    break;
                default:
                    break;
            }
        }

        private void bindPlayer(BasicProfile profile, SocialSearchProfileView view) {
            view.renderState(profile, getImageHandler());
        }

        @Override
        public void onViewRecycled(MultiViewHolder holder) {
            switch (holder.getItemViewType()) {
                case ITEM_TYPE_PLAYER:
                    unbindPlayer((SocialSearchProfileView) holder.getItemView());
                    break;
                default:
                    break;
            }
        }

        private void unbindPlayer(SocialSearchProfileView view) {
            view.unbindView();
        }

        @Override
        public int getItemCount() {
            return mItems != null ? mItems.size() : 0;
        }
    };

    @Override
    public void onCreatePresenter(PresenterReqParams requestedParams) {
        Presenter presenter = new Presenter(requestedParams);
        // The presenter is also the model's listener, so model callbacks go straight to the
        // presenter.
        presenter.setModel(new Model(presenter, getServiceProvider()));
        setPresenter(presenter);
    }

    @Override
    public void findViews(@NonNull View rootView) {
        super.findViews(rootView);
        mLoaderView = (AppProgressBar) rootView.findViewById(R.id.social_search_players_loader);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.social_search_players_list);
        mEmptyStateView = (PlaceholderView) rootView.findViewById(R.id.social_search_players_placeholder);
    }

    @Override
    public void postConfigureViews(@NonNull View rootView) {
        super.postConfigureViews(rootView);

        // Loads the placeholder's background image once, before any state is shown.
        getImageHandler().get()
                .asBitmap()
                .load("jar:plot.zip!Empty.FeedSearch.Normal.png")
                .into(mEmptyStateView.getBackgroundTarget());

        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mPlayersAdapter);
        if (ColorUtils.hasPlotColors(getContext())) {
            mLoaderView.setProgressColor(ColorUtils.getPlotPrimaryColor(getContext()));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_search_players;
    }

    @Override
    public void configureActions(@NonNull View rootView) {
        super.configureActions(rootView);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The offset is saved on every scroll so a later render or restore returns to the
                // same spot.
                getPresenter().registerVerticalOffset(recyclerView.computeVerticalScrollOffset());
                loadMoreDataIfNeeded();
            }
        });
    }

    private void loadMoreDataIfNeeded() {
        int position = mLinearLayoutManager.findLastVisibleItemPosition();
        // The bound check guards against a position from a layout that is older than the current
        // item list.
        if (position != RecyclerView.NO_POSITION && position < mPlayersAdapter.getItemCount()) {
            switch (mPlayersAdapter.getItemViewType(position)) {
                case ITEM_TYPE_LOAD_MORE:
                    getPresenter().loadMoreData();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDataRenderRequested(PlayersState state) {
        mEmptyStateView.setVisibility(View.GONE);
        // Offset taken before the items change, so the later scroll moves by the difference from
        // what the user saw.
        int currentOffset = mRecyclerView.computeVerticalScrollOffset();
        mItems = createItemsForState(state);
        mPlayersAdapter.notifyDataSetChanged();
        // Posted so it runs after the adapter change is laid out. With a saved offset of 640 and a
        // current offset of 0 the list scrolls by 640, and the resulting scroll event checks the
        // footer. If the offsets already match no scroll event fires, so the footer check runs
        // directly; this matters when a short list shows its footer without scrolling.
        mRecyclerView.post(() -> {
            if (currentOffset == state.verticalOffset) {
                loadMoreDataIfNeeded();
            } else {
                mRecyclerView.scrollBy(0, state.verticalOffset - currentOffset);
            }
        });
    }

    @Override
    public void onDataLoadingStateChanged(boolean loading) {
        mRecyclerView.setVisibility(loading ? View.GONE : View.VISIBLE);
        // The loader becomes invisible rather than gone when loading ends, so the layout does not
        // shift.
        mLoaderView.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onNoDateShowRequested() {
        // Empties the list but keeps the placeholder hidden, unlike the empty state below.
        mItems = new ArrayList<>();
        mPlayersAdapter.notifyDataSetChanged();
        mEmptyStateView.setVisibility(View.GONE);
    }

    @Override
    public void onEmptyStateShowRequested() {
        mItems = new ArrayList<>();
        mPlayersAdapter.notifyDataSetChanged();
        mEmptyStateView.setVisibility(View.VISIBLE);
    }

    /**
     * Entry point for search text from outside the fragment; the presenter shows the loader and
     * starts a new search.
     */
    public void search(String query) {
        getPresenter().requestSearch(query);
    }

    private List<Item> createItemsForState(PlayersState state) {
        // The footer is added only when another page exists, so the last page ends without it.
        List<Item> items = CollectionUtils.map(state.profiles, Item::createPlayer);
        if (state.hasMoreData) {
            items.add(Item.createLoadMore());
        }
        return items;
    }

    private static class Item {
        final BasicProfile profile;
        final int type;

        static Item createPlayer(BasicProfile group) {
            return new Item(group, ITEM_TYPE_PLAYER);
        }

        static Item createLoadMore() {
            return new Item(null, ITEM_TYPE_LOAD_MORE);
        }

        private Item(BasicProfile profile, int type) {
            this.profile = profile;
            this.type = type;
        }
    }
}
