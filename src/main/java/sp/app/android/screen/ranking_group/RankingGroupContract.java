/*
 * MVP contract for the ranking-group screen. The View renders a ViewState and opens category or
 * group details. The Presenter takes model callbacks and forwards scroll offsets and detail
 * requests. The Model loads the ranking list through a normal or a ghost request, then holds the
 * list and the scroll offset.
 */
package sp.app.android.screen.ranking_group;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.ranking_group.model.State;
import sp.app.android.screen.ranking_group.model.ViewState;
import sp.app.android.util.ScrollPosition;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.RankingGroupItem;

public interface RankingGroupContract {

    interface View extends BaseView, RestApiErrorView {

        /**
         * Called with loading, category-list, group-list or no-data states, which the presenter
         * builds.
         */
        void onViewStateRenderRequested( ViewState state );

        /**
         * Gets the whole ranking list plus the chosen category id, so the next screen can show
         * that category without loading again.
         */
        void onCategoryDetailsShowRequested( ConstList<RankingGroupItem> data, String categoryId );

        void onCategoryGroupDetailsShowRequested( String groupId );

    }

    interface Presenter extends BasePresenter<View, State, Model>, Model.OnModelListener {

        void registerVerticalOffset( ScrollPosition offset );

        void requestCategoryDetails( String id );

        void requestGroupDetails( String id );

    }

    interface Model extends BaseModel<State> {

        interface OnModelListener extends OnRestApiErrorListener {

            /**
             * Called with false before the listener's onError on a failed load, and with true
             * after data is stored.
             */
            void onDataLoadFinish( boolean success );

        }

        void loadData( int requestId );

        void loadDataAsGhost( int requestId );

        ConstList<RankingGroupItem> getData();

        boolean hasData();

        void registerVerticalOffset( ScrollPosition offset );

        ScrollPosition getRegisteredVerticalOffset();

        boolean isUserAGhost();

    }

}
