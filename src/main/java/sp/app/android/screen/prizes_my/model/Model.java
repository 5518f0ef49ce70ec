/*
 * Holds and fetches the data behind the my-prizes screen. loadMyPrizesData enqueues a shop API
 * call on the rest call register. On success the body is wrapped with the model-state duration and
 * the data change register; on failure the cache is cleared, and both outcomes go to the listener.
 * hasMyPrizesData asks ChangeIdRelData whether the cached value is still valid. The cache and the
 * scroll position round-trip through State.
 */
package sp.app.android.screen.prizes_my.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import retrofit2.Response;

import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.prizes_my.PrizesMyContract;
import sp.app.android.util.ScrollPosition;
import sp.app.android.util.ServiceProvider;
import sp.app.android.util.relative_data.ChangeIdRelData;
import sp.log.android.SpLog;
import sp.rest.android.model.MyPrizes;
import sp.rest.android.restcall.ErrorData;
import sp.rest.android.restcall.RestCall;
import sp.rest.android.restcall.RestCallback;

public class Model extends BaseNetworkModuleModel<PrizesMyContract.Model.OnModelListener>
        implements PrizesMyContract.Model {

    private final String TAG = "prizes_my.model";

    @Nullable
    private ChangeIdRelData<MyPrizes> mMyPrizes;

    @Nullable
    private ScrollPosition mScrollPosition;

    public Model(PrizesMyContract.Model.OnModelListener listener, ServiceProvider serviceProvider) {
        super(listener, serviceProvider);
    }

    @Override
    @Nullable
    public State getCurrentState() {
        return new State.Builder()
                .myPrizes(mMyPrizes)
                .scrollPosition(mScrollPosition)
                .build();
    }

    @Override
    public void restoreWithState(@NonNull State state) {
        // A saved state older than the model-state duration is ignored, and both fields keep
        // whatever values they already had.
        if (state.getMillisSinceCreation() <= getDurationInMsForModelState()) {
            mMyPrizes = state.myPrizes;
            mScrollPosition = state.scrollPosition;
        }
    }

    @Override
    public void onDestroy() {

        // Cancels the calls still active on the register this model enqueues its requests on.
        getRestCallRegister().cancelActive();
    }

    @Override
    public void ping() {

        super.ping();
    }

    @Override
    public MyPrizes getMyPrizesItems() {
        return ChangeIdRelData.get(mMyPrizes);
    }

    @Override
    public boolean hasMyPrizesData() {
        return ChangeIdRelData.isValid(mMyPrizes, getDataChangeRegister());
    }

    @Override
    public void loadMyPrizesData(final int requestId) {
        RestCall<MyPrizes> restCall = getApiProvider().getShopApi().getMyPrizes();
        restCall.enqueue(getRestCallRegister(), new RestCallback<MyPrizes>() {
            @Override
            public void onSuccess(RestCall<MyPrizes> call, Response<MyPrizes> response) {
                SpLog.d(TAG, "onSuccess()");
                mMyPrizes = ChangeIdRelData.create(response.body(),
                        getDurationInMsForModelState(), getDataChangeRegister());

                getListener().onMyPrizesDataLoadingFinish(true);
            }

            // Cancellation leaves the cache as it is and sends no loading-finished callback.
            @Override
            public void onCanceled(RestCall<MyPrizes> call) {

            }

            @Override
            public void onError(RestCall call, ErrorData errorData) {
                // Drops any earlier cached data before reporting false, then passes the request id
                // on so a retry can be routed back to this request.
                mMyPrizes = null;
                getListener().onMyPrizesDataLoadingFinish(false);
                getListener().onError(requestId, errorData);

            }
        });
    }

    @Override
    public void registerVerticalOffset(ScrollPosition scrollPosition) {

        mScrollPosition = scrollPosition;
    }

    @Override
    public ScrollPosition getRegisteredVerticalOffset() {

        return mScrollPosition;
    }

}
