/*
 * The MVP contract for the map screen. The View renders the header in a player or ghost variant,
 * the overall view state and the notification dialogs. The Model loads header data, map status and
 * notifications and reports back through OnModelListener, which the Presenter implements. The
 * Presenter also takes user events, such as notification confirmation and scroll offset, and
 * converts a tile state into a PointState.
 */
package sp.app.android.screen.map;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.map.model.ExperienceRange;
import sp.app.android.screen.map.model.MapHeaderGhostState;
import sp.app.android.screen.map.model.MapHeaderPlayerState;
import sp.app.android.screen.map.model.MapTileState;
import sp.app.android.screen.map.model.PointState;
import sp.app.android.screen.map.model.State;
import sp.app.android.screen.map.view.DialogMapContentView;
import sp.app.android.screen.map.view.ViewState;
import sp.app.android.util.ScrollPosition;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.BasicProfile;
import sp.rest.android.model.MapState;
import sp.rest.android.model.NotificationOnMap;
import sp.rest.android.model.ProfileHeaderOnMap;

public interface MapContract
{
    interface View extends BaseView, RestApiErrorView
    {
        /**
         * The player and ghost headers are overloads, so the state's static type chooses which one
         * runs.
         */
        void onHeaderStateRenderRequested(MapHeaderPlayerState state);

        void onHeaderStateRenderRequested(MapHeaderGhostState state);

        void onViewStateRenderRequested(ViewState state);

        void onMapNotificationsShowRequested(int position, DialogMapContentView.State state);

        void onNotificationsChecked(boolean isEmpty);
    }

    interface Model extends BaseModel<State>
    {
        /**
         * These finish callbacks mirror the load and check methods below; the presenter receives
         * them because Presenter extends this interface.
         */
        interface OnModelListener extends OnRestApiErrorListener
        {
            void onHeaderDataLoadingFinish();

            void onMapStateLoadingFinish();

            void onMapNotificationsLoadingFinish();

            void onNotificationsCheckingFinish(boolean isEmpty);
        }

        boolean isGhost();

        BasicProfile getUserProfile();

        ProfileHeaderOnMap getProfileHeaderOnMap();

        MapState getMapStateResponse();

        ConstList<NotificationOnMap> getNotifications();

        int getLastReadMapNotificationIdx();

        ExperienceRange getExperienceRange();

        boolean getTilesShowState();

        void setTilesShowState(boolean show);

        void loadHeaderData(int flags);

        void loadMapStatus(int flags);

        void loadMapNotifications(int flags);

        void checkNotifications(int flags);

        void registerMapNotificationConfirmation(int position);

        void registerVerticalScrollOffset(ScrollPosition position);

        ScrollPosition getRegisteredVerticalScrollOffset();

        /**
         * Each has-method lets callers test for data before calling the matching getter or reload
         * method.
         */
        boolean hasHeaderData();

        boolean hasMapStatus();

        /**
         * Pairs with getRegisteredVerticalScrollOffset: check this before reading a stored offset.
         */
        boolean hasVerticalScrollOffsetRegistered();
    }

    interface Presenter extends BasePresenter<View, State, Model>, Model.OnModelListener
    {
        void registerMapNotificationConfirmation(int position);

        void registerVerticalScrollOffset(ScrollPosition position);

        PointState getPointState(MapTileState mapTileState);
    }
}
