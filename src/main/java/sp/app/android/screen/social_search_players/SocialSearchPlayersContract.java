/*
 * Declares the View, Presenter and Model roles of the player search screen. The presenter takes
 * searches, scroll offsets and paging requests from the view and drives the model. It hears back
 * through Model.OnModelListener, which it extends, and then tells the view what to show.
 */
package sp.app.android.screen.social_search_players;

import java.util.List;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.social_search_players.model.PlayersState;
import sp.app.android.screen.social_search_players.model.State;
import sp.rest.android.model.BasicProfile;

public interface SocialSearchPlayersContract {

    interface View extends BaseView, RestApiErrorView {

        void onDataRenderRequested(PlayersState state);

        void onDataLoadingStateChanged(boolean isLoading);

        void onNoDateShowRequested();

        void onEmptyStateShowRequested();
    }

    interface Presenter
            extends BasePresenter<View, State, Model>,
            Model.OnModelListener {

        void registerVerticalOffset(int verticalOffset);

        void requestSearch(String playerName);

        void loadMoreData();
    }

    interface Model
            extends BaseModel<State> {

        interface OnModelListener
                extends OnRestApiErrorListener {

            /**
             * Callbacks for the end of a first-page load and of a further-page load, respectively.
             */
            void onDataLoadingFinish(boolean noData);

            void onMoreDataLoadingFinish(boolean hasMoreData);
        }

        String getQuery();

        List<BasicProfile> getData();

        boolean hasData();

        boolean hasMoreData();

        boolean isLoadingData();

        int getRegisteredVerticalOffset();

        /**
         * Loading is page based: loadData takes a page and a query, while loadMoreData takes only
         * the next page number.
         */
        void loadData(int page, String query);

        void loadMoreData(int nextPage);

        void registerVerticalOffset(int verticalOffset);
    }
}
