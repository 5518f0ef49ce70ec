/*
 * Shows a ghost player's statistics as a RecyclerView list. Each view state from the presenter
 * becomes a flat list of Item rows: a section header followed by one progress bar per entry, or a
 * single placeholder. The inner adapter builds and binds these rows by type code, and the
 * Decorator reads the same codes to pad them. Scroll changes go back to the presenter through
 * RecycleViewScrollHandler, and the state's scroll position is reapplied whenever the row list is
 * replaced. Views are found in findViews and wired in postConfigureViews and configureActions, and
 * only after that can render requests be handled.
 */
package sp.app.android.screen.ghost_player_statistics.view;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import sp.app.android.R;
import sp.app.android.manager.package_manager.story.PlotTextProvider;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorViewFragment;
import sp.app.android.screen.ghost_player_statistics.GhostPlayerStatisticsContract;
import sp.app.android.screen.ghost_player_statistics.model.Model;
import sp.app.android.screen.ghost_player_statistics.model.ProgressState;
import sp.app.android.screen.ghost_player_statistics.model.State;
import sp.app.android.screen.ghost_player_statistics.model.ViewState;
import sp.app.android.screen.ghost_player_statistics.presenter.Presenter;
import sp.app.android.util.CollectionUtils;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.RecycleViewScrollHandler;
import sp.app.android.view.AppProgressBar;
import sp.app.android.view.MultiViewHolder;
import sp.app.android.view.Placeholder2View;
import sp.app.android.view.ProgressWithLabelsView;
import sp.app.android.view.SectionView;
import sp.rest.android.const_list.ConstList;

public class GhostPlayerStatisticsFragment
        extends RestApiErrorViewFragment<GhostPlayerStatisticsContract.View, State, GhostPlayerStatisticsContract.Model, GhostPlayerStatisticsContract.Presenter>
        implements GhostPlayerStatisticsContract.View {

    private AppProgressBar mLoaderView;
    private RecyclerView mRecyclerView;
    private RecycleViewScrollHandler mRecycleViewScrollHandler;

    /**
     * Holds the rows currently shown. It is null until the first render, and the adapter treats
     * null as an empty list. The list is replaced as a whole, never edited in place.
     */
    private List<Item> mItems;
    /**
     * Views are built in code rather than inflated from layouts. Each view type is an Item type
     * code, so a new Item type needs a case here, in onBindViewHolder and in Decorator.
     */
    private RecyclerView.Adapter mAdapter = new RecyclerView.Adapter<MultiViewHolder>() {

        @Override
        public int getItemViewType(int position) {
            // This is only called for positions below getItemCount, so mItems is non-null here.
            return mItems.get(position).type;
        }

        @Override
        public int getItemCount() {
            return mItems != null ? mItems.size() : 0;
        }

        @Override
        public MultiViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            MultiViewHolder holder;
            switch (viewType) {
                case Item.ITEM_TYPE_PROGRESS: {
                    final Resources resources = viewGroup.getResources();
                    final ProgressWithLabelsView progressView = new ProgressWithLabelsView(viewGroup.getContext());
                    progressView.setRightText(getString(R.string.profile_page_experience_unit));

                    // When plot colors exist, both gradient ends use the plot accent, which gives
                    // a flat bar. Otherwise the bar runs from the app accent to the gradient end
                    // color. The start color also tints the value text.
                    int progressStartColor;
                    int progressEndColor;

                    if (ColorUtils.hasPlotColors(getContext())) {
                        progressStartColor = ColorUtils.getPlotAccentColor(getContext());
                        progressEndColor = ColorUtils.getPlotAccentColor(getContext());
                    } else {
                        progressStartColor = resources.getColor(R.color.accent);
                        progressEndColor = resources.getColor(R.color.progress_accent_end_gradient);
                    }

                    progressView.setProgressColors(progressStartColor, progressEndColor);
                    progressView.setProgressValueTextColor(progressStartColor);
                    holder = new MultiViewHolder(progressView);
                    break;
                }
                case Item.ITEM_TYPE_SECTION: {
                    final SectionView sectionView = new SectionView(viewGroup.getContext());
                    // The section header text is fixed here at creation, so binding has nothing to
                    // do for this type.
                    sectionView.setText(
                            PlotTextProvider.getDefault().getText(getResources(), R.string.plot_player_profile_ghost_msg)
                    );
                    holder = new MultiViewHolder(sectionView);
                    break;
                }
                case Item.ITEM_TYPE_PLACEHOLDER:
                    holder = new MultiViewHolder(new Placeholder2View(viewGroup.getContext()));
                    break;
                // An unknown type code fails at once instead of producing an empty row.
                default:
                    throw new IllegalArgumentException("not supported type");
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(MultiViewHolder holder, int position) {
            final Item item = mItems.get(position);
            switch (item.type) {
                case Item.ITEM_TYPE_PROGRESS:
                    onBindProgress((ProgressWithLabelsView) holder.getItemView(), item.progress);
                    break;
                // Nothing to bind, because the text was already set in onCreateViewHolder.
                case Item.ITEM_TYPE_SECTION:
                    break;
                case Item.ITEM_TYPE_PLACEHOLDER:
                    onBindPlaceholder((Placeholder2View) holder.getItemView());
                    break;
            }
        }

        private void onBindPlaceholder(Placeholder2View placeholder2View) {
            placeholder2View.setTitleText(getString(R.string.plot_profile_empty_stats_title));
            placeholder2View.setDescText(getString(R.string.plot_profile_empty_stats_msg));
            // Loads the background image as a bitmap from the plot archive path into the
            // placeholder's background target.
            getImageHandler().get().asBitmap()
                    .load("jar:plot.zip!Empty.Profile.Statistics.Normal.png")
                    .into(placeholder2View.getBackgroundTarget());
        }

        // Progress rows are recycled, so the title and value must be set again on every bind.
        private void onBindProgress(ProgressWithLabelsView progressView, ProgressState state) {
            progressView.setLeftText(state.title);
            progressView.setProgress(state.progress);
        }
    };

    /**
     * Stores the user id in the fragment arguments under KEY_REQUESTED_USER_ID rather than in a
     * field, so Android keeps it when it recreates the fragment.
     */
    public static GhostPlayerStatisticsFragment createForUserId(String userId) {
        final Bundle arguments = new Bundle();
        arguments.putSerializable("KEY_REQUESTED_USER_ID", userId);
        final GhostPlayerStatisticsFragment result = new GhostPlayerStatisticsFragment();
        result.setArguments(arguments);
        return result;
    }

    @Override
    public void onCreatePresenter(PresenterReqParams requestedParams) {

        // The presenter and model refer to each other. The model is built with the presenter as
        // its listener and then attached to it, and only then is the presenter registered.
        final Presenter presenter = new Presenter(requestedParams);
        presenter.setModel(new Model(presenter, getServiceProvider()));

        setPresenter(presenter);
    }

    @Override
    public void findViews(@NonNull View rootView) {
        super.findViews(rootView);
        mLoaderView = rootView.findViewById(R.id.ghost_player_statistics_loader);
        mRecyclerView = rootView.findViewById(R.id.ghost_player_statistics_recyclerview);
    }

    @Override
    public void postConfigureViews(@NonNull View rootView) {
        super.postConfigureViews(rootView);

        // The decorator, layout manager and adapter are set before any render, so the first
        // notifyDataSetChanged has a list to lay out.
        mRecyclerView.addItemDecoration(new Decorator(getResources()));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);

        // The loader keeps its default color unless plot colors are present.
        if (ColorUtils.hasPlotColors(getContext())) {
            mLoaderView.setProgressColor(ColorUtils.getPlotPrimaryColor(getContext()));

        }
    }

    @Override
    public void configureActions(@NonNull View rootView) {
        super.configureActions(rootView);

        // Each scroll change is forwarded to the presenter. This handler must exist before any
        // render, because onViewStateRenderRequested calls scrollTo on it.
        mRecycleViewScrollHandler = new RecycleViewScrollHandler(mRecyclerView, (recyclerView, scrollPosition) -> {
            getPresenter().registerVerticalOffset(scrollPosition);
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ghost_player_statistics;
    }

    @Override
    public void onViewStateRenderRequested(ViewState viewState) {
        // Loader visibility is updated on every render, even when the rows stay the same.
        mLoaderView.setVisibility(viewState.isLoading ? View.VISIBLE : View.GONE);

        final List<Item> items = new ArrayList<>();
        // The placeholder takes priority: when showPlaceholder is set, it is the only row. A null
        // or empty item list gives no rows and no header. For example, three progress states give
        // four rows: the header, then three bars.
        if (viewState.showPlaceholder) {
            items.add(Item.createPlaceholder());
        } else if (!CollectionUtils.isNullOrEmpty(viewState.items)) {
            items.add(Item.createSection());
            for (ProgressState progressState : viewState.items) {
                items.add(Item.createProgress(progressState));
            }
        }

        final ConstList<Item> constItems = ConstList.getFrom(items);

        // The adapter is notified, and the scroll restored, only when Objects.equals finds the new
        // rows different. The scroll runs after notifyDataSetChanged so it applies to the new
        // rows.
        if (!Objects.equals(mItems, items)) {
            mItems = constItems;
            mAdapter.notifyDataSetChanged();
            mRecycleViewScrollHandler.scrollTo(viewState.scrollPosition);
        }
    }

    /**
     * Pads each row by type. Progress and section rows get the large horizontal offset on both
     * sides. Vertically, sections get the large offset and progress rows the default one.
     * Placeholders get no padding.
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
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The type is read back from the adapter, so the padding always matches the row type
            // the adapter reports.
            final int position = parent.getChildAdapterPosition(view);
            final int itemViewType = parent.getAdapter().getItemViewType(position);
            switch (itemViewType) {
                case Item.ITEM_TYPE_PROGRESS: {
                    outRect.set(mOffsetHorizontal, mOffsetVerticalProgress, mOffsetHorizontal, mOffsetVerticalProgress);
                    break;
                }
                case Item.ITEM_TYPE_SECTION: {
                    outRect.set(mOffsetHorizontal, mOffsetVerticalSection, mOffsetHorizontal, mOffsetVerticalSection);
                    break;
                }
                case Item.ITEM_TYPE_PLACEHOLDER: {
                    outRect.setEmpty();
                    break;
                }
                default: {
                    throw new IllegalArgumentException("not supported type");
                }
            }
        }
    }
}
