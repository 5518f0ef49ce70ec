/*
 * Declares the season-end screen's presenter, model and view with no members beyond the base
 * interfaces. The only addition is OnResultListener, a callback that reports a confirmation
 * together with the DialogRequestId the dialog was shown with.
 */
package sp.app.android.screen.ranking_season_end;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.mvp.base.DialogRequestId;
import sp.app.android.screen.ranking_season_end.model.State;

public interface RankingSeasonEndContract {
    interface Presenter extends BasePresenter<View, State, Model>, Model.OnModelListener {
    }

    interface Model extends BaseModel<State> {
        interface OnModelListener {
        }
    }

    interface View extends BaseView {
        interface OnResultListener {
            void onDialogConfirmed(DialogRequestId dialogRequestId);
        }
    }
}
