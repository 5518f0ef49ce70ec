/*
 * Drives the group ranking screen: it builds a presenter and model on creation, then redraws a
 * RecyclerView each time the presenter pushes a ViewState. Each render turns the state into a flat
 * list of Item rows (section title, categories or groups, separators), and the inline adapter maps
 * those rows to views by type. Row taps and scroll offsets flow back to the presenter, which in
 * turn asks this activity to open another ranking screen for a category or a group profile. The
 * scroll handler is created in configureActions and used on every render.
 */
package sp.app.android.screen.ranking_group.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import sp.app.android.R;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorViewActivity;
import sp.app.android.screen.profile_group.ProfileGroupRunner;
import sp.app.android.screen.ranking_group.RankingGroupContract;
import sp.app.android.screen.ranking_group.RankingGroupRunner;
import sp.app.android.screen.ranking_group.model.CategoryItemState;
import sp.app.android.screen.ranking_group.model.GroupItemState;
import sp.app.android.screen.ranking_group.model.Model;
import sp.app.android.screen.ranking_group.model.ScreenParams;
import sp.app.android.screen.ranking_group.model.State;
import sp.app.android.screen.ranking_group.model.ViewState;
import sp.app.android.screen.ranking_group.presenter.Presenter;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.RecycleViewScrollHandler;
import sp.app.android.view.AppProgressBar;
import sp.app.android.view.MultiViewHolder;
import sp.app.android.view.PlaceholderView;
import sp.app.android.view.SeparatorView;
import sp.app.android.view.ToolbarWithButtonAndTitle;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.RankingGroupItem;
import sp.screenrunner.android.ScreenRunnerFactory;
import sp.screenrunner.android.runner.ActivityRunner;

public class RankingGroupActivity
        extends RestApiErrorViewActivity<RankingGroupContract.View, State, RankingGroupContract.Model, RankingGroupContract.Presenter>
        implements RankingGroupContract.View {

    private ToolbarWithButtonAndTitle mToolbarWithButtonAndTitle;
    private PlaceholderView mPlaceholderView;
    private RecyclerView mRecyclerView;
    private AppProgressBar mLoaderView;
    private View mShadowView;

    /**
     * Rebuilt on every render and null until the first one; getItemCount treats null as empty.
     */
    private List<Item> mItems;

    /**
     * View types come straight from Item.type, so a new row kind needs a constant, a case here
     * and, if it carries data, a bind case.
     */
    private RecyclerView.Adapter<MultiViewHolder> mAdapter = new RecyclerView.Adapter<MultiViewHolder>() {
        @Override
        public int getItemViewType(int position) {
            return mItems.get(position).type;
        }

        @Override
        public MultiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MultiViewHolder viewHolder;
            switch (viewType) {
                case Item.TYPE_CATEGORY:
                    CategoryItemView categoryItemView = new CategoryItemView(parent.getContext());
                    viewHolder = new MultiViewHolder(categoryItemView);
                    break;
                case Item.TYPE_GROUP:
                    RankingGroupItemView rankingGroupItemView = new RankingGroupItemView(parent.getContext());
                    viewHolder = new MultiViewHolder(rankingGroupItemView);
                    break;
                case Item.TYPE_SEPARATOR:
                    SeparatorView separatorView = new SeparatorView(parent.getContext());
                    viewHolder = new MultiViewHolder(separatorView);
                    break;
                case Item.TYPE_SECTION:
                    TextView sectionView = (TextView) LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.view_list_item_section, null);
                    viewHolder = new MultiViewHolder(sectionView);
                    break;
                default:
                    // Any view type other than the four Item constants is rejected.
                    throw new IllegalArgumentException("not supported");
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(MultiViewHolder holder, int position) {
            // Separator rows have no case because they carry no data to bind.
            switch (holder.getItemViewType()) {
                case Item.TYPE_CATEGORY:
                    onBindCategory(mItems.get(position).category, (CategoryItemView) holder.getItemView());
                    break;
                case Item.TYPE_GROUP:
                    onBindGroup(mItems.get(position).group, (RankingGroupItemView) holder.getItemView());
                    break;
                case Item.TYPE_SECTION:
                    onBindSection(mItems.get(position).section, (TextView) holder.getItemView());
                    break;
            }
        }

        private void onBindSection(String section, TextView itemView) {
            itemView.setText(section);
        }

        private void onBindGroup(GroupItemState group, RankingGroupItemView itemView) {
            itemView.renderState(group);
            // The listener is reset on every bind, so a recycled view always reports the id of the
            // group it currently shows.
            itemView.setOnClickListener(view -> getPresenter().requestGroupDetails(group.id));
        }

        private void onBindCategory(CategoryItemState category, CategoryItemView itemView) {
            itemView.renderState(category);
            itemView.setOnClickListener(view -> getPresenter().requestCategoryDetails(category.id));
        }

        @Override
        public int getItemCount() {
            return mItems != null ? mItems.size() : 0;
        }
    };

    private RecycleViewScrollHandler mRecyclerViewScrollHandler;

    @Override
    public void onCreatePresenter(PresenterReqParams requestedParams) {
        // The model gets the presenter and the service provider, and it is attached to the
        // presenter before the presenter is handed to the activity.
        Presenter presenter = new Presenter(requestedParams);
        presenter.setModel(new Model(presenter, getServiceProvider()));
        setPresenter(presenter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ranking_group;
    }

    @Override
    public void findViews(@NonNull View rootView) {
        super.findViews(rootView);
        mToolbarWithButtonAndTitle = findViewById(R.id.ranking_group_title);
        mPlaceholderView = findViewById(R.id.ranking_group_placeholder);
        mRecyclerView = findViewById(R.id.ranking_group_recycleview);
        mLoaderView = findViewById(R.id.ranking_group_loader);
        mShadowView = findViewById(R.id.ranking_group_shadow);
    }

    @Override
    public void postConfigureViews(@NonNull View rootView) {
        super.postConfigureViews(rootView);
        // The empty-state image is loaded into the placeholder's background target once, when the
        // views are configured.
        getImageHandler().get().asBitmap().load("jar:plot.zip!Empty.Ranking.Normal.png")
                .into(mPlaceholderView.getBackgroundTarget());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The loader takes the plot primary color only when plot colors exist; otherwise it keeps
        // its own color.
        if (ColorUtils.hasPlotColors(this))
            mLoaderView.setProgressColor(ColorUtils.getPlotPrimaryColor(this));
    }

    @Override
    public void configureActions(@NonNull View rootView) {
        super.configureActions(rootView);
        // On each scroll, the shadow shows only while the scroll position has an offset, and the
        // position is reported so the presenter can keep it.
        mRecyclerViewScrollHandler = new RecycleViewScrollHandler(mRecyclerView, (recyclerView, scrollPosition) -> {
            mShadowView.setVisibility(scrollPosition.hasOffset() ? View.VISIBLE : View.GONE);
            getPresenter().registerVerticalOffset(scrollPosition);
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final boolean result;
        // The toolbar's home button acts like the back button; every other item goes to the parent
        // class.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onViewStateRenderRequested(ViewState viewState) {
        // The placeholder and the list are never visible together, while the loader's visibility
        // is set independently of both.
        mLoaderView.setVisibility(viewState.isDataLoading ? View.VISIBLE : View.GONE);
        if(viewState.showPlaceholder) {
            mPlaceholderView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mPlaceholderView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }

        // A new list replaces the old one rather than being edited, and notifyDataSetChanged below
        // redraws everything.
        mItems = new ArrayList<>();
        switch (viewState.mode) {
            case CATEGORIES:
                mToolbarWithButtonAndTitle.setTitle(R.string.group_ranking_title);
                // With no categories, no section title is added and the list stays empty. For
                // example, two categories give section, category, separator, category, separator:
                // five rows, with a separator after every row, the last included.
                if (viewState.categories.size() != 0) {
                    mItems.add(Item.createSection(getString(R.string.group_ranking_categories_section)));
                    for (CategoryItemState category : viewState.categories) {
                        mItems.add(Item.createCategory(category));
                        mItems.add(Item.getSeparator());
                    }
                }
                break;
            case GROUPS:
                mToolbarWithButtonAndTitle.setTitle(viewState.categoryName);
                // Groups mode has no section title, so n groups give 2n rows, alternating group
                // and separator.
                if (viewState.groups.size() != 0) {
                    for (GroupItemState group : viewState.groups) {
                        mItems.add(Item.createGroup(group));
                        mItems.add(Item.getSeparator());
                    }
                }
                break;
        }
        mAdapter.notifyDataSetChanged();
        // Restores the offset held in the state after the data change. This relies on
        // configureActions having already created the handler.
        mRecyclerViewScrollHandler.scrollTo(viewState.verticalOffset);
    }

    @Override
    public void onCategoryDetailsShowRequested(ConstList<RankingGroupItem> data, String categoryId) {
        // Opens a new instance of this same screen, passing the received ranking data together
        // with the chosen category id.
        RankingGroupRunner runner = new ScreenRunnerFactory().create(RankingGroupRunner.class);
        runner.showRankingGroup(new ScreenParams(data, categoryId), new ActivityRunner(this));
    }

    @Override
    public void onCategoryGroupDetailsShowRequested(String groupId) {
        // Opens the group profile screen for the tapped group's id.
        ProfileGroupRunner runner = new ScreenRunnerFactory().create(ProfileGroupRunner.class);
        runner.showProfileGroup(groupId, new ActivityRunner(this));
    }
}
