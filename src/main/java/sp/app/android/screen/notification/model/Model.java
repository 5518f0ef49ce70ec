/*
 * Holds the notifications list for the screen and fetches it page by page over REST. A first load
 * or a reload requests the first page, and loadMoreNotifications requests the page named by the
 * next link from the previous response's Link header. Each success replaces the next-page params,
 * appends that page's notifications and then calls the listener. A failure clears the loading
 * flag, reports false and forwards the error with its request id. Snapshots hold the list, the
 * next-page params and the scroll offset so that the screen can be restored.
 */
package sp.app.android.screen.notification.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Response;

import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.notification.NotificationContract;
import sp.app.android.util.LinkParser;
import sp.app.android.util.ServiceProvider;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.Notification;
import sp.rest.android.model.Notifications;
import sp.rest.android.restcall.ErrorData;
import sp.rest.android.restcall.RestCall;
import sp.rest.android.restcall.RestCallback;

public class Model extends BaseNetworkModuleModel<NotificationContract.Model.OnModelListener> implements NotificationContract.Model {
    /**
     * Null until the first successful response or a reload; each page is appended.
     */
    private List<Notification> mNotifications;
    private boolean mIsLoadingNotificationsData;
    /**
     * Kept apart from the first-load flag so that paging and a full load can be told apart, while
     * isLoadingNotificationsData reports either.
     */
    private boolean mIsLoadingMoreNotificationsData;
    /**
     * Null means there is no further page to request.
     */
    private String mNextPageParams;
    private int mVerticalOffset = 0;

    public Model(NotificationContract.Model.OnModelListener onModelListener, ServiceProvider serviceProvider) {
        super(onModelListener, serviceProvider);
    }

    @Nullable
    @Override
    public State getCurrentState() {
        return new State.Builder()
                .notificationsData(ConstList.getFrom(mNotifications))
                .nextPageParams(mNextPageParams)
                .verticalOffset(mVerticalOffset)
                .build();
    }

    @Override
    public void restoreWithState(@NonNull State savedState) {
        // Copied into a new mutable list because processNotifications appends to it later.
        mNotifications = savedState.notificationsData != null ? new ArrayList<>(savedState.notificationsData) : null;
        mNextPageParams = savedState.nextPageParams;
        mVerticalOffset = savedState.verticalOffset;
    }

    @Override
    public void onDestroy() {
        // Cancelled calls reach onCanceled, which calls no listener.
        getRestCallRegister().cancelActive();
    }

    @Override
    public void ping() {
        super.ping();
    }

    @Override
    public boolean hasNotificationsData() {
        // An empty list counts as no data, the same as null.
        return mNotifications != null && mNotifications.size() > 0;
    }

    @Override
    public boolean hasMoreNotificationsData() {
        return mNextPageParams != null;
    }

    @Override
    public void loadNotificationsData(int requestId) {
        // Set before the call is enqueued so that isLoadingNotificationsData is already true while
        // the request runs.
        mIsLoadingNotificationsData = true;
        RestCall<Notifications> call = getNetworkModule().getApiProvider().getNotificationApi().getNotifications();
        call.enqueue(new RestCallback<Notifications>() {
            @Override
            public void onSuccess(RestCall<Notifications> call, Response<Notifications> response) {
                processLinks(response);
                processNotifications(response);
                mIsLoadingNotificationsData = false;
                getListener().onNotificationsDataLoadingFinish(true);
            }

            @Override
            public void onError(RestCall<Notifications> call, ErrorData error) {
                mIsLoadingNotificationsData = false;
                getListener().onNotificationsDataLoadingFinish(false);
                // The finish callback comes before the error, so the listener sees loading end
                // first.
                getListener().onError(requestId, error);
            }

            @Override
            public void onCanceled(RestCall<Notifications> call) {
            }
        });

    }


    @Override
    public void reloadNotificationsData(int requestId) {
        // Clearing first makes the fresh first page replace the old items instead of being
        // appended; if the reload fails the list stays empty.
        mNotifications = new ArrayList<>();
        mIsLoadingNotificationsData = true;
        RestCall<Notifications> call = getNetworkModule().getApiProvider().getNotificationApi().getNotifications();
        call.enqueue(new RestCallback<Notifications>() {
            @Override
            public void onSuccess(RestCall<Notifications> call, Response<Notifications> response) {
                processLinks(response);
                processNotifications(response);
                mIsLoadingNotificationsData = false;
                getListener().onNotificationsDataReloadingFinish(true);
            }

            @Override
            public void onError(RestCall<Notifications> call, ErrorData error) {
                mIsLoadingNotificationsData = false;
                getListener().onNotificationsDataReloadingFinish(false);
                getListener().onError(requestId, error);
            }

            @Override
            public void onCanceled(RestCall<Notifications> call) {
            }
        });
    }

    @Override
    public void loadMoreNotifications(int requestId) {
        mIsLoadingMoreNotificationsData = true;
        // Requests the page named by the last parsed next link, so callers check
        // hasMoreNotificationsData first.
        RestCall<Notifications> call = getNetworkModule().getApiProvider().getNotificationApi().getNotifications(mNextPageParams);
        call.enqueue(new RestCallback<Notifications>() {
            @Override
            public void onSuccess(RestCall<Notifications> call, Response<Notifications> response) {
                processLinks(response);
                processNotifications(response);
                mIsLoadingMoreNotificationsData = false;
                getListener().onMoreNotificationsDataLoadingFinish(true);
            }

            @Override
            public void onError(RestCall<Notifications> call, ErrorData error) {
                mIsLoadingMoreNotificationsData = false;
                getListener().onMoreNotificationsDataLoadingFinish(false);
                getListener().onError(requestId, error);
            }

            @Override
            public void onCanceled(RestCall<Notifications> call) {
            }
        });

    }

    @Override
    public boolean isLoadingNotificationsData() {
        return mIsLoadingNotificationsData || mIsLoadingMoreNotificationsData;
    }

    @Override
    public List<Notification> getNotificationsData() {
        // A read-only view over the live list, so later appends show through it.
        return mNotifications != null ? Collections.unmodifiableList(mNotifications) : null;
    }

    @Override
    public void registerVerticalOffset(int verticalOffset) {
        mVerticalOffset = verticalOffset;
    }

    @Override
    public int getRegisteredVerticalOffset() {
        return mVerticalOffset;
    }

    private void processLinks(Response<Notifications> response) {
        // The next page comes only from the Link header's next relation; without one,
        // mNextPageParams becomes null and paging ends.
        String linksHeaderValue = response.headers().get("Link");
        LinkParser linkParser = new LinkParser();
        linkParser.parse(linksHeaderValue);
        if (linkParser.has(LinkParser.Relation.NEXT)) {
            mNextPageParams = linkParser.get(LinkParser.Relation.NEXT);
        } else {
            mNextPageParams = null;
        }
    }

    private void processNotifications(Response<Notifications> apiResponse) {
        // A null body leaves the list untouched, though processLinks has already updated the
        // next-page params.
        Notifications notificationsResponse = apiResponse.body();

        if (notificationsResponse != null) {
            if (mNotifications == null) {
                mNotifications = new ArrayList<>();
            }
            mNotifications.addAll(notificationsResponse.getNotifications());
        }
    }
}
