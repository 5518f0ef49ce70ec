/*
 * Shows the user's own prizes as a scrolling list, fed by a presenter that renders whole view
 * states. onCreatePresenter builds the presenter with its model. configureActions builds the
 * scroll handler on the recycler view found in findViews, and rendering uses that handler, so both
 * must run before the first render. Each onViewStateRenderRequested call toggles the loader and
 * placeholder, swaps in the state's item list, refreshes the adapter and restores the saved scroll
 * offset, while scroll changes flow back to the presenter. The inner adapter maps each item type
 * to a section header, prize row or empty row, and tapping a prize forwards its id, title and
 * picture url to the attached listener.
 */
package sp.app.android.screen.prizes_my.view;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import sp.app.android.R;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorViewFragment;
import sp.app.android.screen.prizes_all.PrizesFragmentListener;
import sp.app.android.screen.prizes_my.PrizesMyContract;
import sp.app.android.screen.prizes_my.model.Item;
import sp.app.android.screen.prizes_my.model.Model;
import sp.app.android.screen.prizes_my.model.State;
import sp.app.android.screen.prizes_my.model.ViewState;
import sp.app.android.screen.prizes_my.presenter.Presenter;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.RecycleViewScrollHandler;
import sp.app.android.util.date_formatter.AppTimeFormatter;
import sp.app.android.util.date_formatter.DefaultAppTimeFormatter;
import sp.app.android.view.AppProgressBar;
import sp.app.android.view.MultiViewHolder;
import sp.app.android.view.PlaceholderView;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.DeliveredItem;
import sp.rest.android.model.OrderedItem;

public class PrizesMyFragment extends RestApiErrorViewFragment<PrizesMyContract.View,
        State,
        PrizesMyContract.Model,
        PrizesMyContract.Presenter>
        implements PrizesMyContract.View {

    //region public interface
    @Override
    public void onCreatePresenter(PresenterReqParams requestedParams) {
        // The model receives the presenter and the service provider, and it is attached before the
        // presenter is handed to the base fragment.
        Presenter presenter = new Presenter(requestedParams);
        presenter.setModel(new Model(presenter, getServiceProvider()));
        setPresenter(presenter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_prizes_my;
    }
    //endregion

    //region views

    private RecycleViewScrollHandler mRecyclerViewScrollHandler;
    private AppTimeFormatter mTimeFormatter;
    private RecyclerView mRecyclerView;
    private PlaceholderView mPlaceholderView;
    private AppProgressBar mAppProgressBar;

    @Override
    public void findViews(@NonNull View rootView) {
        super.findViews(rootView);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.prizes_my_recyclerview);
        mPlaceholderView = (PlaceholderView) rootView.findViewById(R.id.prizes_my_placeholder);
        mAppProgressBar = (AppProgressBar)rootView.findViewById(R.id.prizes_my_loader);
    }

    @Override
    public void postConfigureViews(@NonNull View rootView) {
        super.postConfigureViews(rootView);

        // Loads the placeholder's background as a bitmap from the given path into the target that
        // the placeholder view exposes.
        getImageHandler().get()
                .asBitmap()
                .load("jar:plot.zip!Empty.Shop.MyPrizes.Normal.png")
                .into(mPlaceholderView.getBackgroundTarget());
        mTimeFormatter = new DefaultAppTimeFormatter(getContext());
        mRecyclerView.setAdapter(mItemsAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The loader is tinted with the primary color only when such colors are available;
        // otherwise it keeps its default color.
        if (ColorUtils.hasPlotColors(getContext())) {
            mAppProgressBar.setProgressColor(ColorUtils.getPlotPrimaryColor(getContext()));
        }
    }

    @Override
    public void configureActions(@NonNull View rootView) {
        super.configureActions(rootView);
        // Every scroll reports the new offset to the presenter, which can return it in a later
        // view state so the position is restored.
        mRecyclerViewScrollHandler = new RecycleViewScrollHandler(mRecyclerView,
                (recyclerView, scrollPosition)
                        -> getPresenter().registerVerticalScrollOffset(scrollPosition));
    }

    @Override
    public void onViewStateRenderRequested(ViewState viewState) {

        mAppProgressBar.setVisibility(viewState.isDataLoading ? View.VISIBLE : View.GONE);
        mPlaceholderView.setVisibility(viewState.showPlaceholder ? View.VISIBLE : View.GONE);
        // The adapter reads mItems directly, so the list is replaced before notifyDataSetChanged,
        // and the scroll offset is applied only after the adapter knows the new items.
        mItems = viewState.items;
        mRecyclerView.getAdapter().notifyDataSetChanged();
        mRecyclerViewScrollHandler.scrollTo(viewState.scrollPosition);
    }
    //endregion

    //region recycler view

    private ConstList<Item> mItems;
    private PrizesFragmentListener mPrizesFragmentListener;

    /**
     * Optional; taps on prize rows do nothing while no listener is set.
     */
    public void setPrizesFragmentListener(PrizesFragmentListener prizesFragmentListener) {
        mPrizesFragmentListener = prizesFragmentListener;
    }

    /**
     * Reads mItems by position. Each Item's type value picks both the view created for the holder
     * and the bind method used on it.
     */
    private RecyclerView.Adapter<MultiViewHolder> mItemsAdapter = new  RecyclerView.Adapter<MultiViewHolder>() {

        @Override
        public int getItemViewType(int position) {
            return mItems.get(position).type;
        }

        @Override
        public MultiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            MultiViewHolder holder;
            switch (viewType) {
                case 1: // section
                    // Inflated without a parent, so layout parameters declared on the layout's
                    // root are not applied.
                    TextView sectionView = (TextView)LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_section, null);
                    holder = new MultiViewHolder(sectionView);
                    break;
                case 2: // ordered
                case 3: // delivered
                case 4: // empty
                    // Ordered, delivered and empty items share the same row view; binding decides
                    // which of its layouts is shown.
                    holder = new MultiViewHolder(new PrizesItemRowView(parent.getContext()));
                    break;
                default:
                    // Any other type fails here, so onBindViewHolder only ever sees the four types
                    // handled above.
                    throw new IllegalArgumentException("not supported type");
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(MultiViewHolder holder, int position) {
            Item item = mItems.get(position);
            switch (item.type) {
                case 1:
                    bindSectionItem((TextView)holder.getItemView(), item.title);
                    break;
                case 2:
                    bindOrderedItem((PrizesItemRowView)holder.getItemView(), item.orderedItem);
                    break;
                case 3:
                    bindDeliveredItem((PrizesItemRowView)holder.getItemView(), item.deliveredItem);
                    break;
                case 4:
                    bindEmptyItem((PrizesItemRowView)holder.getItemView(), item.title);
                    break;
            }
        }

        @Override
        public void onViewRecycled(MultiViewHolder holder) {
            super.onViewRecycled(holder);
            switch (holder.getItemViewType()) {
                case 2:
                    unbindOrderedItem((PrizesItemRowView)holder.getItemView());
                    break;
                case 3:
                    unbindDeliveredItem((PrizesItemRowView)holder.getItemView());
                    break;
            }
        }

        private void bindSectionItem(TextView itemView, @StringRes int title) {
            itemView.setText(title);
        }

        private void bindEmptyItem(PrizesItemRowView itemView, @StringRes int title) {
            itemView.showEmptyRow(true, title);
        }

        private void bindDeliveredItem(PrizesItemRowView itemView, DeliveredItem item) {
            itemView.setTitle(item.getTitle());
            // The sent date, formatted by the time formatter, is substituted into the localized
            // prizes_my_sent_date pattern through String.format.
            itemView.setDesc(String.format(getString(R.string.prizes_my_sent_date), mTimeFormatter.getPostTime(item.getSent().getDate())));
            itemView.setImageFromUrl(getImageHandler(), item.getUrl());
            // Re-enabled here because unbinding disables the row.
            itemView.setEnabled(true);

            // The listener field is read at tap time, not at bind time, so a listener set after
            // binding still receives taps.
            itemView.setOnClickListener(view -> {
               if(mPrizesFragmentListener != null) {
                   mPrizesFragmentListener.onMoveToPrizeDetails(item.getId(), item.getTitle(), item.getUrl(), true);
               }
                    });
        }

        private void unbindDeliveredItem(PrizesItemRowView itemView) {
            itemView.clearImage(getImageHandler());
            itemView.setEnabled(false);
            itemView.setOnClickListener(null);
        }

        private void bindOrderedItem(PrizesItemRowView itemView, OrderedItem item) {
            itemView.setTitle(item.getItemTitle());
            // Same pattern as delivered rows, using the order date and the prizes_my_ordered_date
            // string.
            itemView.setDesc(String.format(getString(R.string.prizes_my_ordered_date), mTimeFormatter.getPostTime(item.getItemDateOrdered().getDate())));
            itemView.setImageFromUrl(getImageHandler(), item.getPictureUrl());
            itemView.setEnabled(true);

            itemView.setOnClickListener(v -> {
                if(mPrizesFragmentListener != null) {
                    mPrizesFragmentListener.onMoveToPrizeDetails(item.getItemId(), item.getItemTitle(), item.getPictureUrl(), true);
                }
            });
        }

        // Mirrors unbindDeliveredItem: clears the image, disables the row and drops the click
        // handler.
        private void unbindOrderedItem(PrizesItemRowView itemView) {
            itemView.clearImage(getImageHandler());
            itemView.setEnabled(false);
            itemView.setOnClickListener(null);
        }

        @Override
        public int getItemCount() {
            return mItems != null ? mItems.size() : 0;
        }
    };
    //endregion
}
