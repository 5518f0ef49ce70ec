/*
 * Fetches the prize shop items over REST and keeps them in a ChangeIdRelData tied to the model
 * state duration and the data change register. loadPrizesData stores the response and then calls
 * the listener, which reads it back through getPrizesData. hasPrizesData tells whether the stored
 * value is still usable. getCurrentState and restoreWithState carry the stored items across
 * recreation, and a restored state older than the model state duration is not used.
 */
package sp.app.android.screen.prizes_all.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import retrofit2.Response;

import sp.app.android.R;
import sp.app.android.manager.UserDataStorage;
import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.prizes_all.PrizesAllContract;
import sp.app.android.util.ServiceProvider;
import sp.app.android.util.relative_data.ChangeIdRelData;
import sp.log.android.SpLog;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.ShopItem;
import sp.rest.android.model.UserRole;
import sp.rest.android.restcall.ErrorData;
import sp.rest.android.restcall.RestCall;
import sp.rest.android.restcall.RestCallback;

public class Model extends BaseNetworkModuleModel<PrizesAllContract.Model.OnModelListener> implements PrizesAllContract.Model {

    private final String TAG = "prizes_all.model." + Model.class.getSimpleName();

    private ChangeIdRelData<ConstList<ShopItem>> mShopItems;

    public Model(PrizesAllContract.Model.OnModelListener listener, ServiceProvider serviceProvider) {
        super(listener, serviceProvider);
    }

    @Nullable
    @Override
    public State getCurrentState() {
        return new State.Builder()
                .shopItems(mShopItems)
                .build();
    }

    @Override
    public void restoreWithState(@NonNull final State state) {
        // An older state is ignored and mShopItems keeps its current value, so a stale list is
        // never restored.
        if (state.getMillisSinceCreation() <= getDurationInMsForModelState()) {
            mShopItems = state.getShopItems();
        }
    }

    @Override
    public void onDestroy() {
        // Cancel all active REST calls
        getRestCallRegister().cancelActive();
    }

    @Override
    public void ping() {
        super.ping();
    }

    @Override
    public boolean hasPrizesData() {
        // False when nothing is stored or ChangeIdRelData.isValid rejects the stored value; the
        // presenter starts a load whenever this is false.
        return ChangeIdRelData.isValid(mShopItems, getDataChangeRegister());
    }

    @Override
    public void loadPrizesData(final int requestCode) {
        SpLog.d(TAG, "loadPrizesData()");

        RestCall<ConstList<ShopItem>> construction;
        // A user in the GHOST role gets the items of the ghost subordinates team, picked by that
        // team's id; any other role uses the regular shop items call.
        if (!isUserAGhost()) // regular version
            construction = getApiProvider().getShopApi().getShopItems();
        else // ghost version
            construction = getApiProvider().getShopApi().getGhostShopItems(getUserDataStorage().getGhostSubordinatesTeam().getId());

        // Registering the call with the REST call register lets onDestroy cancel it through
        // cancelActive.
        construction.enqueue(getRestCallRegister(), new RestCallback<ConstList<ShopItem>>() {
            @Override
            public void onSuccess(RestCall<ConstList<ShopItem>> call, Response<ConstList<ShopItem>> response) {
                // Stored before the listener runs, because the presenter reads it through
                // getPrizesData inside that callback.
                mShopItems = ChangeIdRelData.create(response.body(), getDurationInMsForModelState(), getDataChangeRegister());
                getListener().onPrizesDataLoadingFinish(true);
            }

            @Override
            public void onError(RestCall call, ErrorData errorData) {
                // Clearing the items makes hasPrizesData false, so the next start or refresh loads
                // again; the finish call renders the non-loading state before the error is passed
                // on.
                mShopItems = null;
                getListener().onPrizesDataLoadingFinish(false);
                getListener().onError(requestCode, errorData);
            }

            // A cancelled call changes no data and notifies nobody.
            @Override
            public void onCanceled(RestCall<ConstList<ShopItem>> call) {
            }
        });
    }

    @Override
    public ConstList<ShopItem> getPrizesData() {
        return ChangeIdRelData.get(mShopItems);
    }

    //==============================================================================================
    // Helpers
    //==============================================================================================

    public boolean isUserAGhost() {
        return (getUserDataStorage().getCurrentRole() == UserRole.GHOST);
    }

    private UserDataStorage getUserDataStorage() {
        return (UserDataStorage) getServiceProvider().getService(R.id.module_user_data_storage);
    }
}
