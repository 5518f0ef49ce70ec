/*
 * Bridges the notification model and screen. On start it either renders data the model already
 * holds or shows the loader and requests the first load. Each model callback turns its success
 * flag into a loading-indicator change plus a render, empty-state or no-data request. Every
 * request carries one of three ids, so a network-error retry repeats the same kind of request.
 * Reload and load-more are skipped while the model reports a load in progress. Each render
 * rebuilds a NotificationsState from the model's notifications, its more-data flag and the stored
 * scroll offset.
 */
package sp.app.android.screen.notification.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.notification.NotificationContract;
import sp.app.android.screen.notification.model.NotificationState;
import sp.app.android.screen.notification.model.NotificationsState;
import sp.app.android.screen.notification.model.State;
import sp.app.android.util.CollectionUtils;
import sp.app.android.util.TextUtils;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.Notification;

public class Presenter extends RestApiErrorPresenter<NotificationContract.View, State, NotificationContract.Model>
        implements NotificationContract.Presenter {

    /**
     * Ids handed to the model with each request and returned in networkErrorRetryRequested; their
     * distinct values pick which request a retry repeats.
     */
    private static final int REQUEST_ID_LOAD_NOTIFICATIONS = 0;
    private static final int REQUEST_ID_RELOAD_NOTIFICATIONS = 1;
    private static final int REQUEST_ID_LOAD_MORE = 2;

    public Presenter(@NonNull PresenterReqParams requestedParams) {
        super(requestedParams);
    }

    /**
     * With data already in the model the list is rendered at once and no loader is shown;
     * otherwise the full-screen loader stays until onNotificationsDataLoadingFinish.
     */
    @Override
    protected void onStart(@NonNull NotificationContract.View view) {
        NotificationContract.Model model = getModel();
        if (model.hasNotificationsData()) {
            view.onNotificationsRenderRequested(getNotificationsState());
        } else {
            view.onNotificationsLoadingStateChanged(true);
            model.loadNotificationsData(REQUEST_ID_LOAD_NOTIFICATIONS);
        }
    }

    /**
     * The first load is retried by calling the model directly, while reload and load-more go back
     * through their public methods so their in-progress and more-data checks run again. An id
     * outside the three constants does nothing.
     */
    @Override
    public void networkErrorRetryRequested(int requestId) {
        switch (requestId) {
            case REQUEST_ID_LOAD_NOTIFICATIONS: {
                executeOnView(view -> view.onNotificationsLoadingStateChanged(true));
                getModel().loadNotificationsData(REQUEST_ID_LOAD_NOTIFICATIONS);
                break;
            }
            case REQUEST_ID_RELOAD_NOTIFICATIONS: {
                reloadNotificationsData();
                break;
            }
            case REQUEST_ID_LOAD_MORE: {
                loadMoreData();
                break;
            }
        }
    }

    /**
     * A failure clears the list through the no-data request, which leaves the placeholder hidden.
     * A success with no data shows the empty placeholder instead.
     */
    @Override
    public void onNotificationsDataLoadingFinish(boolean success) {
        executeOnView(view -> {
            view.onNotificationsLoadingStateChanged(false);
            if (!success) {
                view.onNoDataRenderRequested();
            } else if (getModel().hasNotificationsData()) {
                view.onNotificationsRenderRequested(getNotificationsState());
            } else {
                view.onEmptyStateRequested();
            }
        });
    }

    @Override
    public void onNotificationsDataReloadingFinish(boolean success) {
        executeOnView(view -> {
            view.onNotificationsReloadingStateChanged(false);
            if (!success) {
                view.onNoDataRenderRequested();
            } else if (getModel().hasNotificationsData()) {
                view.onNotificationsRenderRequested(getNotificationsState());
            } else {
                view.onEmptyStateRequested();
            }
        });
    }

    /**
     * The success flag is not checked here, so after a failed page the items the model already
     * holds are rendered again and swipe refresh is re-enabled.
     */
    @Override
    public void onMoreNotificationsDataLoadingFinish(boolean success) {
        executeOnView(view -> {
            view.onMoreNotificationsLoadingStateChanged(false);
            view.onNotificationsRenderRequested(getNotificationsState());
        });
    }

    /**
     * The offset is kept in the model so a later render can scroll back to it through
     * getNotificationsState.
     */
    @Override
    public void registerVerticalOffset(int offset) {
        getModel().registerVerticalOffset(offset);
    }

    /**
     * The model check runs inside the view callback, so a pull-to-refresh during another load
     * starts no second request.
     */
    @Override
    public void reloadNotificationsData() {
        executeOnView(view -> {
            NotificationContract.Model model = getModel();
            if (!model.isLoadingNotificationsData()) {
                view.onNotificationsReloadingStateChanged(true);
                model.reloadNotificationsData(REQUEST_ID_RELOAD_NOTIFICATIONS);
            }
        });
    }

    /**
     * Both the in-progress check and the more-data check must pass, so repeated scroll events near
     * the end start at most one page request at a time.
     */
    @Override
    public void loadMoreData() {
        executeOnView(view -> {
            NotificationContract.Model model = getModel();
            if (!model.isLoadingNotificationsData() && model.hasMoreNotificationsData()) {
                view.onMoreNotificationsLoadingStateChanged(true);
                model.loadMoreNotifications(REQUEST_ID_LOAD_MORE);
            }
        });
    }

    @Override
    public void backActionRequest() {
        executeOnView(NotificationContract.View::onGoToPreviousScreenRequested);
    }

    private NotificationsState getNotificationsState() {
        NotificationContract.Model model = getModel();
        return new NotificationsState.Builder()
                .hasMoreData(model.hasMoreNotificationsData())
                .notifications(mapNotifications(model.getNotificationsData()))
                .verticalOffset(model.getRegisteredVerticalOffset())
                .build();
    }

    /**
     * A null list from the model stays null rather than becoming an empty list.
     */
    @Nullable private ConstList<NotificationState> mapNotifications(List<Notification> notifications) {
        return notifications == null ? null : ConstList.getFrom(CollectionUtils.map(notifications, this::mapNotification));
    }

    private NotificationState mapNotification(Notification notification) {
        return new NotificationState.Builder()
                .type(getType(notification))
                .date(getAgeInSeconds(notification))
                .message(getMessage(notification))
                .avatarUrl(getAvatarUrl(notification))
                .unread(isUnread(notification))
                .actionId(getActionId(notification))
                .build();
    }

    private String getMessage(Notification notification) {
        return TextUtils.fromHtml(notification.getText()).toString();
    }

    private Long getAgeInSeconds(Notification notification) {
        return notification.getCreated().getDate();
    }

    /**
     * A missing unread flag is treated as read.
     */
    private boolean isUnread(Notification notification) {
        return notification.isUnread() == null ? false : notification.isUnread();
    }

    /**
     * Falls back to the plot picture path when the notification has no avatar URL, so the row
     * still gets an image to load.
     */
    private String getAvatarUrl(Notification notification) {
        return notification.getAvatarUrl() != null
                ? notification.getAvatarUrl()
                : notification.getPlotPicturePath();
    }

    private Notification.Type getType(Notification notification) {
        return notification.getType();
    }

    @Nullable private String getActionId(Notification notification) {
        return notification.getObjectId();
    }
}
