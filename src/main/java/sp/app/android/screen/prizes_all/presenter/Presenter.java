/*
 * Decides what the prizes screen shows and when to load. Start and refresh render from stored data
 * when the model reports it valid; otherwise they render a loading state and start a load. The
 * model's finish callback then renders again from whatever the model holds, and a network error
 * retry repeats the same load.
 */
package sp.app.android.screen.prizes_all.presenter;

import android.support.annotation.NonNull;

import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.prizes_all.PrizesAllContract;
import sp.app.android.screen.prizes_all.model.State;
import sp.app.android.screen.prizes_all.model.ViewState;
import sp.app.android.util.CollectionUtils;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.ShopItem;

public class Presenter extends RestApiErrorPresenter<PrizesAllContract.View, State, PrizesAllContract.Model> implements PrizesAllContract.Presenter {

    /**
     * The only request code; it goes to the model and comes back in error retries.
     */
    private static final int REQUEST_ID_LOAD_PRICES_DATA = 0;

    public Presenter(PresenterReqParams requestParams) {
        super(requestParams);
    }

    @Override
    protected void onStart(@NonNull PrizesAllContract.View view) {
        PrizesAllContract.Model model = getModel();
        // Valid stored data is shown directly, so returning to the screen does not fetch again.
        if (model.hasPrizesData()) {
            view.onViewStateRenderRequested(createViewStateForData(true)); //valid prizes data
        } else {
            view.onViewStateRenderRequested(createViewStateForDataLoading());
            model.loadPrizesData(REQUEST_ID_LOAD_PRICES_DATA);
        }
    }

    @Override
    protected void onRefresh(@NonNull PrizesAllContract.View view) {
        PrizesAllContract.Model model = getModel();
        // Refresh does nothing while the data is valid; it reloads only after expiry or a failed
        // load.
        if (!model.hasPrizesData()) {
            view.onViewStateRenderRequested(createViewStateForDataLoading());
            model.loadPrizesData(REQUEST_ID_LOAD_PRICES_DATA);
        }
    }

    @Override
    public void networkErrorRetryRequested(int requestCode) {
        // Only the load request code is retried; any other code is ignored.
        switch (requestCode) {
            case REQUEST_ID_LOAD_PRICES_DATA:
                executeOnView(view -> view.onViewStateRenderRequested(createViewStateForDataLoading()));
                getModel().loadPrizesData(REQUEST_ID_LOAD_PRICES_DATA);
                break;
        }
    }

    @Override
    public void onPrizesDataLoadingFinish(boolean isFinishOk) {
        // On failure the model holds null items, so the grid is empty and the placeholder stays
        // hidden while the error goes through onError.
        executeOnView(view -> view.onViewStateRenderRequested(createViewStateForData(isFinishOk)));
    }

    //----------------------------------------------------------------------------------------------
    // Helpers
    //----------------------------------------------------------------------------------------------

    private ViewState createViewStateForDataLoading() {
        return new ViewState.Builder()
                .isDataLoading(true)
                .build();
    }

    /**
     * The placeholder needs a successful load with no items. For example, success with an empty
     * list shows it, a failure with isDataValid false does not, and success with five items does
     * not.
     */
    private ViewState createViewStateForData(boolean isDataValid) {
        ConstList<ShopItem> items = getModel().getPrizesData();
        return new ViewState.Builder()
                .isDataLoading(false)
                .showPlaceholder(isDataValid && CollectionUtils.isNullOrEmpty(items))
                .shopItems(items)
                .build();
    }

}
