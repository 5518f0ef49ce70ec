/*
 * Presents the prize details screen. On start it stores the item id in the model and requests the
 * user's cash, then either renders prize data the model already holds or shows a loading state and
 * requests it, choosing the regular or history variant by the KEY_ITEM_HISTORY flag. The model
 * reports finished loads and purchases through the Finish callbacks, which clear loading
 * indicators and render from the model through executeOnView. Each model request carries one of
 * four request ids, so networkErrorRetryRequested can reissue the same call.
 */
package sp.app.android.screen.prize_details.presenter;

import android.support.annotation.NonNull;

import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.prize_details.PrizeDetailsContract;
import sp.app.android.screen.prize_details.model.State;
import sp.app.android.util.Preconditions;
import sp.log.android.SpLog;
import sp.rest.android.model.ProfileCash;
import sp.rest.android.model.ShopItemDetails;
import sp.rest.android.model.ValidationData;

public class Presenter extends RestApiErrorPresenter<PrizeDetailsContract.View, State, PrizeDetailsContract.Model> implements PrizeDetailsContract.Presenter {

    private static final String TAG = "prize_details.presenter";
    /**
     * Request ids handed to each model call and reported back on network errors;
     * networkErrorRetryRequested switches on them to reissue the matching call, so the four values
     * must stay distinct.
     */
    private static final int REQUEST_ID_LOAD_PRIZE_DATA = 0;
    private static final int REQUEST_ID_BUY_ITEM = 1;
    private static final int REQUEST_ID_LOAD_HISTORY_PRIZE_DATA = 2;
    private static final int REQUEST_ID_LOAD_PROFILE_CASH = 3;

    /**
     * Required key: onStart passes its value through Preconditions.getNonNull before storing it in
     * the model.
     */
    public static final String KEY_ITEM_ID = "KEY_ITEM_ID";
    /** optional */
    public static final String KEY_ITEM_TITLE = "KEY_ITEM_TITLE";

    /** optional */
    public static final String KEY_ITEM_PIC = "KEY_ITEM_PIC";

    /** indicates whether the prize was bought and rendering should be from the history data */
    public static final String KEY_ITEM_HISTORY = "KEY_ITEM_HISTORY";

    public Presenter(final PresenterReqParams requestedParams) {
        super(requestedParams);
    }


    @Override
    public void networkErrorRetryRequested(final int requestId) {
        // An id other than the four constants does nothing. Each retry except the cash load turns
        // the matching loading indicator back on before reissuing, as onStart, buyItem and
        // onReloadData do.
        switch (requestId) {
            case REQUEST_ID_LOAD_PRIZE_DATA:
                SpLog.v(TAG, "networkErrorRetryRequested(): REQUEST_ID_LOAD_PRICE_DATA");
                executeOnView(view -> view.onPrizeDataLoadingStateChanged(true));
                getModel().loadPrizeData(REQUEST_ID_LOAD_PRIZE_DATA);
                break;
            case REQUEST_ID_BUY_ITEM:
                SpLog.v(TAG, "networkErrorRetryRequested(): REQUEST_ID_BUY_ITEM");
                executeOnView(view -> view.onPrizeBuyItem(true));
                getModel().onBuyItemRequested(REQUEST_ID_BUY_ITEM);
                break;
            case REQUEST_ID_LOAD_HISTORY_PRIZE_DATA:
                SpLog.v(TAG, "networkErrorRetryRequested(): REQUEST_ID_LOAD_HISTORY_PRICE_DATA");
                executeOnView(view -> view.onHistoryPrizeDataLoadingStateChanged(true));
                getModel().loadHistoryPrizeData(REQUEST_ID_LOAD_HISTORY_PRIZE_DATA);
                break;
            case REQUEST_ID_LOAD_PROFILE_CASH:
                SpLog.v(TAG, "networkErrorRetryRequested(): REQUEST_ID_LOAD_PROFILE_CASH");
                getModel().loadProfileCash(REQUEST_ID_LOAD_PROFILE_CASH);
                break;
        }
    }

    @Override
    protected void onStart(@NonNull final PrizeDetailsContract.View view) {
        final PrizeDetailsContract.Model model = getModel();
        final String itemId = getRequestedParam(KEY_ITEM_ID);
        // The load calls below take only a request id, so the item id is stored in the model
        // first.
        model.setItemId(Preconditions.getNonNull(itemId));

        // Cash is requested on every start whatever the history flag; the result arrives through
        // onUserCashLoadingFinish.
        model.loadProfileCash(REQUEST_ID_LOAD_PROFILE_CASH);
        final Boolean isBought = getRequestedParam(KEY_ITEM_HISTORY);
        // The Boolean is unboxed here, so a null value for KEY_ITEM_HISTORY throws
        // NullPointerException.
        if (isBought) {
            // Data the model already holds is rendered at once with no new request.
            if (model.hasPrizeData()) {
                view.onHistoryPrizeDataRenderRequested(model.getPrizeData());
            } else {
                view.onHistoryPrizeDataLoadingStateChanged(true);
                model.loadHistoryPrizeData(REQUEST_ID_LOAD_HISTORY_PRIZE_DATA);
            }
        } else {
            if (model.hasPrizeData()) {
                view.onPrizeDataRenderRequested(model.getPrizeData());
            } else {
                view.onPrizeDataLoadingStateChanged(true);
                // Title and picture are optional and default to empty strings; onPreLoadShopItem
                // lets the view show them while the full details load.
                final String title = getRequestedParam(KEY_ITEM_TITLE, "");
                final String picUrl = getRequestedParam(KEY_ITEM_PIC, "");
                view.onPreLoadShopItem(title, picUrl);
                model.loadPrizeData(REQUEST_ID_LOAD_PRIZE_DATA);
            }
        }
    }

    @Override
    protected void onRefresh(@NonNull final PrizeDetailsContract.View view) {
        // Unlike onStart, this neither sets the item id nor renders existing data; it requests
        // cash again and fetches prize data only when the model has none.
        final PrizeDetailsContract.Model model = getModel();
        model.loadProfileCash(REQUEST_ID_LOAD_PROFILE_CASH);
        final Boolean isBought = getRequestedParam(KEY_ITEM_HISTORY);
        if (isBought) {
            if (!model.hasPrizeData()) {
                view.onHistoryPrizeDataLoadingStateChanged(true);
                model.loadHistoryPrizeData(REQUEST_ID_LOAD_HISTORY_PRIZE_DATA);
            }
        } else {
            if (!model.hasPrizeData()) {
                view.onPrizeDataLoadingStateChanged(true);
                final String title = getRequestedParam(KEY_ITEM_TITLE, "");
                final String picUrl = getRequestedParam(KEY_ITEM_PIC, "");
                view.onPreLoadShopItem(title, picUrl);
                model.loadPrizeData(REQUEST_ID_LOAD_PRIZE_DATA);
            }
        }
    }

    @Override
    public void onPrizeDataLoadingFinish() {
        SpLog.v(TAG, "onPrizeDataLoadingFinish()");
        // The loading indicator is cleared even when the load left no data; rendering happens only
        // if the model now holds data.
        executeOnView(view -> {
            view.onPrizeDataLoadingStateChanged(false);
            final PrizeDetailsContract.Model model = getModel();
            if (model.hasPrizeData()) {
                view.onPrizeDataRenderRequested(model.getPrizeData());
            }
        });
    }

    @Override
    public void onUserCashLoadingFinish() {
        SpLog.v(TAG, "onUserCashLoadingFinish()");
        executeOnView((view) -> {
            final PrizeDetailsContract.Model model = getModel();
            view.onProfileCashRenderRequested(model.getProfileCash());
        });
    }

    @Override
    public void onPrizeBuyItemFinish(final boolean success, final ValidationData error) {
        SpLog.v(TAG, "onPrizeBuyItemFinish(): success[%b]", success);
        // When success is false, error is read for its code, so it must not be null then. A
        // failure code other than the three checked here only hides the purchase indicator.
        executeOnView((view) -> {
            view.onPrizeBuyItem(false);
            if (success) {
                view.onMoveToHistory();
            } else if (error.getCode() == ValidationData.Code.ITEM_NOT_AVAILABLE) {
                view.onShowErrorNotAvailable();
            } else if (error.getCode() == ValidationData.Code.ITEM_VALUE_CHANGED) {
                view.onShowErrorItemValueChange();
            } else if (error.getCode() == ValidationData.Code.NOT_ENOUGH_CURRENCY) {
                view.onShowErrorNotEnoughCash();
            }
        });
    }

    @Override
    public void onHistoryPrizeDataLoadingFinish() {
        SpLog.v(TAG, "onHistoryPrizeDataLoadingFinish()");
        executeOnView(view -> {
            view.onHistoryPrizeDataLoadingStateChanged(false);
            final PrizeDetailsContract.Model model = getModel();
            if (model.hasPrizeData()) {
                view.onHistoryPrizeDataRenderRequested(model.getPrizeData());
            }
        });
    }

    @Override
    public boolean canBuyItem() {
        // The short-circuit order guarantees both prize data and cash exist before their getters
        // are compared. Example: currency 500 and price 300 gives true; currency 200 and price 300
        // gives false.
        return getModel().hasPrizeData() &&
               getModel().hasCashInfo() &&
               getModel().getProfileCash().getCurrency() >= getModel().getPrizeData().getPrice();
    }

    @Override
    public void buyItem() {
        // onPrizeBuyItemFinish turns this indicator off again when the model reports the outcome.
        executeOnView(view -> view.onPrizeBuyItem(true));
        getModel().onBuyItemRequested(REQUEST_ID_BUY_ITEM);
    }

    @Override
    public void onReloadData() {
        // Reloads only the regular prize data, not the history variant, and leaves cash unchanged.
        SpLog.v(TAG, "onReloadData()");
        executeOnView(view -> view.onPrizeDataLoadingStateChanged(true));
        getModel().loadPrizeData(REQUEST_ID_LOAD_PRIZE_DATA);
    }

    @Override
    public boolean hasCashInfo() {
        return getModel().hasCashInfo();
    }

    @Override
    public boolean hasPrizeData() {
        return  getModel().hasPrizeData();
    }

    @Override
    public ProfileCash getProfileCash() {
        return getModel().getProfileCash();
    }

    @Override
    public ShopItemDetails getPrizeData() {
        return getModel().getPrizeData();
    }

    @Override
    public boolean isUserAGhost() {
        return getModel().isUserAGhost();
    }
}
