/*
 * Contract for the prize details screen, split into View, Presenter and Model interfaces. The
 * Presenter also serves as the Model's listener. Model loads therefore end in the matching
 * on…LoadingFinish callback, purchases end in onPrizeBuyItemFinish, and failures go through
 * onError from OnRestApiErrorListener. The View receives rendering, loading-state and navigation
 * calls, plus three purchase error cases.
 */
package sp.app.android.screen.prize_details;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.prize_details.model.State;
import sp.rest.android.model.ProfileCash;
import sp.rest.android.model.ShopItemDetails;
import sp.rest.android.model.ValidationData;

public interface PrizeDetailsContract {

    interface View extends BaseView, RestApiErrorView {

        void onPreLoadShopItem(String itemId, String itemTitle);

        void onPrizeDataLoadingStateChanged(boolean isLoading);

        void onPrizeDataRenderRequested(ShopItemDetails shopItemDetails);

        void onProfileCashRenderRequested(ProfileCash userCash);

        void onPrizeBuyItem(boolean isSuccessful);

        void onHistoryPrizeDataLoadingStateChanged(boolean isLoading);

        void onHistoryPrizeDataRenderRequested(ShopItemDetails shopItemDetails);

        void onMoveToHistory();

        void onShowErrorNotEnoughCash();

        void onShowErrorNotAvailable();

        void onShowErrorItemValueChange();
    }

    interface Presenter extends BasePresenter<PrizeDetailsContract.View, State, PrizeDetailsContract.Model>, Model.OnModelListener {

        boolean hasPrizeData();

        boolean hasCashInfo();

        void buyItem();

        boolean canBuyItem();

        ShopItemDetails getPrizeData();

        ProfileCash getProfileCash();

        boolean isUserAGhost();

        void onReloadData();
    }

    interface Model extends BaseModel<State> {

        /**
         * In the shown Model, each load reports its finish callback on both success and error, and
         * on error before calling onError.
         */
        interface OnModelListener extends OnRestApiErrorListener {

            void onPrizeDataLoadingFinish();

            void onHistoryPrizeDataLoadingFinish();

            void onUserCashLoadingFinish();

            /**
             * validationData is null on success, and non-null only when the server rejected the
             * purchase with a validation error.
             */
            void onPrizeBuyItemFinish(boolean isSuccessful, ValidationData validationData);
        }

        /**
         * Must be called before loadPrizeData or loadHistoryPrizeData, which both read the stored
         * id.
         */
        void setItemId(String itemId);

        boolean hasPrizeData();

        boolean hasCashInfo();

        /**
         * requestId is handed back in onError so the presenter can tell which request failed.
         */
        void loadPrizeData(int requestId);

        void loadHistoryPrizeData(int requestId);

        void loadProfileCash(int requestId);

        void onBuyItemRequested(int requestId);

        ShopItemDetails getPrizeData();

        ProfileCash getProfileCash();

        boolean isUserAGhost();
    }
}
