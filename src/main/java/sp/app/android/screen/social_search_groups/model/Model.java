/*
 * Holds the search results for the group search screen and fetches them page by page over REST.
 * loadData starts a fresh search, clears the previous results on success and records the next-page
 * link from the response's Link header; loadMoreData uses that link to append the following page.
 * Both report completion to the listener, then any error with the caller's request id. The fields
 * are captured into a State and restored from it, so results, query, paging link and scroll offset
 * survive a recreation.
 */
package sp.app.android.screen.social_search_groups.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Response;

import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.social_search_groups.SocialSearchGroupsContract;
import sp.app.android.util.LinkParser;
import sp.app.android.util.ServiceProvider;
import sp.rest.android.model.Group;
import sp.rest.android.restcall.ErrorData;
import sp.rest.android.restcall.RestCall;
import sp.rest.android.restcall.RestCallback;

public class Model extends BaseNetworkModuleModel<SocialSearchGroupsContract.Model.OnModelListener>
		implements SocialSearchGroupsContract.Model {

	private List<Group> mGroups;
	/**
	 * Next-page link from the last response's Link header; null means there is no further page,
	 * which is what hasMoreData checks.
	 */
	private String mNextPageParams;
	/**
	 * Loading flags are set when a request starts and cleared in onSuccess or onError;
	 * isLoadingData reports true while either is set.
	 */
	private boolean mIsLoadingData;
	private boolean mIsLoadingMoreData;
	private String mQuery;
	private int mVerticalOffset = 0;

	public Model(SocialSearchGroupsContract.Model.OnModelListener onModelListener, ServiceProvider serviceProvider) {
		super(onModelListener, serviceProvider);
	}

	@Nullable
	@Override
	public State getCurrentState() {

		return new State.Builder()
				.data(mGroups)
				.query(mQuery)
				.nextPageParams(mNextPageParams)
				.verticalOffset(mVerticalOffset)
				.build();
	}

	@Override
	public void restoreWithState(@NonNull State state) {
		// A state older than the model's allowed duration is ignored, leaving the current fields
		// untouched.
		if (state.getMillisSinceCreation() <= getDurationInMsForModelState()) {
			mVerticalOffset = state.verticalOffset;
			mNextPageParams = state.nextPageParams;
			mQuery = state.query;
			// The restored list is copied so later appends from processData do not change the list
			// held by the State.
			mGroups = state.data != null ? new ArrayList<>(state.data) : null;
		}
	}

	@Override
	public void onDestroy() {
		getRestCallRegister().cancelActive();
	}

	@Override
	public void ping() {
		super.ping();
	}

	@Override
	public boolean hasData() {
		return mGroups != null && mGroups.size() > 0;
	}

	@Override
	public boolean hasMoreData() {
		return mNextPageParams != null;
	}

	@Override
	public List<Group> getData() {
		return Collections.unmodifiableList(mGroups);
	}

	@Override
	public String getQuery() {
		return new String(mQuery);
	}

	@Override
	public void loadData(int requestId, String query) {
		// A new search supersedes any search or page request still running.
		getRestCallRegister().cancelActive();
		mIsLoadingMoreData = false;
		mQuery = query;
		mIsLoadingData = true;
		RestCall<List<Group>> call = getApiProvider().getGroupApi()
				.getSearchResults(query);
		call.enqueue(getRestCallRegister(), new RestCallback<List<Group>>() {
			@Override
			public void onSuccess(RestCall<List<Group>> call, Response<List<Group>> response) {
				// Dropping the old list first makes processData start a new list, so a new search
				// replaces the results instead of appending to them.
				mGroups = null;
				processLinks(response);
				processData(response);
				mIsLoadingData = false;
				getListener().onDataLoadingFinish(true);
			}

			@Override
			public void onError(RestCall<List<Group>> call, ErrorData errorData) {
				mIsLoadingData = false;
				getListener().onDataLoadingFinish(false);
				// Finish is reported before the error, so the listener ends the loading state
				// before it receives the error.
				getListener().onError(requestId, errorData);
			}

			@Override
			public void onCanceled(RestCall<List<Group>> call) {

			}
		});
	}

	@Override
	public void loadMoreData(int requestId) {
		// Requests the page named by mNextPageParams and appends it; the presenter calls this only
		// when hasMoreData is true and no load is running.
		mIsLoadingMoreData = true;
		RestCall<List<Group>> call = getApiProvider().getGroupApi()
				.getMoreSearchResults(mNextPageParams);
		call.enqueue(getRestCallRegister(), new RestCallback<List<Group>>() {
			@Override
			public void onSuccess(RestCall<List<Group>> call, Response<List<Group>> response) {
				processLinks(response);
				processData(response);
				mIsLoadingMoreData = false;
				getListener().onMoreDataLoadingFinish(true);
			}

			@Override
			public void onError(RestCall call, ErrorData errorData) {
				mIsLoadingMoreData = false;
				getListener().onMoreDataLoadingFinish(false);
				getListener().onError(requestId, errorData);
			}

			@Override
			public void onCanceled(RestCall<List<Group>> call) {

			}
		});
	}

	@Override
	public boolean isLoadingData() {
		return mIsLoadingData || mIsLoadingMoreData;
	}

	@Override
	public void registerVerticalOffset(int verticalOffset) {
		mVerticalOffset = verticalOffset;
	}

	@Override
	public int getRegisteredVerticalOffset() {
		return mVerticalOffset;
	}

	private void processLinks(Response<List<Group>> response) {
		String link = response.headers().get("Link");
		LinkParser linkParser = new LinkParser();
		linkParser.parse(link);
		// Without a next relation the link is cleared, which ends paging for this query.
		if (linkParser.has(LinkParser.Relation.NEXT)) {
			mNextPageParams = linkParser.get(LinkParser.Relation.NEXT);
		} else {
			mNextPageParams = null;
		}
	}

	private void processData(Response<List<Group>> response) {
		List<Group> data = response.body();
		if (data != null) {
			if (mGroups == null) {
				mGroups = new ArrayList<>();
			}
			mGroups.addAll(data);
		}
	}

}
