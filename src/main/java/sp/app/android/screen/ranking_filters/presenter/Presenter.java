/*
 * Drives the ranking filters screen by deciding which model loads to start and turning model state
 * into a ViewState for the view. It keeps two modes: a predicted ranking, and a filtered ranking
 * built from key performances plus the ranking for one selected key. Switching modes cancels the
 * other mode's loads. Every entry point (start, retry, load finish, key toggle, mode switch) ends
 * by rebuilding the whole ViewState from the model and handing it to the view. Request ids passed
 * to each load come back in networkErrorRetryRequested, so a retry restarts the load that failed.
 */
package sp.app.android.screen.ranking_filters.presenter;

import android.support.annotation.NonNull;

import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.ranking_filters.RankingFiltersContract;
import sp.app.android.screen.ranking_filters.model.KeyState;
import sp.app.android.screen.ranking_filters.model.State;
import sp.app.android.screen.ranking_filters.model.ViewState;
import sp.app.android.util.CollectionUtils;
import sp.log.android.SpLog;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.utils.ObjUtils;

public class Presenter extends RestApiErrorPresenter<RankingFiltersContract.View, State, RankingFiltersContract.Model>
        implements RankingFiltersContract.Presenter {

    public static final String KEY_SCREEN_PARAMS = "KEY_SCREEN_PARAMS";

    private static final String TAG = "ranking_filters.presenter";

    /**
     * Each load is tagged with one of these ids, and the retry switch matches on them, so they
     * must stay distinct or a retry would restart the wrong load.
     */
    private static final int REQUEST_ID_LOAD_PREDICTED_RANKING = 0;
    private static final int REQUEST_ID_LOAD_KEYS = 1;
    private static final int REQUEST_ID_LOAD_RANKING = 2;

    public Presenter(PresenterReqParams requestedParams) {
        super(requestedParams);
    }

    @Override
    protected void onStart(@NonNull RankingFiltersContract.View view) {
        final RankingFiltersContract.Model model = getModel();
        if (model.isPredictedRankingEnabled()) {
            if (!model.hasPredictedRanking()) {
                model.loadPredictedRanking(REQUEST_ID_LOAD_PREDICTED_RANKING);
            }
        } else {
            if (!model.hasKeyPerformances()) {
                model.loadKeyPerformances(REQUEST_ID_LOAD_KEYS);
            }
            // The ranking is loaded only when a key is already selected and its ranking is absent;
            // with no selection there is nothing to filter by.
            if (model.hasSelectedKeyId() && !model.hasRankingForSelectedKey()) {
                model.loadRankingForSelectedKey(REQUEST_ID_LOAD_RANKING);
            }
        }
        // The state is built after the loads are started, so any loading flags they set are
        // already included in the first render.
        final ViewState currentState = createCurrentState(getModel());
        view.onStateRenderRequested(currentState);
    }

    @Override
    public void networkErrorRetryRequested(int requestId) {
        // An id matching no case falls through with no reload and no render.
        switch (requestId) {
            case REQUEST_ID_LOAD_PREDICTED_RANKING:
                SpLog.v(TAG, "networkErrorRetryRequested(): REQUEST_ID_LOAD_PREDICTED_RANKING");
                getModel().loadPredictedRanking(REQUEST_ID_LOAD_PREDICTED_RANKING);
                executeOnView(view -> view.onStateRenderRequested(createCurrentState(getModel())));
                break;
            case REQUEST_ID_LOAD_KEYS:
                SpLog.v(TAG, "networkErrorRetryRequested(): REQUEST_ID_LOAD_KEYS");
                getModel().loadKeyPerformances(REQUEST_ID_LOAD_KEYS);
                executeOnView(view -> view.onStateRenderRequested(createCurrentState(getModel())));
                break;
            case REQUEST_ID_LOAD_RANKING:
                SpLog.v(TAG, "networkErrorRetryRequested(): REQUEST_ID_LOAD_RANKING");
                getModel().loadRankingForSelectedKey(REQUEST_ID_LOAD_RANKING);
                executeOnView(view -> view.onStateRenderRequested(createCurrentState(getModel())));
                break;
        }
    }

    @Override
    public void onKeyPerformancesLoadingFinish() {
        SpLog.v(TAG, "onKeyPerformancesLoadingFinish()");
        executeOnView(view -> view.onStateRenderRequested(createCurrentState(getModel())));
    }

    @Override
    public void onRankingLoadingFinish() {
        SpLog.v(TAG, "onRankingLoadingFinish()");
        executeOnView(view -> view.onStateRenderRequested(createCurrentState(getModel())));
    }

    @Override
    public void onPredictedRankingLoadingFinish() {
        SpLog.v(TAG, "onPredictedRankingLoadingFinish()");
        executeOnView(view -> view.onStateRenderRequested(createCurrentState(getModel())));
    }

    @Override
    public void toggleKey(String id) {
        SpLog.v(TAG, "toggleKey(): id[%s]", id);

        final RankingFiltersContract.Model model = getModel();
        // The pending ranking request is cancelled first, so a ranking for the previous selection
        // is not left running once the selection changes.
        model.cancelLoadingRankingForSelectedKey();
        final String currentSelection = model.getSelectedKeyId();
        // Tapping the selected key again clears the selection without loading. For example, with
        // "a" selected, toggling "a" sets null, while toggling "b" selects "b" and loads its
        // ranking.
        if (ObjUtils.areEquals(id, currentSelection)) {
            model.setSelectedKeyId(null);
        } else {
            model.setSelectedKeyId(id);
            model.loadRankingForSelectedKey(REQUEST_ID_LOAD_RANKING);
        }
        executeOnView(view -> view.onStateRenderRequested(createCurrentState(model)));
    }

    @Override
    public void setPredictedRankingState(boolean enabled) {
        SpLog.v(TAG, "setPredictedRankingState(): enabled[%b]", enabled);

        if (enabled) {
            enablePredicatedRanking();
        } else {
            disablePredictedRanking();
        }
    }

    /**
     * Switching to predicted mode cancels both filtered-mode loads but keeps key performances and
     * the selected key in the model, so switching back can reuse them.
     */
    private void enablePredicatedRanking() {
        final RankingFiltersContract.Model model = getModel();
        model.setPredictedRankingState(true);
        model.cancelLoadingKeyPerformances();
        model.cancelLoadingRankingForSelectedKey();
        if (!model.hasPredictedRanking()) {
            model.loadPredictedRanking(REQUEST_ID_LOAD_PREDICTED_RANKING);
        }
        executeOnView(view -> view.onStateRenderRequested(createCurrentState(getModel())));
    }

    /**
     * Follows the same steps as the filtered branch of onStart, after cancelling any
     * predicted-ranking load.
     */
    private void disablePredictedRanking() {
        final RankingFiltersContract.Model model = getModel();
        model.setPredictedRankingState(false);
        model.cancelLoadingPredictedRanking();
        if (!model.hasKeyPerformances()) {
            model.loadKeyPerformances(REQUEST_ID_LOAD_KEYS);
        }
        if (model.hasSelectedKeyId() && !model.hasRankingForSelectedKey()) {
            model.loadRankingForSelectedKey(REQUEST_ID_LOAD_RANKING);
        }
        executeOnView(view -> view.onStateRenderRequested(createCurrentState(getModel())));
    }

    @Override
    public void requestRanking() {
        final RankingFiltersContract.Model model = getModel();
        if (model.isPredictedRankingEnabled()) {
            if (model.hasPredictedRanking()) {
                executeOnView(view -> view.onPredictedRankingShowRequested(model.getUserId(), model.getPredictedRanking()));
            }
        } else {
            if (model.hasRankingForSelectedKey()) {
                executeOnView(view -> view.onFilteredRankingShowRequested(model.getRankingForSelectedKey()));
            }
        }
    }

    @Override
    public void registerVerticalScrollOffset(int offset) {
        getModel().registerVerticalScrollOffset(offset);
    }

    private ViewState createCurrentState(RankingFiltersContract.Model model) {
        return model.isPredictedRankingEnabled() ? createViewStateForPredictedRanking(model) : createViewStateForFilteredRanking(model);
    }

    private ViewState createViewStateForPredictedRanking(RankingFiltersContract.Model model) {
        final ViewState.Builder builder = new ViewState.Builder();

        builder.scrollOffset(model.getRegisteredVerticalScrollOffset());

        builder.isPredictedRankingEnabled(true);
        builder.isFilteredRankingEnabled(false);

        // Predicted mode hides the key chips, so there is no loader and no key list.
        builder.areKeysLoading(false);
        builder.keys(null);

        // LOADING takes precedence over an existing result, so a reload shows the loader even if
        // an older ranking is held. NONE is used when there is neither a load nor a result.
        ViewState.Action action = ViewState.Action.NONE;
        if (model.isLoadingPredictedRanking()) {
            action = ViewState.Action.LOADING;
        } else if (model.hasPredictedRanking()) {
            action = ViewState.Action.PREDICTED;
        }
        return builder.action(action).build();
    }

    private ViewState createViewStateForFilteredRanking(RankingFiltersContract.Model model) {
        final ViewState.Builder builder = new ViewState.Builder();

        builder.scrollOffset(model.getRegisteredVerticalScrollOffset());

        builder.isPredictedRankingEnabled(false);
        // The filter section is shown only when key performances exist and the list is non-empty;
        // an empty list hides it.
        builder.isFilteredRankingEnabled(model.hasKeyPerformances() && model.getKeyPerformances().size() != 0);

        builder.areKeysLoading(model.isLoadingKeyPerformances());
        final String selectedId = model.getSelectedKeyId();
        // When key performances are absent, keys is left unset on the builder.
        if (model.hasKeyPerformances()) {
            builder.keys(ConstList.getFrom(CollectionUtils.map(model.getKeyPerformances(), source -> {
                // A key is marked selected only when its id equals the selected id; with no
                // selection (null), no chip is checked.
                final String itemId = source.getId();
                return new KeyState.Builder()
                        .id(itemId)
                        .isSelected(itemId.equals(selectedId))
                        .name(source.getName())
                        .build();
            })));
        }

        ViewState.Action action = ViewState.Action.NONE;
        if (model.isLoadingRankingForSelectedKey()) {
            action = ViewState.Action.LOADING;
        } else if (model.hasRankingForSelectedKey()) {
            // filteredUsers is set only in the FILTERED case, from the member count. For example,
            // 12 members gives 12, which the view uses for its plural title.
            builder.filteredUsers(model.getRankingForSelectedKey().getMembers().size());
            action = ViewState.Action.FILTERED;
        }
        return builder.action(action).build();
    }
}
