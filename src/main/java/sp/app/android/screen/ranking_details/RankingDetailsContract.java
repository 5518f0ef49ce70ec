/*
 * Declares the view, model and presenter contract of a ranking details screen: the view renders a
 * list of ranker items together with a scroll position, the model holds State and stores and
 * returns a vertical scroll offset, and the presenter receives model callbacks as its
 * OnModelListener and takes scroll offsets from the view.
 */
package sp.app.android.screen.ranking_details;

import java.util.List;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.ranking_details.model.Item;
import sp.app.android.screen.ranking_details.model.State;
import sp.app.android.util.ScrollPosition;

public interface RankingDetailsContract {
    interface View extends BaseView, RestApiErrorView {
        void onStateRenderRequested(List<Item> rankers, ScrollPosition verticalOffset);
    }

    interface Model extends BaseModel<State> {

        interface OnModelListener extends OnRestApiErrorListener {}

        String getCurrentUserId();

        void registerVerticalOffset(ScrollPosition verticalOffset);

        ScrollPosition getRegisteredVerticalOffset();

        boolean isUserAGhost();
    }

    interface Presenter extends BasePresenter<View, State, Model>, Model.OnModelListener {

        void registerVerticalOffset(ScrollPosition verticalOffset);

    }
}
