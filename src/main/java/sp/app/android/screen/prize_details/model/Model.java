/*
 * Backs the prize details screen with network data. It holds the item id, the loaded item details
 * and the user's cash, fills them from REST calls queued on the rest-call register, and reports
 * each outcome to the listener. Only the item details go into the saved State. onDestroy cancels
 * active calls, and since every onCanceled is empty, a cancelled call sends no callback.
 */
package sp.app.android.screen.prize_details.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import retrofit2.Response;

import sp.app.android.R;
import sp.app.android.manager.UserDataStorage;
import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.prize_details.PrizeDetailsContract;
import sp.app.android.util.ServiceProvider;
import sp.rest.android.model.BuyItemBody;
import sp.rest.android.model.ProfileCash;
import sp.rest.android.model.ShopItemDetails;
import sp.rest.android.model.UserRole;
import sp.rest.android.restcall.ErrorData;
import sp.rest.android.restcall.RestCall;
import sp.rest.android.restcall.RestCallback;

public class Model extends BaseNetworkModuleModel<PrizeDetailsContract.Model.OnModelListener> implements PrizeDetailsContract.Model {

    private ShopItemDetails mShopItemDetails;
    private String mItemId;
    private ProfileCash mProfileCash;

    public Model(PrizeDetailsContract.Model.OnModelListener listener, ServiceProvider serviceProvider) {
        super(listener, serviceProvider);
    }

    @Nullable
    @Override
    public State getCurrentState() {
        return new State.Builder()
                .shopItemDetails(mShopItemDetails)
                .build();
    }

    @Override
    public void restoreWithState(@NonNull State state) {
        // Stale state is ignored. If the limit were 60000 ms and the state were 90000 ms old, the
        // details would be dropped and hasPrizeData would return false.
        if (state.getMillisSinceCreation() <= getDurationInMsForModelState()) {
            mShopItemDetails = state.getShopItemDetails();
        }
    }

    @Override
    public void onDestroy() {
        getRestCallRegister().cancelActive();
    }

    @Override
    public void ping() {
        super.ping();
    }

    @Override
    public boolean hasPrizeData() {
        return mShopItemDetails != null;
    }

    @Override
    public boolean hasCashInfo() {
        return mProfileCash != null;
    }

    @Override
    public void setItemId(String id) {
        mItemId = id;
    }

    @Override
    public void loadPrizeData(final int requestId) {

        // Ghost users query the ghost endpoint, scoped to the id of the ghost subordinates team.
        final RestCall<ShopItemDetails> call = isUserAGhost() ?
                getApiProvider().getShopApi().getGhostShopItemDetails(mItemId, getUserDataStorage().getGhostSubordinatesTeam().getId())
                : getApiProvider().getShopApi().getShopItemDetails(mItemId);

        call.enqueue(getRestCallRegister(), new RestCallback<ShopItemDetails>() {
            @Override
            public void onSuccess(RestCall<ShopItemDetails> call, Response<ShopItemDetails> response) {
                mShopItemDetails = response.body();
                getListener().onPrizeDataLoadingFinish();
            }

            @Override
            public void onCanceled(RestCall<ShopItemDetails> call) {

            }

            @Override
            public void onError(RestCall call, ErrorData errorData) {
                // Clears old details before reporting, so the listener sees hasPrizeData false.
                mShopItemDetails = null;
                getListener().onPrizeDataLoadingFinish();
                getListener().onError(requestId, errorData);
            }
        });
    }

    @Override
    public void loadHistoryPrizeData(final int requestId) {
        // Uses the history endpoint whatever the user's role, and writes into the same details
        // field as loadPrizeData.
        final RestCall<ShopItemDetails> call = getApiProvider().getShopApi().getShopHistoryItemDetails(mItemId);
        call.enqueue(getRestCallRegister(), new RestCallback<ShopItemDetails>() {
            @Override
            public void onSuccess(RestCall<ShopItemDetails> call, Response<ShopItemDetails> response) {
                mShopItemDetails = response.body();
                getListener().onHistoryPrizeDataLoadingFinish();
            }

            @Override
            public void onCanceled(RestCall<ShopItemDetails> call) {

            }

            @Override
            public void onError(RestCall call, ErrorData errorData) {
                mShopItemDetails = null;
                getListener().onHistoryPrizeDataLoadingFinish();
                getListener().onError(requestId, errorData);
            }
        });
    }

    @Override
    public void loadProfileCash(final int requestId) {
        final RestCall<ProfileCash> call = getApiProvider().getProfileApi().getUserCash();
        call.enqueue(getRestCallRegister(), new RestCallback<ProfileCash>() {
            @Override
            public void onSuccess(RestCall<ProfileCash> call, Response<ProfileCash> response) {
                mProfileCash = response.body();
                getListener().onUserCashLoadingFinish();
            }

            @Override
            public void onCanceled(RestCall<ProfileCash> call) {

            }

            @Override
            public void onError(RestCall<ProfileCash> call, ErrorData errorData) {
                mProfileCash = null;
                getListener().onUserCashLoadingFinish();
                getListener().onError(requestId, errorData);
            }
        });
    }

    @Override
    public void onBuyItemRequested(final int requestId) {

        // Requires details to be loaded already. The purchase sends the id and price taken from
        // those loaded details.
        final ShopItemDetails item = mShopItemDetails;

        final BuyItemBody requestData = new BuyItemBody.Builder()
                .itemId(item.getId())
                .price(item.getPrice())
                .build();


        final RestCall<Void> call = getApiProvider().getShopApi().buyItem(requestData);
        call.enqueue(getRestCallRegister(), new RestCallback<Void>() {
            @Override
            public void onSuccess(RestCall<Void> call, Response<Void> response) {
                // Passes the HTTP success flag with no validation data.
                getListener().onPrizeBuyItemFinish(response.isSuccessful(), null);
            }

            @Override
            public void onCanceled(RestCall<Void> call) {

            }

            @Override
            public void onError(RestCall<Void> call, ErrorData errorData) {
                // A validation error becomes a failed purchase carrying its validation data. Any
                // other error goes to onError, and onPrizeBuyItemFinish is not called.
                if (errorData.getCode() == ErrorData.Code.VALIDATION) {
                    getListener().onPrizeBuyItemFinish(false, errorData.getValidationData());
                }
                else {
                    getListener().onError(requestId, errorData);
                }
            }
        });
    }

    @Override
    public ShopItemDetails getPrizeData() {
        return mShopItemDetails;
    }

    @Override
    public ProfileCash getProfileCash() {
        return mProfileCash;
    }

    @Override
    public boolean isUserAGhost() {
        return getUserDataStorage().getCurrentRole() == UserRole.GHOST;
    }

    private UserDataStorage getUserDataStorage() {
        // Looks up the storage service by its module id and casts it.
        return (UserDataStorage) getServiceProvider().getService(R.id.module_user_data_storage);
    }
}
