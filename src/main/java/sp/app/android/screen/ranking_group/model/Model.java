/*
 * Network-backed model for the ranking-group screen. It fetches the ranking list through the plain
 * or the ghost endpoint, stores it in mData and reports each finish to the listener, which is the
 * presenter. It also holds the scroll offset the presenter registers. Both values go into a State
 * snapshot and come back from it while that snapshot is still fresh.
 */
package sp.app.android.screen.ranking_group.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import retrofit2.Response;

import sp.app.android.R;
import sp.app.android.manager.UserDataStorage;
import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.ranking_group.RankingGroupContract;
import sp.app.android.util.ScrollPosition;
import sp.app.android.util.ServiceProvider;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.RankingGroupItem;
import sp.rest.android.model.UserRole;
import sp.rest.android.restcall.ErrorData;
import sp.rest.android.restcall.RestCall;
import sp.rest.android.restcall.RestCallback;
import sp.rest.android.utils.ObjUtils;

public class Model extends BaseNetworkModuleModel<RankingGroupContract.Model.OnModelListener> implements RankingGroupContract.Model {

    /**
     * Null means no load has succeeded and nothing was restored. After a successful load it is
     * never null, only possibly empty.
     */
    private ConstList<RankingGroupItem> mData = null;

    private ScrollPosition mVerticalScrollOffset = null;

    public Model( OnModelListener listener, ServiceProvider services ) {
        super( listener, services );
    }

    /**
     * Snapshot of the list and scroll offset, rebuilt on each call.
     */
    @Nullable
    @Override
    public State getCurrentState() {
        return new State.Builder()
                .data( mData )
                .verticalOffset( mVerticalScrollOffset )
                .build();
    }

    @Override
    public void restoreWithState( @NonNull State state ) {
        // A state older than the base class's allowed duration is dropped, so hasData stays false
        // and the presenter loads fresh data rather than showing a stale list.
        if( state.getMillisSinceCreation() <= getDurationInMsForModelState() ) {
            mVerticalScrollOffset = state.verticalOffset;
            mData = state.data;
        }
    }

    @Override
    public void onDestroy() {
        // Cancels any pending request so no callback reaches the listener after destruction.
        getRestCallRegister().cancelActive();
    }

    @Override
    public void ping() {
        super.ping();
    }

    @Override
    public boolean hasData() {
        return mData != null;
    }

    @Override
    public void loadData( int requestId ) {
        // Plain users get the ranking through this call; the ghost path uses a team id instead.
        RestCall<ConstList<RankingGroupItem>> call = getApiProvider().getRankingApi().getGroupsRanking( null );
        call.enqueue( getRestCallRegister(), new RestCallback<ConstList<RankingGroupItem>>() {
            @Override
            public void onSuccess( RestCall<ConstList<RankingGroupItem>> call, Response<ConstList<RankingGroupItem>> response ) {
                // A null body becomes an empty list, so a success always leaves hasData true. An
                // empty list then leads the presenter to show the category mode with a
                // placeholder.
                mData = ObjUtils.valueOrDefault( response.body(), ConstList::empty );
                getListener().onDataLoadFinish( true );
            }

            @Override
            public void onError( RestCall call, ErrorData errorData ) {
                // The finish callback comes before onError, so the presenter first renders a
                // no-data or stale-data view and the error handler then reacts with the same
                // requestId, which later drives the retry.
                getListener().onDataLoadFinish( false );
                getListener().onError( requestId, errorData );
            }

            // A cancelled call tells the listener nothing, so whatever view was last rendered
            // stays.
            @Override
            public void onCanceled( RestCall<ConstList<RankingGroupItem>> call ) {
                // doNothing
            }
        } );
    }

    @Override
    public ConstList<RankingGroupItem> getData() {
        return mData;
    }

    @Override
    public void loadDataAsGhost( int requestId ) {
        // Same flow as loadData, but the request is scoped to the team returned by the user
        // storage's getGhostSubordinatesTeam.
        RestCall<ConstList<RankingGroupItem>> call = getApiProvider().getRankingApi().getGroupsRankingAsGhost( getSubordinatesTeamId(), null );
        call.enqueue( getRestCallRegister(), new RestCallback<ConstList<RankingGroupItem>>() {
            @Override
            public void onSuccess( RestCall<ConstList<RankingGroupItem>> call, Response<ConstList<RankingGroupItem>> response ) {
                mData = ObjUtils.valueOrDefault( response.body(), ConstList::empty );
                getListener().onDataLoadFinish( true );
            }

            @Override
            public void onError( RestCall<ConstList<RankingGroupItem>> call, ErrorData errorData ) {
                getListener().onDataLoadFinish( false );
                getListener().onError( requestId, errorData );
            }

            @Override
            public void onCanceled( RestCall<ConstList<RankingGroupItem>> call ) {
                // doNothing
            }
        } );
    }

    @Override
    public void registerVerticalOffset( ScrollPosition offset ) {
        mVerticalScrollOffset = offset;
    }

    @Override
    public ScrollPosition getRegisteredVerticalOffset() {
        return mVerticalScrollOffset;
    }

    public UserDataStorage getUserDataStorage() {
        // Fetches the user storage from the service provider by its resource id and casts it.
        return (UserDataStorage) getServiceProvider().getService( R.id.module_user_data_storage );
    }

    @Override
    public boolean isUserAGhost() {
        return getUserDataStorage().getCurrentRole() == UserRole.GHOST;
    }

    private String getSubordinatesTeamId() {
        return getUserDataStorage().getGhostSubordinatesTeam().getId();
    }

}
