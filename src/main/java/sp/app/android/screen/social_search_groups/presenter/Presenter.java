/*
 * Drives the group search screen: on start it renders the model's cached results or begins a
 * search for all groups, and it turns the model's finish callbacks into view calls. Searches and
 * page requests carry request ids so a failed network call can be retried the same way. Each
 * render builds a fresh GroupsState from the model's list, paging flag and stored scroll offset.
 */
package sp.app.android.screen.social_search_groups.presenter;

import android.support.annotation.NonNull;

import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.social_search_groups.SocialSearchGroupsContract;
import sp.app.android.screen.social_search_groups.model.GroupsState;
import sp.app.android.screen.social_search_groups.model.State;

public class Presenter extends RestApiErrorPresenter<SocialSearchGroupsContract.View, State, SocialSearchGroupsContract.Model>
		implements SocialSearchGroupsContract.Presenter {

	/**
	 * Request ids passed to the model and returned with its errors; networkErrorRetryRequested
	 * switches on them.
	 */
	private static final int REQUEST_ID_LOAD_DATA = 0;
	private static final int REQUEST_ID_LOAD_MORE = 1;

	private static final String REQUEST_ALL_QUERY = "";

	public Presenter(PresenterReqParams requestedParams) {
		super(requestedParams);
	}

	@Override
	protected void onStart(@NonNull SocialSearchGroupsContract.View view) {
		SocialSearchGroupsContract.Model model = getModel();
		if (model.hasData()) {
			//no need to load
			view.onDataRenderRequested(getGroupsState());
		} else {
			view.onDataLoadingStateChanged(true);
			model.loadData(REQUEST_ID_LOAD_DATA, REQUEST_ALL_QUERY);
		}
	}

	@Override
	public void networkErrorRetryRequested(int requestId) {
		switch (requestId) {
			case REQUEST_ID_LOAD_DATA:
				// Retries with the last query, falling back to the all-groups query when none was
				// recorded.
				requestSearch(getModel().getQuery() == null ? REQUEST_ALL_QUERY : getModel().getQuery());
				break;
			case REQUEST_ID_LOAD_MORE:
				loadMoreData();
				break;
		}
	}

	@Override
	public void onDataLoadingFinish(boolean result) {
		executeOnView(view -> {
			view.onDataLoadingStateChanged(false);
			SocialSearchGroupsContract.Model model = getModel();
			// Failure, non-empty results and empty results each get their own view call.
			if (!result) {
				view.onNoDateShowRequested();
			} else if (model.hasData()) {
				view.onDataRenderRequested(getGroupsState());
			} else {
				view.onEmptyStateShowRequested();
			}
		});
	}

	@Override
	public void onMoreDataLoadingFinish(boolean result) {
		// Re-renders whatever the model holds, so after a failed page request the existing list is
		// shown again.
		executeOnView(view -> view.onDataRenderRequested(getGroupsState()));
	}

	@Override
	public void requestSearch(String query) {
		executeOnView(view -> view.onDataLoadingStateChanged(true));
		getModel().loadData(REQUEST_ID_LOAD_DATA, query.length() == 0 ? REQUEST_ALL_QUERY : query);
	}

	@Override
	public void loadMoreData() {
		executeOnView(view -> {
			final SocialSearchGroupsContract.Model model = getModel();
			// Skips the request while any load is running, which prevents duplicate page requests
			// from repeated calls, and also when no next-page link exists.
			if (!model.isLoadingData() && model.hasMoreData()) {
				model.loadMoreData(REQUEST_ID_LOAD_MORE);
			}
		});
	}

	@Override
	public void registerVerticalOffset(int verticalOffset) {
		getModel().registerVerticalOffset(verticalOffset);
	}

	private GroupsState getGroupsState() {
		SocialSearchGroupsContract.Model model = getModel();
		return new GroupsState.Builder()
				.hasMoreData(model.hasMoreData())
				.groups(model.getData())
				.verticalOffset(model.getRegisteredVerticalOffset())
				.build();

	}
}
