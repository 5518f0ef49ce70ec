/*
 * Drives the map point screen from the PointState passed when the screen was launched. On each
 * start it picks one of the view's four show methods and passes along the scroll offset kept in
 * the model. Register and query calls go straight to the model, and close asks the view to close.
 */
package sp.app.android.screen.map_point.presenter;

import android.support.annotation.NonNull;

import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.map.model.PointState;
import sp.app.android.screen.map_point.MapPointContract;
import sp.app.android.screen.map_point.model.State;

/**
 * Presenter for map point screen
 */
public class Presenter extends RestApiErrorPresenter<MapPointContract.View, State, MapPointContract.Model>
                       implements MapPointContract.Presenter {

    /**
     * Key under which MapPointRunner passes the PointState and getPointState reads it.
     */
    public static final String PARAM_POINT_STATE = "PARAM_POINT_STATE";

    public Presenter(@NonNull final PresenterReqParams requestedParams) {
        super(requestedParams);
    }

    @Override
    protected void onStart(@NonNull final MapPointContract.View view) {
        // Read from the model, so a restored screen scrolls back to where it was.
        final int verticalScrollOffset = getModel().getRegisteredVerticalScrollOffset();
        final PointState pointState = getPointState();

        // Ghost points take the ghost view whatever their level.
        if (pointState.isGhost) {
            view.onGhostPointStateShowRequested(pointState, verticalScrollOffset);
        } else {
            switch (pointState.level) {
                case PLAYER_PAST:
                    view.onPastPointStateShowRequested(pointState, verticalScrollOffset);
                    break;
                case PLAYER_CURRENT:
                // Finished points share the current-point view.
                case PLAYER_FINISHED:
                    view.onCurrentPointStateShowRequested(pointState, verticalScrollOffset);
                    break;
                case PLAYER_NEXT:
                    view.onNextPointStateShowRequested(pointState, verticalScrollOffset);
                    break;
                default:
                    // Any other level has no matching view call, so start fails.
                    throw new IllegalArgumentException();
            }
        }

    }

    @Override
    public void registerVerticalScrollOffset(final int value) {
        getModel().registerVerticalScrollOffset(value);
    }

    @Override
    public boolean isDescriptionExpanded() {
        return getModel().isDescriptionExpanded();
    }

    @Override
    public void registerDescriptionState(final boolean isExpanded) {
        getModel().registerDescriptionState(isExpanded);
    }

    @Override
    public void close() {
        // Forwards the close request to the view through executeOnView.
        executeOnView(MapPointContract.View::onCloseRequested);
    }

    private PointState getPointState() {
        // Casts the launch parameter stored by MapPointRunner; a value of another type under this
        // key fails with ClassCastException.
        return (PointState) getRequestedParam(PARAM_POINT_STATE);
    }
}
