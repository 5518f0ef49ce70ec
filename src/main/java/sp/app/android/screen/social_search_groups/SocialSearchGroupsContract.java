/*
 * Declares the three roles of the group search screen: the model holds the searched groups and
 * paging state, the presenter drives it and receives its finish and error callbacks through
 * OnModelListener, and the view receives loading, empty, failure and render requests.
 */
package sp.app.android.screen.social_search_groups;

import java.util.List;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.social_search_groups.model.GroupsState;
import sp.app.android.screen.social_search_groups.model.State;
import sp.rest.android.model.Group;

public interface SocialSearchGroupsContract {

	interface Model extends BaseModel<State> {
		interface OnModelListener extends OnRestApiErrorListener {
			/**
			 * A false result means the request failed; the error details arrive separately through
			 * onError.
			 */
			void onDataLoadingFinish(boolean result);
			void onMoreDataLoadingFinish(boolean result);
		}

		boolean hasData();
		boolean hasMoreData();
		List<Group> getData();
		String getQuery();
		void loadData(int requestId, String query);
		void loadMoreData(int requestId);
		boolean isLoadingData();

		/**
		 * Scroll position kept by the model so a rebuilt list can be put back where it was.
		 */
		void registerVerticalOffset(int verticalOffset);
		int getRegisteredVerticalOffset();
	}

	interface View extends BaseView, RestApiErrorView {
		void onDataLoadingStateChanged(boolean isLoading);
		void onNoDateShowRequested();
		void onEmptyStateShowRequested();
		void onDataRenderRequested(GroupsState state);
	}

	interface Presenter extends BasePresenter<View, State, Model>, Model.OnModelListener {
		void requestSearch(String query);
		void loadMoreData();
		void registerVerticalOffset(int verticalOffset);
	}
}
