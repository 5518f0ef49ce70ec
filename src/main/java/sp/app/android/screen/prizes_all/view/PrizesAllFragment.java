/*
 * Shows prizes as a RecyclerView grid with a loader and an empty-list placeholder, and forwards
 * taps to a PrizesFragmentListener. onCreatePresenter wires a Presenter to a Model whose listener
 * is that same presenter. Each ViewState from the presenter replaces the list held in mShopItems.
 * The adapter and the click handler both read that field, so cells and clicked items come from the
 * last rendered state. postConfigureViews uses the views looked up in findViews, so findViews has
 * to run first.
 */
package sp.app.android.screen.prizes_all.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;

import sp.app.android.R;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorViewFragment;
import sp.app.android.screen.prizes_all.PrizesAllContract;
import sp.app.android.screen.prizes_all.PrizesFragmentListener;
import sp.app.android.screen.prizes_all.model.Model;
import sp.app.android.screen.prizes_all.model.State;
import sp.app.android.screen.prizes_all.model.ViewState;
import sp.app.android.screen.prizes_all.presenter.Presenter;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.StoryPackageHelper;
import sp.app.android.view.AppProgressBar;
import sp.app.android.view.FixedAspectImageView;
import sp.app.android.view.PlaceholderView;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.ShopItem;

public class PrizesAllFragment extends RestApiErrorViewFragment<PrizesAllContract.View, State,
        PrizesAllContract.Model, PrizesAllContract.Presenter> implements PrizesAllContract.View {
    private PrizesGridViewAdapter mAdapter;
    private AppProgressBar mAppProgressBar;
    private PlaceholderView mPlaceholderView;
    private RecyclerView mRecyclerView;

    /**
     * Null until setPrizesFragmentListener is called; taps are ignored while it is null.
     */
    private PrizesFragmentListener mPrizesFragmentListener;
    //items from the last rendered view state
    private ConstList<ShopItem> mShopItems;

    //----------------------------------------------------------------------------------------------
    // Listener
    //----------------------------------------------------------------------------------------------

    public void setPrizesFragmentListener(PrizesFragmentListener prizesFragmentListener) {
        mPrizesFragmentListener = prizesFragmentListener;
    }

    //----------------------------------------------------------------------------------------------
    // ViewFragment Overrides
    //----------------------------------------------------------------------------------------------

    @Override
    public void onCreatePresenter(PresenterReqParams requestedParams) {
        Presenter presenter = new Presenter(requestedParams);
        // The presenter is also the model's listener, so load results and errors go back to the
        // presenter that owns this model.
        presenter.setModel(new Model(presenter, getServiceProvider()));
        setPresenter(presenter);
    }

    @Override
    public void findViews(@NonNull View rootView) {
        super.findViews(rootView);
        mAppProgressBar = (AppProgressBar) rootView.findViewById(R.id.prizes_all_loader);
        mPlaceholderView = (PlaceholderView) rootView.findViewById(R.id.prizes_all_placeholder);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.prizes_all_grid);
    }

    @Override
    public void postConfigureViews(@NonNull View rootView) {
        super.postConfigureViews(rootView);
        // The placeholder background is a bitmap loaded through the image handler from a packaged
        // asset path into the placeholder's background target.
        getImageHandler().get()
                .asBitmap()
                .load("jar:plot.zip!Empty.Shop.PrizeList.Normal.png")
                .into(mPlaceholderView.getBackgroundTarget());

        mRecyclerView.setHasFixedSize(true);
        // The column count is read from an integer resource rather than fixed in code.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), getResources().getInteger(R.integer.shop_grid_column_count)));
        // The adapter has no list of its own; it reads the fragment's mShopItems, so a
        // notifyDataSetChanged after replacing that field is enough to update the grid.
        mAdapter = new PrizesGridViewAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);

        //set progressbar color from plot colors
        if (ColorUtils.hasPlotColors(getContext()))
            mAppProgressBar.setProgressColor(ColorUtils.getPlotPrimaryColor(getContext()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_prizes_all;
    }

    //----------------------------------------------------------------------------------------------
    // Prize click handling
    //----------------------------------------------------------------------------------------------

    private void onPrizeClick(View view, int position) {
        // Each check guards the lookup: without a listener there is nothing to notify, a null list
        // has no items, and NO_POSITION means the holder has no current adapter position.
        if (mPrizesFragmentListener != null && mShopItems != null && position != RecyclerView.NO_POSITION) {
            ShopItem shopItem = mShopItems.get(position);
            // This grid always passes false for lastPrize.
            mPrizesFragmentListener.onMoveToPrizeDetails(shopItem.getId(), shopItem.getTitle(), shopItem.getPictureUrl(), false);
        }
    }

    //----------------------------------------------------------------------------------------------
    // implements PrizesAllContract.View Methods
    //----------------------------------------------------------------------------------------------

    @Override
    public void onViewStateRenderRequested(ViewState viewState) {
        // Loader and placeholder follow the flags, while the grid is always made visible and is
        // simply empty when the items are null.
        mAppProgressBar.setVisibility(viewState.isDataLoading ? View.VISIBLE : View.GONE);
        mPlaceholderView.setVisibility(viewState.showPlaceholder ? View.VISIBLE : View.GONE);
        // Set before notifyDataSetChanged, because the adapter reads this field while rebinding.
        mShopItems = viewState.shopItems;
        mRecyclerView.setVisibility(View.VISIBLE);
        mAdapter.notifyDataSetChanged();
    }

    //----------------------------------------------------------------------------------------------
    // inner class ViewHolder
    //----------------------------------------------------------------------------------------------

    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvTitle;
        TextView tvAvailable;
        TextView tvPrice;
        FixedAspectImageView ivImage;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.holder_prize_all_item_title);
            tvAvailable = itemView.findViewById(R.id.holder_prize_all_item_available);
            tvPrice = itemView.findViewById(R.id.holder_prize_all_item_price);
            ivImage = itemView.findViewById(R.id.holder_prize_all_item_image);

            // The holder handles its own clicks and looks up its adapter position at click time,
            // so a moved or rebound cell still reports the right item.
            itemView.setOnClickListener(this);

            // Set price textView maxsize for asset currency
            int maxSize = getResources().getDimensionPixelSize(R.dimen.currency_max_size);
            // Runs once per holder in the constructor, loading the currency icon next to the price
            // text within the currency_max_size dimension; binding later changes only the text.
            StoryPackageHelper.loadCurrencyIcon(tvPrice, getImageHandler(), 1, maxSize);
        }

        @Override
        public void onClick(View view) {
            // Delegates to the fragment so the click is resolved against the fragment's current
            // list and listener.
            PrizesAllFragment.this.onPrizeClick(view, getAdapterPosition());
        }
    }

    //----------------------------------------------------------------------------------------------
    // inner class PrizesGridViewAdapter
    //----------------------------------------------------------------------------------------------

    private class PrizesGridViewAdapter extends RecyclerView.Adapter<ViewHolder> {
        private LayoutInflater mInflater;

        PrizesGridViewAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        // inflates the item layout from xml when needed
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.holder_prize_all_item, parent, false);
            return new ViewHolder(view);
        }

        // binds the data to the views of each item
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // mShopItems is not null here, because getItemCount returns zero when it is null and
            // no cell is bound.
            ShopItem shopItem = mShopItems.get(position);
            holder.tvTitle.setText(shopItem.getTitle());
            //Set items available
            if (shopItem.getAvailable() >= 0) {
                // A count of zero or more uses the plural string with that number; for example, 3
                // selects the matching plural form and inserts 3.
                holder.tvAvailable.setText(getResources().getQuantityString(R.plurals.shop_prize_item_available_quantity, shopItem.getAvailable(), shopItem.getAvailable()));
            } else {
                // A negative available count means no limit and shows a fixed text instead of a
                // number.
                holder.tvAvailable.setText(R.string.shop_prize_count_no_limit);
            }
            // The price is shown as a plain number next to the currency icon set up in the holder.
            holder.tvPrice.setText(String.valueOf(shopItem.getPrice()));

            // The same placeholder drawable shows while the picture loads and when loading fails.
            getImageHandler().get()
                    .load(shopItem.getPictureUrl())
                    .apply(new RequestOptions()
                            .error(R.drawable.shopitem_placeholder)
                            .placeholder(R.drawable.shopitem_placeholder))
                    .into(holder.ivImage);
        }

        // total number of items
        @Override
        public int getItemCount() {
            // Zero before any state with items has been rendered, or when the last state carried
            // null items.
            return mShopItems != null ? mShopItems.size() : 0;
        }
    }

}
