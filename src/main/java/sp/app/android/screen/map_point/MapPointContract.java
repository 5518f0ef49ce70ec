/*
 * Groups the three MVP roles of the map point screen. The model keeps the vertical scroll offset
 * and whether the description is expanded. The presenter offers the same register and query calls
 * and adds close. The view receives one of four show calls for a point, each with the scroll
 * offset to restore, plus onCloseRequested to leave.
 */
package sp.app.android.screen.map_point;

import android.support.annotation.NonNull;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.map.model.PointState;
import sp.app.android.screen.map_point.model.State;

/**
 * Class for describe Model, Presenter and View of Map point
 */
public interface MapPointContract {

    interface Model extends BaseModel<State> {

        /**
         * Adds no calls of its own; the model reports to the presenter only through the REST error
         * callbacks.
         */
        interface OnModelListener extends OnRestApiErrorListener {

        }

        void registerVerticalScrollOffset(final int value);

        int getRegisteredVerticalScrollOffset();

        void registerDescriptionState(final boolean isExpanded);

        boolean isDescriptionExpanded();
    }

    interface Presenter extends BasePresenter<View, State, Model>,
                                Model.OnModelListener {

        void registerVerticalScrollOffset(final int value);

        boolean isDescriptionExpanded();

        void registerDescriptionState(final boolean isExpanded);

        void close();
    }

    interface View extends BaseView, RestApiErrorView {

        /**
         * The four show calls differ only in the kind of point; Presenter chooses one from the
         * PointState.
         */
        void onCurrentPointStateShowRequested(@NonNull final PointState state, final int restoredVerticalScrollOffset);

        void onGhostPointStateShowRequested(@NonNull final PointState state, final int restoredVerticalScrollOffset);

        void onNextPointStateShowRequested(@NonNull final PointState state, final int restoredVerticalScrollOffset);

        void onPastPointStateShowRequested(@NonNull final PointState state, final int restoredVerticalScrollOffset);

        void onCloseRequested();
    }
}
