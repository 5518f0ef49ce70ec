/*
 * Turns model results into ViewState objects for the my-prizes screen. On start it renders valid
 * cached data straight away, or else shows loading and starts a load. Refresh and network error
 * retry reload only under their own conditions. When the model reports a finished load, the view
 * state is built from the model's current data, and mapItems flattens the response into section
 * headers and rows.
 */
package sp.app.android.screen.prizes_my.presenter;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import sp.app.android.R;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.prizes_my.PrizesMyContract;
import sp.app.android.screen.prizes_my.model.Item;
import sp.app.android.screen.prizes_my.model.State;
import sp.app.android.screen.prizes_my.model.ViewState;
import sp.app.android.util.CollectionUtils;
import sp.app.android.util.ScrollPosition;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.DeliveredItem;
import sp.rest.android.model.MyPrizes;
import sp.rest.android.model.OrderedItem;

public class Presenter extends RestApiErrorPresenter<PrizesMyContract.View, State, PrizesMyContract.Model>
        implements PrizesMyContract.Presenter {

    /**
     * Passed with each load so that a network error retry can be matched back to the prizes
     * request.
     */
    private static final int REQUEST_ID_LOAD_MY_PRIZES_DATA = 0;

    public Presenter(PresenterReqParams requestedParams) {
        super(requestedParams);
    }

    @Override
    protected void onStart(@NonNull PrizesMyContract.View view) {
        final PrizesMyContract.Model model = getModel();

        if (model.hasMyPrizesData()) {
            view.onViewStateRenderRequested(createViewStateForData(true));
        } else {
            view.onViewStateRenderRequested(createViewStateForDataLoading());
            model.loadMyPrizesData(REQUEST_ID_LOAD_MY_PRIZES_DATA);
        }
    }

    @Override
    protected void onRefresh(@NonNull PrizesMyContract.View view) {
        final PrizesMyContract.Model model = getModel();

        // Refresh reloads only when the cache is missing or no longer valid; valid data is left on
        // screen as it is.
        if (!model.hasMyPrizesData()) {
            view.onViewStateRenderRequested(createViewStateForDataLoading());
            getModel().loadMyPrizesData(REQUEST_ID_LOAD_MY_PRIZES_DATA);
        }
    }

    @Override
    public void networkErrorRetryRequested(int requestId) {
        switch (requestId) {
            case REQUEST_ID_LOAD_MY_PRIZES_DATA:
                // Shows the loading state before reloading, as start and refresh also do.
                executeOnView(view -> {
                    view.onViewStateRenderRequested(createViewStateForDataLoading());
                    getModel().loadMyPrizesData(REQUEST_ID_LOAD_MY_PRIZES_DATA);
                });
                break;
        }
    }

    @Override
    public void onMyPrizesDataLoadingFinish(boolean success) {
        executeOnView(view -> {
            view.onViewStateRenderRequested(createViewStateForData(success));
        });
    }

    @Override
    public void registerVerticalScrollOffset(ScrollPosition scrollPosition) {
        getModel().registerVerticalOffset(scrollPosition);
    }

    private ViewState createViewStateForDataLoading() {
        return new ViewState.Builder()
                .isDataLoading(true)
                .build();
    }

    private ViewState createViewStateForData(boolean isDataValid) {
        final PrizesMyContract.Model model = getModel();
        final ViewState.Builder builder = new ViewState.Builder();
        final ViewState viewState;

        // A failed load gives an all-default ViewState: not loading, no placeholder, no items.
        if (!isDataValid) {
            viewState = builder.build();
        } else {
            MyPrizes myPrizes = model.getMyPrizesItems();

            // The placeholder shows only when both lists are null or empty. For example, zero
            // in-progress and two sent prizes still produce items, not a placeholder.
            if (myPrizes == null
                    || (CollectionUtils.isNullOrEmpty(myPrizes.getGetInProgressMyPrizes())
                    && CollectionUtils.isNullOrEmpty(myPrizes.getGetMyPrizesSentList()))) {
                viewState = builder.showPlaceholder(true).build();
            } else {
                viewState = builder
                        .items(mapItems(myPrizes))
                        .scrollPosition(model.getRegisteredVerticalOffset())
                        .build();
            }
        }

        return viewState;
    }

    private ConstList<Item> mapItems(MyPrizes myPrizes) {
        final List<Item> itemList = new ArrayList<>();

        // The in-progress header is added only when there are in-progress prizes.
        if (!CollectionUtils.isNullOrEmpty(myPrizes.getGetInProgressMyPrizes())) {
            itemList.add(Item.createSection(R.string.prizes_my_in_progress));

            for (OrderedItem orderedItem : myPrizes.getGetInProgressMyPrizes()) {
                itemList.add(Item.createOrdered(orderedItem));
            }
        }

        // The sent header is always present. With in-progress prizes A and B and no sent prizes,
        // the list is: in-progress header, A, B, sent header, empty row.
        itemList.add(Item.createSection(R.string.prizes_my_sent));

        if (!CollectionUtils.isNullOrEmpty(myPrizes.getGetMyPrizesSentList())) {
            for (DeliveredItem deliveredItem : myPrizes.getGetMyPrizesSentList()) {
                itemList.add(Item.createDelivered(deliveredItem));
            }
        } else {
            itemList.add(Item.createEmpty(R.string.prizes_my_sent_no_rewards));
        }

        // Wrapped as a ConstList for the immutable ViewState.
        return ConstList.getFrom(itemList);
    }

}
