/*
 * Defines the notifications screen's contract: the Model loads, reloads and pages notifications
 * and keeps the scroll offset, the Presenter takes view actions and also acts as the model's
 * listener, and the View renders loading, list, empty and no-data states. Each model request takes
 * a request id, which the model passes back when it reports an error.
 */
package sp.app.android.screen.notification;

import java.util.List;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.notification.model.NotificationsState;
import sp.app.android.screen.notification.model.State;
import sp.rest.android.model.Notification;

public interface NotificationContract {

    interface Model extends BaseModel<State> {

        /**
         * In the shown Model, each finish callback receives true when the request succeeded and
         * false when it failed.
         */
        interface OnModelListener extends OnRestApiErrorListener {

            void onNotificationsDataLoadingFinish(boolean isEndlessListRequested);

            void onMoreNotificationsDataLoadingFinish(boolean isEndlessListRequested);

            void onNotificationsDataReloadingFinish(boolean isEndlessListRequested);
        }

        boolean hasNotificationsData();

        /**
         * True while a next-page link from the last response is known.
         */
        boolean hasMoreNotificationsData();

        void loadNotificationsData(int requestId);

        void reloadNotificationsData(int requestId);

        void loadMoreNotifications(int requestId);

        /**
         * True while either a first load or reload, or a next-page load, is in flight.
         */
        boolean isLoadingNotificationsData();

        List<Notification> getNotificationsData();

        void registerVerticalOffset(int verticalOffset);

        int getRegisteredVerticalOffset();
    }

    interface Presenter extends BasePresenter<View, State, Model>, Model.OnModelListener {

        void loadMoreData();

        void registerVerticalOffset(int verticalOffset);

        void reloadNotificationsData();

        void backActionRequest();
    }

    interface View extends BaseView, RestApiErrorView {

        void onNotificationsLoadingStateChanged(boolean isLoading);

        void onNotificationsRenderRequested(NotificationsState state);

        void onMoreNotificationsLoadingStateChanged(boolean isLoading);

        void onNotificationsReloadingStateChanged(boolean isLoading);

        void onGoToPreviousScreenRequested();

        void onNoDataRenderRequested();

        void onEmptyStateRequested();
    }
}
