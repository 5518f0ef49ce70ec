/*
 * Presenter for the ranking-group screen. onStart chooses one of two paths. If launch params are
 * present, it renders that category's groups straight from them. If not, it reuses the model's
 * list or starts a plain or ghost load and shows a loading state first. Each load passes a request
 * id. The model returns it on error, so networkErrorRetryRequested repeats the same kind of load.
 * When a load finishes, refreshView turns the model's list into a ViewState. No list gives
 * UNKNOWN, exactly one category gives GROUPS, and any other count gives CATEGORIES. Detail
 * requests go straight to the view; category details carry the whole list along.
 */
package sp.app.android.screen.ranking_group.presenter;

import android.support.annotation.NonNull;

import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.ranking_group.RankingGroupContract;
import sp.app.android.screen.ranking_group.model.CategoryItemState;
import sp.app.android.screen.ranking_group.model.GroupItemState;
import sp.app.android.screen.ranking_group.model.ScreenParams;
import sp.app.android.screen.ranking_group.model.State;
import sp.app.android.screen.ranking_group.model.ViewState;
import sp.app.android.util.CollectionUtils;
import sp.app.android.util.ScrollPosition;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.RankingGroupItem;
import sp.rest.android.model.RankingGroupItemGroup;

public class Presenter extends RestApiErrorPresenter<RankingGroupContract.View, State, RankingGroupContract.Model>
        implements RankingGroupContract.Presenter {

    /**
     * Must match the key RankingGroupRunner uses for ScreenParams.
     */
    public static final String KEY_PARAMS = "KEY_PARAMS";

    /**
     * Request ids travel with each load and come back with errors, so a retry repeats the same
     * kind of load.
     */
    private static final int REQUEST_ID_LOAD_DATA = 0;
    private static final int REQUEST_ID_LOAD_DATA_AS_GHOST = 1;

    public Presenter( PresenterReqParams requestedParams ) {
        super( requestedParams );
    }

    @Override
    protected void onStart( @NonNull RankingGroupContract.View view ) {
        // With params the model is never asked to load; the view shows only the category named in
        // them.
        if( hasParam( KEY_PARAMS ) ) {
            onStartWithStaticData( view );
        } else {
            onStartWithDataLoad( view );
        }
    }

    private void onStartWithStaticData( RankingGroupContract.View view ) {
        final ScreenParams params = getRequestedParam( KEY_PARAMS );
        // Picks the first list entry whose category id equals the one in the params.
        final RankingGroupItem item = CollectionUtils.first( params.data, element -> element.getCategoryId().equals( params.categoryId ) );

        view.onViewStateRenderRequested( createViewStateForGroupData( item ) );
    }

    @Override
    public void networkErrorRetryRequested( int requestId ) {
        // Any other id is ignored, so no loading state is shown and no load starts.
        switch( requestId ) {
            case REQUEST_ID_LOAD_DATA:
                executeOnView( view -> view.onViewStateRenderRequested( createViewStateForDataLoading() ) );
                getModel().loadData( REQUEST_ID_LOAD_DATA );
                break;
            case REQUEST_ID_LOAD_DATA_AS_GHOST:
                executeOnView( view -> view.onViewStateRenderRequested( createViewStateForDataLoading() ) );
                getModel().loadDataAsGhost( REQUEST_ID_LOAD_DATA_AS_GHOST );
                break;
        }
    }

    private void onStartWithDataLoad( @NonNull RankingGroupContract.View view ) {
        final RankingGroupContract.Model model = getModel();
        // True after an earlier load or a fresh state restore. It renders at once with no request
        // and treats the data as valid.
        if( model.hasData() ) {
            refreshView( true );
        } else {
            // Ghost users load through the subordinates-team endpoint; both branches show the
            // loading state before the request goes out.
            if( model.isUserAGhost() ){
                view.onViewStateRenderRequested( createViewStateForDataLoading() );
                model.loadDataAsGhost( REQUEST_ID_LOAD_DATA_AS_GHOST );
            } else {
                view.onViewStateRenderRequested( createViewStateForDataLoading() );
                model.loadData( REQUEST_ID_LOAD_DATA );
            }
        }
    }

    private ViewState createViewStateForGroupData( RankingGroupItem item ) {
        final ConstList<GroupItemState> groups = mapIntoGroups( item );
        return new ViewState.Builder()
                .mode( ViewState.Mode.GROUPS )
                .isDataLoading( false )
                .categoryName( item.getCategoryName() )
                .groups( groups )
                .showPlaceholder( groups.size() == 0 )
                .verticalOffset( getModel().getRegisteredVerticalOffset() )
                .build();
    }

    private ViewState createViewStateForCategoriesData( boolean isDataValid ) {
        final RankingGroupContract.Model model = getModel();
        final ConstList<CategoryItemState> categories = mapIntoCategories( model.getData() );
        return new ViewState.Builder()
                .mode( ViewState.Mode.CATEGORIES )
                .isDataLoading( false )
                .showPlaceholder( isDataValid && categories.size() == 0 )
                .categories( categories )
                .verticalOffset( model.getRegisteredVerticalOffset() )
                .build();
    }

    /**
     * Sets no offset or lists; only the loading flag and the UNKNOWN mode.
     */
    private ViewState createViewStateForDataLoading() {
        return new ViewState.Builder()
                .mode( ViewState.Mode.UNKNOWN )
                .isDataLoading( true )
                .build();
    }

    @Override
    public void onDataLoadFinish( boolean success ) {
        // success is false only after an error, so placeholders stay off while the error handler
        // shows its own feedback.
        refreshView( success );
    }

    @Override
    public void registerVerticalOffset( ScrollPosition offset ) {
        // Stored in the model so it ends up in the saved State and later ViewStates.
        getModel().registerVerticalOffset( offset );
    }

    @Override
    public void requestCategoryDetails( String id ) {
        // Passes the model's whole list, which the next screen receives as ScreenParams data.
        executeOnView( view -> view.onCategoryDetailsShowRequested( getModel().getData(), id ) );
    }

    @Override
    public void requestGroupDetails( String id ) {
        executeOnView( view -> view.onCategoryGroupDetailsShowRequested( id ) );
    }

    private void refreshView( boolean isDataValid ) {
        executeOnView( view->{
            final ConstList<RankingGroupItem> data = getModel().getData();
            // Null only when nothing has loaded. On a failure isDataValid is false, so no
            // placeholder is shown.
            if( data == null ) {
                view.onViewStateRenderRequested( new ViewState.Builder()
                        .mode( ViewState.Mode.UNKNOWN )
                        .showPlaceholder( isDataValid )
                        .build() );
            } else if( data.size() == 1 ) {
                view.onViewStateRenderRequested( createViewStateForGroupData( data.get( 0 ) ) );
            } else {
                view.onViewStateRenderRequested( createViewStateForCategoriesData( isDataValid ) );
            }
        } );
    }

    private ConstList<GroupItemState> mapIntoGroups( RankingGroupItem data ) {
        // Maps each group of the item through mapGroup, keeping their order, into an immutable
        // list.
        return ConstList.getFrom( CollectionUtils.map( data.getGroups(), this::mapGroup ) );
    }

    private ConstList<CategoryItemState> mapIntoCategories( ConstList<RankingGroupItem> data ) {
        return ConstList.getFrom( CollectionUtils.map( data, this::mapCategory ) );
    }

    private GroupItemState mapGroup( RankingGroupItemGroup item ) {
        return new GroupItemState.Builder()
                .index( item.getPosition() )
                .experience( item.getGroupXp() )
                .name( item.getGroupName() )
                .users( item.getMemberCount() )
                .id( item.getGroupId() )
                .build();
    }

    private CategoryItemState mapCategory( RankingGroupItem item ) {
        return new CategoryItemState.Builder()
                .id( item.getCategoryId() )
                .groups( item.getGroups().size() )
                .name( item.getCategoryName() )
                .build();
    }

}
