/*
 * Holds the player search results and paging position for the search screen, loading them over
 * REST and reporting back to its listener. loadData starts a fresh search and replaces the list
 * when the response arrives; loadMoreData fetches the page named by the previous response's Link
 * header and appends it. Both callbacks update mNextPageParams before the profiles, clear their
 * loading flag, then notify the listener, so the listener always reads settled state.
 * getCurrentState and restoreWithState carry the list, query, page cursor and scroll offset across
 * re-creation, and isLoadingData lets callers avoid overlapping page requests.
 */
package sp.app.android.screen.social_search_players.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Response;

import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.social_search_players.SocialSearchPlayersContract;
import sp.app.android.util.LinkParser;
import sp.app.android.util.ServiceProvider;
import sp.rest.android.model.BasicProfile;
import sp.rest.android.restcall.ErrorData;
import sp.rest.android.restcall.RestCall;
import sp.rest.android.restcall.RestCallback;

public class Model extends BaseNetworkModuleModel<SocialSearchPlayersContract.Model.OnModelListener>
        implements SocialSearchPlayersContract.Model {
    /**
     * Accumulated results across pages; null until the first successful response or restore.
     */
    private List<BasicProfile> mProfiles;
    private String mQuery;
    /**
     * Value of the Link header's next relation; null means the last page was reached, which is
     * what hasMoreData reports.
     */
    private String mNextPageParams;
    private boolean mIsLoadingData;
    private boolean mIsLoadingMoreData;
    /**
     * Scroll offset reported by the view, kept so a restored or re-rendered list can scroll back
     * to it.
     */
    private int mVerticalOffset = 0;

    public Model(SocialSearchPlayersContract.Model.OnModelListener listener, ServiceProvider serviceProvider) {
        super(listener, serviceProvider);
    }

    @Nullable
    @Override
    public State getCurrentState() {
        // The list is passed as is, not copied; restoreWithState makes the copy instead.
        return new State.Builder()
                .data(mProfiles)
                .query(mQuery)
                .nextPageParams(mNextPageParams)
                .verticalOffset(mVerticalOffset)
                .build();
    }

    @Override
    public void restoreWithState(@NonNull State state) {
        // Stale states are ignored entirely, leaving every field at its default so the screen
        // loads afresh.
        if (state.getMillisSinceCreation() <= getDurationInMsForModelState()) {
            mVerticalOffset = state.verticalOffset;
            mNextPageParams = state.nextPageParams;
            mQuery = state.query;
            // Copied so later page appends never change the list held by the saved state.
            mProfiles = state.data != null ? new ArrayList<>(state.data) : null;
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
        return mProfiles != null && mProfiles.size() > 0;
    }

    @Override
    public boolean hasMoreData() {
        return mNextPageParams != null;
    }

    @Override
    public List<BasicProfile> getData() {
        // Wraps the live list, so the caller sees later appends; callers check hasData first.
        return Collections.unmodifiableList(mProfiles);
    }

    @Override
    public String getQuery() {
        return mQuery;
    }

    @Override
    public void loadData(final int requestId, String query) {
        // A new search supersedes any search or page request still running.
        getRestCallRegister().cancelActive();
        // Cancelling a running page request fires its onCanceled, which does nothing, so its flag
        // must be cleared here or isLoadingData would stay true and block paging.
        mIsLoadingMoreData = false;
        mQuery = query;
        mIsLoadingData = true;
        final RestCall<List<BasicProfile>> call = getApiProvider().getProfileApi().getSearchResults(query);
        call.enqueue(getRestCallRegister(), new RestCallback<List<BasicProfile>>() {
            @Override
            public void onSuccess(RestCall<List<BasicProfile>> restCall, Response<List<BasicProfile>> response) {
                // Cleared only on success, so the old results stay available until the new ones
                // arrive and survive a failed search.
                mProfiles = null;
                processLinks(response);
                processData(response);
                mIsLoadingData = false;
                getListener().onDataLoadingFinish(true);
            }

            @Override
            public void onError(RestCall<List<BasicProfile>> restCall, ErrorData error) {
                mIsLoadingData = false;
                getListener().onDataLoadingFinish(false);
                getListener().onError(requestId, error);
            }

            @Override
            public void onCanceled(RestCall<List<BasicProfile>> restCall) {
            }
        });
    }

    @Override
    public void loadMoreData(final int requestId) {
        // Nothing here cancels or checks for an active request; the presenter only calls this when
        // isLoadingData is false and a next page exists.
        mIsLoadingMoreData = true;
        final RestCall<List<BasicProfile>> call = getApiProvider().getProfileApi().getMoreSearchResults(mNextPageParams);
        call.enqueue(getRestCallRegister(), new RestCallback<List<BasicProfile>>() {
            @Override
            public void onSuccess(RestCall<List<BasicProfile>> restCall, Response<List<BasicProfile>> response) {
                // Links are read first so hasMoreData is already current when the listener
                // rebuilds the list.
                processLinks(response);
                processData(response);
                mIsLoadingMoreData = false;

                getListener().onMoreDataLoadingFinish(true);
            }

            @Override
            public void onError(RestCall restCall, ErrorData error) {
                mIsLoadingMoreData = false;

                getListener().onMoreDataLoadingFinish(false);
                getListener().onError(requestId, error);
            }

            @Override
            public void onCanceled(RestCall<List<BasicProfile>> restCall) {
            }
        });
    }

    @Override
    public boolean isLoadingData() {
        return mIsLoadingData || mIsLoadingMoreData;
    }

    @Override
    public void registerVerticalOffset(int offset) {
        mVerticalOffset = offset;
    }

    @Override
    public int getRegisteredVerticalOffset() {
        return mVerticalOffset;
    }

    private void processLinks(Response<List<BasicProfile>> response) {
        String linksHeader = response.headers().get("Link");
        LinkParser linkParser = new LinkParser();
        linkParser.parse(linksHeader);
        // When the header has no next relation the cursor is reset, which hides the load-more
        // footer.
        if (linkParser.has(LinkParser.Relation.NEXT)) {
            mNextPageParams = linkParser.get(LinkParser.Relation.NEXT);
        } else {
            mNextPageParams = null; // no more data :(
        }
    }

    private void processData(Response<List<BasicProfile>> response) {
        List<BasicProfile> profiles = response.body();
        if (profiles != null) {
            // A null body adds nothing but still keeps the list, so a page with no body leaves the
            // results unchanged.
            if (mProfiles == null) {
                mProfiles = new ArrayList<>();
            }
            mProfiles.addAll(profiles);
        }
    }
}
