/*
 * Drives the group statistics screen. On start it passes the group id to the model and the title
 * to the view, then either renders data the model already holds or shows the loader and requests
 * it. Load completion and retries from the error UI both come back here and update the view
 * through executeOnView.
 */
package sp.app.android.screen.profile_group_statistics.presenter;

import android.support.annotation.NonNull;

import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.profile_group_statistics.ProfileGroupStatisticsContract;
import sp.app.android.screen.profile_group_statistics.ProfileGroupStatisticsContract.Model;
import sp.app.android.screen.profile_group_statistics.ProfileGroupStatisticsContract.View;
import sp.app.android.screen.profile_group_statistics.model.State;

public class Presenter extends RestApiErrorPresenter<View, State, Model>
        implements ProfileGroupStatisticsContract.Presenter {

    /**
     * Passed with each request so that a failure can be matched back to the retry case below.
     */
    private static final int REQUEST_ID_GET_COMPARE_DATA    = 0;

    public static final String KEY_GROUP_TITLE = "KEY_ITEM_TITLE";
    public static final String KEY_GROUP_ID = "KEY_ITEM_ID";

    public Presenter(PresenterReqParams requestedParams) {
        super(requestedParams);
    }

    @Override
    protected void onStart(@NonNull View view) {
        Model model = getModel();
        model.setGroupId((String) getRequestedParams().getParam(KEY_GROUP_ID));
        // Data restored from a saved State is rendered directly, with no request.
        if (model.hasGroupComapreData()) {
            view.getGroupName((String) getRequestedParams().getParam(KEY_GROUP_TITLE));
            view.onGroupCompareDataRenderRequested(model.getCompareGroupData());
        } else {
            view.onGroupCompareDataLoadingStateChanged(true);
            view.getGroupName((String) getRequestedParams().getParam(KEY_GROUP_TITLE));
            model.getUserGroupCompareData(REQUEST_ID_GET_COMPARE_DATA);
        }
    }

    @Override
    public void networkErrorRetryRequested(int requestId) {
        switch (requestId) {
            case REQUEST_ID_GET_COMPARE_DATA:
                executeOnView(view -> view.onGroupCompareDataLoadingStateChanged(true));
                getModel().getUserGroupCompareData(REQUEST_ID_GET_COMPARE_DATA);
                break;
        }
    }

    @Override
    public void onGroupComapreDataLoadingFinish() {
        executeOnView(view -> {
            // The loader is hidden after both success and failure, but data is rendered only when
            // the model kept a result.
            view.onGroupCompareDataLoadingStateChanged(false);
            Model model = getModel();
            if (model.hasGroupComapreData()) {
                view.onGroupCompareDataRenderRequested(model.getCompareGroupData());
            }
        });
    }
}
