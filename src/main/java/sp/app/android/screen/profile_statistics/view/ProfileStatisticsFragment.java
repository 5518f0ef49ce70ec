/*
 * Renders the profile statistics screen. It creates the presenter and its model, then shows each
 * ViewState in a RecyclerView built over a flat list of Items. A render sets the loader's
 * visibility and rebuilds the list: either one placeholder item, or a heading section, one
 * progress row per statistic and a footer section. It then scrolls to the state's offset. Scroll
 * changes go back to the presenter, which stores them in the model. The views and the scroll
 * handler are set in findViews and configureActions, and a render uses all of them, so both must
 * run before the first render.
 */
package sp.app.android.screen.profile_statistics.view;

import android.content.res.Resources;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import sp.app.android.R;
import sp.app.android.manager.package_manager.story.PlotTextProvider;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorViewFragment;
import sp.app.android.screen.profile_statistics.ProfileStatisticsContract;
import sp.app.android.screen.profile_statistics.model.Model;
import sp.app.android.screen.profile_statistics.model.ProgressState;
import sp.app.android.screen.profile_statistics.model.State;
import sp.app.android.screen.profile_statistics.model.ViewState;
import sp.app.android.screen.profile_statistics.presenter.Presenter;
import sp.app.android.util.CollectionUtils;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.RecycleViewScrollHandler;
import sp.app.android.view.AppProgressBar;
import sp.app.android.view.MultiViewHolder;
import sp.app.android.view.Placeholder2View;
import sp.app.android.view.ProgressWithLabelsView;
import sp.app.android.view.SectionView;
import sp.rest.android.const_list.ConstList;

public class ProfileStatisticsFragment extends RestApiErrorViewFragment<ProfileStatisticsContract.View, State, ProfileStatisticsContract.Model, ProfileStatisticsContract.Presenter> implements ProfileStatisticsContract.View {

    /**
     * View types shared by the adapter, Item and Decorator; the three switches must stay in step
     * with these values.
     */
    private static final int ITEM_TYPE_PROGRESS = 0;
    private static final int ITEM_TYPE_SECTION = 1;
    private static final int ITEM_TYPE_PLACEHOLDER = 2;

    private AppProgressBar mLoaderView;
    private RecyclerView mRecyclerView;
    private RecycleViewScrollHandler mRecycleViewScrollHandler;

    /**
     * Replaced as a whole on each render and null before the first one; getItemCount reports zero
     * items until then.
     */
    private List<Item> mItems;

    private RecyclerView.Adapter mAdapter = new RecyclerView.Adapter<MultiViewHolder>() {

        @Override
        public int getItemViewType(int position) {
            // Relies on mItems being set, which holds once getItemCount has returned a nonzero
            // count.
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
                case ITEM_TYPE_PROGRESS: {

                    ProgressWithLabelsView view = new ProgressWithLabelsView(parent.getContext());
                    // Every progress row carries the same unit label on its right; only the left
                    // text and the value change per row.
                    view.setRightText(getString(R.string.profile_page_experience_unit));

                    // When plot colors exist, the value text and both progress colors all take the
                    // primary plot color; otherwise the view keeps its own colors.
                    if (ColorUtils.hasPlotColors(ProfileStatisticsFragment.this.getContext())) {
                        view.setProgressValueTextColor(ColorUtils.getPlotPrimaryColor(getContext()));
                        view.setProgressColors(ColorUtils.getPlotPrimaryColor(getContext()),
                                ColorUtils.getPlotPrimaryColor(getContext()));
                    }

                    holder = new MultiViewHolder(view);
                    break;
                }
                case ITEM_TYPE_SECTION: {
                    SectionView view = new SectionView(parent.getContext());
                    holder = new MultiViewHolder(view);
                    break;
                }
                case ITEM_TYPE_PLACEHOLDER: {
                    Placeholder2View view = new Placeholder2View(parent.getContext());
                    holder = new MultiViewHolder(view);
                    break;
                }
                default:
                    throw new IllegalArgumentException("not supported type");
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(MultiViewHolder holder, int position) {
            Item item = mItems.get(position);
            switch (item.type) {
                case ITEM_TYPE_PROGRESS: {
                    // The casts hold because a holder is created for the same view type the item
                    // reports.
                    onBindProgress((ProgressWithLabelsView) holder.getItemView(), item.progress);
                    break;
                }
                case ITEM_TYPE_SECTION: {
                    onBindSection((SectionView) holder.getItemView(), item.section);
                    break;
                }
                case ITEM_TYPE_PLACEHOLDER: {
                    onBindPlaceholder((Placeholder2View) holder.getItemView());
                    break;
                }
                default:
                    throw new IllegalArgumentException("not supported type");
            }
        }

        private void onBindPlaceholder(Placeholder2View view) {
            view.setTitleText(getString(R.string.plot_profile_empty_stats_title));
            view.setDescText(getString(R.string.plot_profile_empty_stats_msg));

            // The empty-state image is loaded again on every bind, into the placeholder's
            // background target.
            getImageHandler().get()
                    .asBitmap()
                    .load("jar:plot.zip!Empty.Profile.Statistics.Normal.png")
                    .into(view.getBackgroundTarget());
        }

        private void onBindProgress(ProgressWithLabelsView view, ProgressState progress) {
            view.setLeftText(progress.title);
            view.setProgress(progress.progress);
        }

        private void onBindSection(SectionView view, CharSequence section) {
            view.setText(section);
        }
    };

    @Override
    public void onCreatePresenter(@NonNull PresenterReqParams requestedParams) {
        Presenter presenter = new Presenter(requestedParams);
        // The model is given the presenter so it can report load results back, and the presenter
        // has its model before the fragment stores it.
        presenter.setModel(new Model(presenter, getServiceProvider()));
        setPresenter(presenter);
    }

    @Override
    public void findViews(@NonNull android.view.View rootView) {
        super.findViews(rootView);
        mLoaderView = (AppProgressBar) rootView.findViewById(R.id.profile_statistics_loader);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.profile_statistics_recycleview);
    }

    @Override
    public void postConfigureViews(@NonNull View rootView) {
        super.postConfigureViews(rootView);

        // The Decorator reads its pixel offsets once, here, from the current resources.
        mRecyclerView.addItemDecoration(new Decorator(getResources()));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);

        if (ColorUtils.hasPlotColors(getContext())) {
            mLoaderView.setProgressColor(ColorUtils.getPlotPrimaryColor(getContext()));
        }
    }

    @Override
    public void configureActions(@NonNull android.view.View rootView) {
        super.configureActions(rootView);

        // onViewStateRenderRequested calls scrollTo on this handler, so it must exist before any
        // render.
        mRecycleViewScrollHandler = new RecycleViewScrollHandler(mRecyclerView,
                (recyclerView, position) -> getPresenter().registerVerticalOffset(position));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profile_statistics;
    }

    @Override
    public void onViewStateRenderRequested(@NonNull ViewState viewState) {
        mLoaderView.setVisibility(viewState.isDataLoading ? android.view.View.VISIBLE : android.view.View.GONE);

        // The list is swapped and the whole adapter refreshed; there is no per-item diffing.
        mItems = createItems(viewState);
        mAdapter.notifyDataSetChanged();

        // The offset is applied after the new items are in place, so it refers to the freshly
        // rendered content.
        mRecycleViewScrollHandler.scrollTo(viewState.offset);
    }

    @NonNull
    private ConstList<Item> createItems(@NonNull ViewState viewState) {
        List<Item> items = new ArrayList<>();
        // The placeholder state shows that one item alone. Otherwise a non-empty list of N
        // statistics gives N+2 items, so 3 statistics give 5. A null or empty list without the
        // placeholder, as while loading or after a failed load, gives no items.
        if (viewState.isShowingPlaceholder) {
            items.add(Item.createPlaceholder());
        } else {
            if (!CollectionUtils.isNullOrEmpty(viewState.statistics)) {
                items.add(Item.createSection(PlotTextProvider.getDefault().getText(getResources(), R.string.plot_profile_statistics_msg)));
                for (ProgressState progressState : viewState.statistics) {
                    items.add(Item.createProgress(progressState));
                }
                items.add(Item.createSection(getString(R.string.profile_page_statistics_footer)));
            }
        }
        return ConstList.getFrom(items);
    }

    /**
     * One row of the list; only the field that matches type is set and the others stay null.
     */
    private static class Item {

        //Common
        final int type;

        //ITEM_TYPE_PROGRESS
        final ProgressState progress;

        //ITEM_TYPE_SECTION
        final CharSequence section;

        private Item(ProgressState progress, CharSequence section, int type) {
            this.progress = progress;
            this.section = section;
            this.type = type;
        }

        static Item createProgress(@NonNull ProgressState progress) {
            return new Item(progress, null, ITEM_TYPE_PROGRESS);
        }

        static Item createSection(@NonNull CharSequence section) {
            return new Item(null, section, ITEM_TYPE_SECTION);
        }

        static Item createPlaceholder() {
            return new Item(null, null, ITEM_TYPE_PLACEHOLDER);
        }
    }

    /**
     * Spaces rows by type. Progress rows get the large horizontal and the default vertical offset,
     * sections get the large offset on all sides, and the placeholder gets none.
     */
    private static class Decorator extends RecyclerView.ItemDecoration {

        private int mOffsetHorizontal;
        private int mOffsetVerticalSection;
        private int mOffsetVerticalProgress;

        Decorator(Resources resources) {
            mOffsetHorizontal = resources.getDimensionPixelOffset(R.dimen.offset_large);
            mOffsetVerticalSection = mOffsetHorizontal;
            mOffsetVerticalProgress = resources.getDimensionPixelOffset(R.dimen.offset_default);
        }

        @Override
        public void getItemOffsets(Rect outRect, android.view.View view, RecyclerView parent, RecyclerView.State state) {
            int adapterPosition = parent.getChildAdapterPosition(view);
            // Looks the type up through the adapter, so every view type added to the adapter needs
            // a case here as well, or the default throws.
            int type = parent.getAdapter().getItemViewType(adapterPosition);

            switch (type) {
                case ITEM_TYPE_PROGRESS: {
                    outRect.set(mOffsetHorizontal, mOffsetVerticalProgress, mOffsetHorizontal, mOffsetVerticalProgress);
                    break;
                }
                case ITEM_TYPE_SECTION: {
                    outRect.set(mOffsetHorizontal, mOffsetVerticalSection, mOffsetHorizontal, mOffsetVerticalSection);
                    break;
                }
                case ITEM_TYPE_PLACEHOLDER: {
                    outRect.setEmpty();
                    break;
                }
                default:
                    throw new IllegalArgumentException("not supported type");
            }
        }
    }
}
