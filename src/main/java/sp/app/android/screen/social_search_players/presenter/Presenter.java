/*
 * Mediates between the player search view and its model. On start it either renders data the model
 * already holds or begins an initial search; model callbacks then turn into loading, list, empty
 * or no-data calls on the view. Each request carries an id so a network-error retry can rerun
 * either the search, with the last query, or the page load. Scroll offsets pass straight through
 * to the model, and every render uses a PlayersState built from the model's current data.
 */
package sp.app.android.screen.social_search_players.presenter;

import android.support.annotation.NonNull;

import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.social_search_players.SocialSearchPlayersContract;
import sp.app.android.screen.social_search_players.model.PlayersState;
import sp.app.android.screen.social_search_players.model.State;

public class Presenter extends RestApiErrorPresenter<SocialSearchPlayersContract.View, State, SocialSearchPlayersContract.Model>
        implements SocialSearchPlayersContract.Presenter {
    /**
     * Query used for the first search on start and for a retry when the model has no query yet.
     */
    private static final String REQUEST_ALL_QUERY = "";
    private static final int REQUEST_ID_LOAD_DATA = 0;
    private static final int REQUEST_ID_LOAD_MORE = 1;

    public Presenter(PresenterReqParams requestedParams) {
        super(requestedParams);
    }

    @Override
    protected void onStart(@NonNull SocialSearchPlayersContract.View view) {
        SocialSearchPlayersContract.Model model = getModel();

        // True after a restored state, so the list is shown without a network call.
        if (model.hasData()) {
            view.onDataRenderRequested(getPlayersState());
        } else {
            view.onDataLoadingStateChanged(true);
            model.loadData(REQUEST_ID_LOAD_DATA, REQUEST_ALL_QUERY);
        }
    }

    @Override
    public void networkErrorRetryRequested(int requestId) {
        switch (requestId) {
            case REQUEST_ID_LOAD_DATA:
                // Reruns the last query; a null query, the case before any search started, falls
                // back to the default.
                requestSearch(getModel().getQuery() == null ? REQUEST_ALL_QUERY : getModel().getQuery());
                break;
            case REQUEST_ID_LOAD_MORE:
                loadMoreData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDataLoadingFinish(boolean success) {
        executeOnView(view -> {
            view.onDataLoadingStateChanged(false);
            SocialSearchPlayersContract.Model model = getModel();
            // A failure clears the list, while a success with no results shows the empty
            // placeholder.
            if (!success) {
                view.onNoDateShowRequested();
            } else if (model.hasData()) {
                view.onDataRenderRequested(getPlayersState());
            } else {
                view.onEmptyStateShowRequested();
            }
        });
    }

    @Override
    public void onMoreDataLoadingFinish(boolean success) {
        // Renders whether or not the page succeeded; on failure the list is unchanged and the
        // footer remains because the cursor was not advanced.
        executeOnView(view -> {
            view.onDataRenderRequested(getPlayersState());
        });
    }

    @Override
    public void requestSearch(String input) {
        executeOnView(view -> {
            view.onDataLoadingStateChanged(true);
        });
        // Runs even when no view is attached, so results are ready for the next start.
        getModel().loadData(REQUEST_ID_LOAD_DATA, input.length() == 0 ? REQUEST_ALL_QUERY : input);
    }

    @Override
    public void loadMoreData() {
        executeOnView(view -> {
            SocialSearchPlayersContract.Model model = getModel();
            // Scrolling asks for more on every move while the footer is visible; this guard lets
            // only one page request run and none after the last page.
            if (!model.isLoadingData() && model.hasMoreData()) {
                model.loadMoreData(REQUEST_ID_LOAD_MORE);
            }
        });
    }

    @Override
    public void registerVerticalOffset(int offset) {
        getModel().registerVerticalOffset(offset);
    }

    /**
     * Reads hasMoreData before the profiles; both are final once a load callback has run.
     */
    private PlayersState getPlayersState() {
        SocialSearchPlayersContract.Model model = getModel();
        return new PlayersState.Builder()
                .hasMoreData(model.hasMoreData())
                .profiles(model.getData())
                .verticalOffset(model.getRegisteredVerticalOffset())
                .build();
    }
}
