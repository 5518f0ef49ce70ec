/*
 * Shows one shop prize and lets the user buy it, as the view side of a presenter contract.
 * onCreatePresenter links a Presenter and a Model. The presenter then drives the screen through
 * callbacks: a preload with title and picture, loading-state changes, a full render for a buyable
 * prize or a reduced render for a history prize, cash updates, and buy outcomes. The Buy button's
 * enabled state and label come from the presenter's canBuyItem and from the gap between profile
 * cash and price, with a bitmap target placing an icon beside the label. Tapping Buy opens a
 * confirmation dialog, and a finished purchase closes the screen with RESULT_OK.
 */
package sp.app.android.screen.prize_details.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import sp.app.android.R;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorViewActivity;
import sp.app.android.screen.prize_details.PrizeDetailsContract;
import sp.app.android.screen.prize_details.model.Model;
import sp.app.android.screen.prize_details.model.State;
import sp.app.android.screen.prize_details.presenter.Presenter;
import sp.app.android.util.BitmapUtils;
import sp.app.android.util.CollectionUtils;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.StoryPackageHelper;
import sp.app.android.view.AppProgressBar;
import sp.app.android.view.ButtonWithProgress;
import sp.app.android.view.FixedAspectImageView;
import sp.log.android.SpLog;
import sp.rest.android.model.ProfileCash;
import sp.rest.android.model.ShopItemDetails;

public class PrizeDetailsActivity extends RestApiErrorViewActivity<PrizeDetailsContract.View, State,
        PrizeDetailsContract.Model, PrizeDetailsContract.Presenter> implements PrizeDetailsContract.View, View.OnClickListener {

    /**
     * Log tag for every SpLog call in this activity.
     */
    private static final String TAG = PrizeDetailsActivity.class.getSimpleName();

    //Views.
    private TextView mTvDesc;
    private TextView mTvPrice;
    private TextView mTvTitle;
    private TextView mTvAvailable;
    private TextView mTvDeliveryTime;
    /**
     * Label shown only to ghost users, above the comma-joined group names held in
     * mTvGhostAvailableForGroups.
     */
    private TextView mTvGhostAvailableFor;
    private TextView mTvGhostAvailableForGroups;
    /**
     * Shows the profile cash amount in the toolbar, with a currency icon set by configureCurrency.
     */
    private TextView mTvTitleActionBar;
    private Toolbar mToolbar;
    /**
     * Header shadow, shown only while the scroll view is scrolled away from the top.
     */
    private View mShadowView;

    private FixedAspectImageView mIvImage;
    private ButtonWithProgress mBtnBuy;
    private AppProgressBar mAppProgressBar;
    private NestedScrollView mScrollView;

    //Callbacks.
    private Target<Bitmap> mCurrencyDisabledTarget = new BaseTarget<Bitmap>() {

        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            // The bitmap arrives at full size (see getSize) and is handed to BitmapUtils together
            // with this dimension as the size limit.
            final int maxSize = getResources().getDimensionPixelSize(R.dimen.currency_max_size);
            Drawable compoundDrawable =
                    BitmapUtils.createDrawableWithMaxRes(getResources(), resource, maxSize);

            mBtnBuy.setRightIconToText(compoundDrawable, getDrawableOffset());
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            mBtnBuy.setRightIconToText(placeholder, getDrawableOffset());
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            mBtnBuy.setRightIconToText(errorDrawable, getDrawableOffset());
        }

        @Override
        public void onLoadStarted(@Nullable Drawable placeholder) {
            mBtnBuy.setRightIconToText(placeholder, getDrawableOffset());
        }

        // Read on each call, so the padding follows the current resources.
        private int getDrawableOffset() {
            return getResources().getDimensionPixelOffset(R.dimen.offset_small);
        }

        @Override
        public void getSize(@NonNull SizeReadyCallback cb) {
            cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        }

        @Override
        public void removeCallback(@NonNull SizeReadyCallback cb) {
        }

    };

    /**
     * The presenter and model hold references to each other: the model is built with the presenter
     * and then set on it before the presenter is attached to the view.
     */
    @Override
    public void onCreatePresenter(PresenterReqParams requestedParams) {
        //Set presenter.
        Presenter presenter = new Presenter(requestedParams);
        presenter.setModel(new Model(presenter, getServiceProvider()));
        setPresenter(presenter);

        //Default result; it is changed to OK once the item is bought.
        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    public void findViews(@NonNull final View rootView) {
        // The base lookup runs first; the ids below must exist in the layout returned by
        // getLayoutId.
        super.findViews(rootView);

        mTvTitleActionBar = (TextView) findViewById(R.id.prize_details_toolbar_text);
        mTvTitle = (TextView) findViewById(R.id.prize_details_title);
        mTvDeliveryTime = (TextView) findViewById(R.id.prize_details_delivery_time);
        mTvAvailable = (TextView) findViewById(R.id.prize_details_available);
        mTvPrice = (TextView) findViewById(R.id.prize_details_price);
        mTvDesc = (TextView) findViewById(R.id.prize_details_desc);
        mBtnBuy = (ButtonWithProgress) findViewById(R.id.prize_details_buy_btn);
        mIvImage = (FixedAspectImageView) findViewById(R.id.prize_details_image);
        mAppProgressBar = (AppProgressBar) findViewById(R.id.prize_details_loader);
        mToolbar = (Toolbar) findViewById(R.id.prize_details_toolbar);
        mTvGhostAvailableFor = (TextView) findViewById(R.id.prize_details_ghost_available_for_text);
        mTvGhostAvailableForGroups = (TextView) findViewById(R.id.prize_details_ghost_available_for_groups_text);
        mShadowView = findViewById(R.id.prizes_header_shadow);
        mScrollView = (NestedScrollView) findViewById(R.id.prize_details_scroll);
    }

    @Override
    public void preConfigureViews(@NonNull final View rootView) {
        super.preConfigureViews(rootView);
    }

    @Override
    public void postConfigureViews(@NonNull final View rootView) {
        // Runs after findViews, so mToolbar is already set when it becomes the action bar.
        super.postConfigureViews(rootView);

        // Use the toolbar as the action bar.
        setSupportActionBar(mToolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The title is hidden because mTvTitleActionBar shows the cash amount in its place.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Set Plot values (if Theme exist).
        if (ColorUtils.hasPlotColors(this)){

            // ProgressBar
            mAppProgressBar.setProgressColor(ColorUtils.getPlotPrimaryColor(this));

            // Buy button
            mBtnBuy.setBackgroundColor(ColorUtils.getPlotPrimaryColor(this));
            // Text and spinner share the plot text colour, so the spinner stays visible on the
            // plot-coloured background.
            mBtnBuy.setTextColor(ColorUtils.getPlotPrimaryTextColor(this));
            mBtnBuy.setProgressColor(ColorUtils.getPlotPrimaryTextColor(this));
        }
    }

    @Override
    public void configureActions(@NonNull final View rootView) {
        super.configureActions(rootView);

        // Add BUY button to activity.
        mBtnBuy.setOnClickListener(this);

        // Add BACK button to activity.
        mToolbar.setNavigationOnClickListener(view -> finish());

        // Configure scroller listener to show/hide shadow accordingly.
        mScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener)
                (v, scrollX, scrollY, oldScrollX, oldScrollY) -> mShadowView.setVisibility(scrollY != 0 ? View.VISIBLE : View.GONE));
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        SpLog.v(TAG, "onOptionsItemSelected()");

        boolean result;

        switch (item.getItemId()) {

            // The up arrow is handled here and consumed (returns true); every other item goes to
            // the superclass.
            case android.R.id.home:
                result = true;
                onBackPressed();
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;

        }

        return result;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_prize_details;
    }

    /**
     * Gives both the price text and the toolbar cash text the same currency icon, capped at
     * currency_max_size, with a small padding on the toolbar text.
     */
    private void configureCurrency() {
        mTvTitleActionBar.setCompoundDrawablePadding(
                getResources().getDimensionPixelOffset(R.dimen.offset_small)
        );
        int maxSize = getResources().getDimensionPixelSize(R.dimen.currency_max_size);

        StoryPackageHelper.loadCurrencyIcon(mTvPrice, getImageHandler(), 1, maxSize);
        StoryPackageHelper.loadCurrencyIcon(mTvTitleActionBar, getImageHandler(), 1, maxSize);
    }

    /**
     * Shows the title and picture before the full details arrive; a failed or pending load shows
     * shopitem_placeholder.
     */
    @Override
    public void onPreLoadShopItem(String title, String picUrl) {
        SpLog.v(TAG, "onPreLoadShopItem(): title[%s], picUrl[%s]", title, picUrl);
        mTvTitle.setText(title);
        getImageHandler().get()
                .load(picUrl)
                .apply(new RequestOptions()
                        .error(R.drawable.shopitem_placeholder)
                        .placeholder(R.drawable.shopitem_placeholder))
                .into(mIvImage);
    }

    @Override
    public void onPrizeDataLoadingStateChanged(boolean isLoading) {
        SpLog.v(TAG, "onPrizeDataLoadingStateChanged(): isLoading[%b]", isLoading);
        // When isLoading is true, only the progress bar is visible. When false, ghost users see
        // the group labels but not the Buy button or toolbar cash, while other users see the
        // reverse. For example, isLoading false with a ghost user gives Buy GONE and the groups
        // label VISIBLE.
        boolean isUserAGhost = getPresenter().isUserAGhost();
        mTvDeliveryTime.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        mTvAvailable.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        mTvPrice.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        mTvDesc.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        mBtnBuy.setVisibility(isLoading ? View.GONE : ((isUserAGhost == true) ? View.GONE : View.VISIBLE));
        mAppProgressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        mTvGhostAvailableFor.setVisibility(isLoading ? View.GONE : isUserAGhost ? View.VISIBLE : View.GONE);
        mTvGhostAvailableForGroups.setVisibility(isLoading ? View.GONE : isUserAGhost ? View.VISIBLE : View.GONE);
        mTvTitleActionBar.setVisibility(isLoading ? View.GONE : isUserAGhost ? View.GONE : View.VISIBLE);
    }

    /**
     * History variant: price, availability, delivery time and the Buy button stay hidden whatever
     * the state, so only the description, image, title and the ghost labels follow isLoading.
     */
    @Override
    public void onHistoryPrizeDataLoadingStateChanged(boolean isLoading) {
        SpLog.v(TAG, "onHistoryPrizeDataLoadingStateChanged(): isLoading[%b]", isLoading);
        boolean isUserAGhost = getPresenter().isUserAGhost();
        mTvDeliveryTime.setVisibility(View.GONE);
        mTvAvailable.setVisibility(View.GONE);
        mTvPrice.setVisibility(View.GONE);
        mTvDesc.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        mBtnBuy.setVisibility(View.GONE);
        mAppProgressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        mTvGhostAvailableFor.setVisibility(isLoading ? View.GONE : isUserAGhost ? View.VISIBLE : View.GONE);
        mTvGhostAvailableForGroups.setVisibility(isLoading ? View.GONE : isUserAGhost ? View.VISIBLE : View.GONE);
        mTvTitleActionBar.setVisibility(isLoading ? View.GONE : isUserAGhost ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onPrizeBuyItem(boolean isLoading) {
        SpLog.v(TAG, "onPrizeBuyItem(): isLoading[%b]", isLoading);
        // Null check guards calls that may arrive before findViews has set the button.
        if(mBtnBuy != null){
            if(isLoading){
                mBtnBuy.showProgress();
            }
            else {
                mBtnBuy.hideProgress();
            }
        }
    }

    /**
     * Order matters. The loading-state call first shows the ghost labels for any ghost user; the
     * group block at the end then hides them again when the item has no groups. The Buy state is
     * updated after the texts because it reads presenter data.
     */
    @Override
    public void onPrizeDataRenderRequested(ShopItemDetails item) {
        SpLog.v(TAG, "onPrizeDataRenderRequested(): item[%b]", item != null);

        // Set currency icons.
        configureCurrency();

        //stop progress
        onPrizeDataLoadingStateChanged(false);

        // Render texts.
        mTvTitle.setText(item.getTitle());
        mTvDesc.setText(item.getDescription());
        mTvPrice.setText(String.valueOf(item.getPrice()));
        // A negative count means no limit. For example, -1 shows shop_prize_count_no_limit, while
        // 3 selects the plural form for 3 and inserts 3.
        if (item.getAvailable() < 0) {
            mTvAvailable.setText(getResources().getString(R.string.shop_prize_count_no_limit));
        }
        else {
            mTvAvailable.setText(getResources().getQuantityString(R.plurals.shop_prize_item_available_quantity,
                    item.getAvailable(), item.getAvailable()));
        }
        mTvDeliveryTime.setText(String.format(getString(R.string.prize_details_delivery_time), item.getDeliveryTime()));

        // Update BUY button state.
        updateBuyButtonState(getPresenter().canBuyItem());

        // Render Image.
        getImageHandler().get()
                .load(item.getPictureUrl())
                .apply(new RequestOptions()
                        .error(R.drawable.shopitem_placeholder)
                        .placeholder(R.drawable.shopitem_placeholder))
                .into(mIvImage);

        // Joins the group names with ", " and adds no separator after the last one: ["A", "B",
        // "C"] becomes "A, B, C".
        if (getPresenter().isUserAGhost() && CollectionUtils.hasItems(item.getGroups())) {
            mTvGhostAvailableFor.setVisibility(View.VISIBLE);
            mTvGhostAvailableForGroups.setVisibility(View.VISIBLE);
            StringBuilder ghostGroups = new StringBuilder();
            for (int i = 0; i < item.getGroups().size(); i++) {
                ghostGroups.append(item.getGroups().get(i));
                if (i < item.getGroups().size() - 1) {
                    ghostGroups.append(", ");
                }
            }
            mTvGhostAvailableForGroups.setText(ghostGroups);
        }
        else {
            mTvGhostAvailableFor.setVisibility(View.GONE);
            mTvGhostAvailableForGroups.setVisibility(View.GONE);
        }
    }

    /**
     * Fills only title, description and image, matching the fields that
     * onHistoryPrizeDataLoadingStateChanged leaves visible.
     */
    @Override
    public void onHistoryPrizeDataRenderRequested(ShopItemDetails item) {
        SpLog.v(TAG, "onHistoryPrizeDataRenderRequested(): item[%b]", item != null);

        // Set currency icons.
        configureCurrency();

        //stop progress
        mAppProgressBar.setVisibility(View.GONE);

        // Render texts.
        mTvTitle.setText(item.getTitle());
        mTvDesc.setText(item.getDescription());

        // Render Image.
        getImageHandler().get()
                .load(item.getPictureUrl())
                .apply(new RequestOptions()
                        .error(R.drawable.shopitem_placeholder)
                        .placeholder(R.drawable.shopitem_placeholder))
                .into(mIvImage);
    }

    @Override
    public void onProfileCashRenderRequested(ProfileCash profileCash) {
        SpLog.v(TAG,"onProfileCashRenderRequested(): profileCash[%b]", profileCash != null);

        // A null cash object clears the toolbar text instead of showing a stale amount.
        mTvTitleActionBar.setText(profileCash != null? String.valueOf(profileCash.getCurrency()) : null);

        // The button is visible only after a non-ghost full render, so cash arriving during
        // loading, in history mode or for a ghost user leaves it untouched.
        if (mBtnBuy.getVisibility() == View.VISIBLE) {
            updateBuyButtonState(getPresenter().canBuyItem());
        }
    }

    /**
     * Reached after a successful purchase. It stops the spinner and closes the screen with
     * RESULT_OK so the caller can react.
     */
    @Override
    public void onMoveToHistory() {
        SpLog.v(TAG, "onMoveToHistory()");
        if(mBtnBuy != null){
            mBtnBuy.hideProgress();
        }
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onShowErrorNotAvailable() {
        SpLog.v(TAG, "onShowErrorNotAvailable()");

        // Not cancelable, so the user must press OK, which only dismisses the dialog with no
        // reload.
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                R.style.AlertDialogTheme);
        builder.setTitle(R.string.prize_buy_error_title_disable);
        builder.setMessage(R.string.prize_buy_error_desc_disable);
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.positive_btn_ok,
                (dialogInterface, i) -> dialogInterface.dismiss());

        AlertDialog alert = builder.create();
        alert.show();
        // Set Plot values (if Theme exist).
        if (ColorUtils.hasPlotColors(this)) {

            // Buttons are recoloured after show(), because an AlertDialog creates its buttons only
            // when it is shown.
            Button okButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
            okButton.setTextColor(ColorUtils.getPlotPrimaryColor(this));
        }
    }

    @Override
    public void onShowErrorNotEnoughCash() {
        SpLog.v(TAG, "onShowErrorNotEnoughCash()");

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setTitle(R.string.prize_buy_error_title_enough_cash);
        builder.setMessage(R.string.prize_buy_error_desc_enough_cash);
        // With cancelling disabled, the Close button is the only way out, so every dismissal goes
        // through onReloadData.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.prize_buy_error_dialog_btn_close,
                (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    getPresenter().onReloadData();
                });

        AlertDialog alert = builder.create();
        alert.show();
        // Set Plot values (if Theme exist).
        if (ColorUtils.hasPlotColors(this)) {

            Button okButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
            okButton.setTextColor(ColorUtils.getPlotPrimaryColor(this));
        }
    }

    @Override
    public void onShowErrorItemValueChange() {
        SpLog.v(TAG, "onShowErrorItemValueChange()");

        // Same pattern as the not-enough-cash dialog: the only exit is the Back button, which
        // reloads the data so the changed value is fetched again.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setTitle(R.string.prize_buy_error_title_value_changed);
        builder.setMessage(R.string.prize_buy_error_desc_value_changed);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.prize_buy_error_dialog_btn_back,
                (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    getPresenter().onReloadData();
                });

        AlertDialog alert = builder.create();
        alert.show();
        // Set Plot values (if Theme exist).
        if (ColorUtils.hasPlotColors(this)) {

            Button okButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
            okButton.setTextColor(ColorUtils.getPlotPrimaryColor(this));
        }
    }

    /**
     * Sets the enabled state and then the label. When buyable, it cancels any pending icon load in
     * mCurrencyDisabledTarget and removes the right icon. When not buyable, the label is rewritten
     * only if both cash and prize data are present; otherwise the previous text stays.
     */
    private void updateBuyButtonState(boolean canBuy) {
        mBtnBuy.setEnabled(canBuy);
        if (canBuy) {
            mBtnBuy.setTextAppearance(R.style.RobotoMed1216White);
            mBtnBuy.setText(R.string.prize_details_buy);
            getImageHandler().get().clear(mCurrencyDisabledTarget);
            mBtnBuy.setRightIconToText(null, getResources().getDimensionPixelOffset(R.dimen.offset_small));
        }
        else {
            mBtnBuy.setTextAppearance(R.style.RobotoBold1216Black38);

            // Both replies are needed before the difference can be computed.
            boolean replyExists = getPresenter().hasCashInfo() && getPresenter().hasPrizeData();
            if (replyExists) {
                // Set the missing amount as text, then load the drawable shown beside it.
                int absCashDiff = Math.abs(getPresenter().getProfileCash().getCurrency() - getPresenter().getPrizeData().getPrice());
                mBtnBuy.setText(String.format(getString(R.string.prize_details_buy_disable), absCashDiff));

                // Load drawable to display on text
                getImageHandler().get()
                        .asBitmap()
                        .load("jar:plot.zip!General.Currency.Disabled.png")
                        .into(mCurrencyDisabledTarget);
            }
        }
    }

    /**
     * Registered only on the Buy button. It reads the delivery time from getPrizeData(), which is
     * filled by the time the button becomes visible after a full render.
     */
    @Override
    public void onClick(View view) {

        SpLog.v(TAG, "onClick()");

        final AlertDialog.Builder builder =
                new AlertDialog.Builder(this, R.style.AlertDialogTheme);

        // Title
        builder.setTitle(R.string.prize_details_buy_title);

        // Message
        int deliveryTime = getPresenter().getPrizeData().getDeliveryTime();
        // The delivery time is both the plural count and the inserted number: 1 selects the
        // singular form, and 5 selects the plural form showing 5.
        builder.setMessage(getResources().getQuantityString(R.plurals.prize_details_buy_desc_quantity,
                deliveryTime, deliveryTime));

        // Take (confirm)
        builder.setPositiveButton(R.string.prize_details_buy_take, (dialogInterface, i) -> {
            // Dismissed before buyItem, so the purchase progress is shown on the Buy button rather
            // than behind the dialog.
            dialogInterface.dismiss();

            // The user confirmed, buy the item
            getPresenter().buyItem();
        });

        // Cancel
        builder.setNegativeButton(R.string.prize_details_buy_cancel, (dialogInterface, i) -> {
            // Close dialog with no actions
            dialogInterface.dismiss();
        });

        // Show dialog
        final AlertDialog alert = builder.create();
        alert.show();
        // Set Plot values (if Theme exist).
        if (ColorUtils.hasPlotColors(this)) {

            // Both buttons are recoloured after show(), once the dialog has created them.
            Button okButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
            okButton.setTextColor(ColorUtils.getPlotPrimaryColor(this));

            // Cancel button
            Button cancelButton = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
            cancelButton.setTextColor(ColorUtils.getPlotPrimaryColor(this));
        }
    }

}
