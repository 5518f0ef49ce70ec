/*
 * Holds either row view for the adapter. getNotificationView casts itemView, so it is only valid
 * for holders built from a NotificationView.
 */
package sp.app.android.screen.notification.view;

import android.support.v7.widget.RecyclerView;

import sp.app.android.view.LoadMoreView;
import sp.app.android.view.NotificationView;

class ViewHolder extends RecyclerView.ViewHolder {

    ViewHolder(NotificationView notificationView) {
        super(notificationView);
    }

    ViewHolder(LoadMoreView loadMoreView) {
        super(loadMoreView);
    }

    NotificationView getNotificationView() {
        return (NotificationView) itemView;
    }
}
