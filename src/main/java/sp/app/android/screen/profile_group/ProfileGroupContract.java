/*
 * Defines the MVP pieces of the group profile screen. The View shows loading, renders the item
 * list at a given scroll position and opens the group compare screen. The Presenter drives the
 * View and, as the Model's listener, hears when loading ends or a REST call fails. The Model keeps
 * the group id, the fetched group details and the scroll position, and loads the details either
 * normally or as a ghost.
 */
package sp.app.android.screen.profile_group;

import android.support.annotation.NonNull;

import java.util.List;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.profile_group.model.Item;
import sp.app.android.screen.profile_group.model.State;
import sp.app.android.util.ScrollPosition;
import sp.rest.android.model.BasicProfile;
import sp.rest.android.model.GroupDetails;

public interface ProfileGroupContract {

    interface View extends BaseView, RestApiErrorView {

        void onGroupProfileDataLoadingStateChanged(boolean isLoading);
        void onGroupProfileDataRenderRequested(@NonNull List<Item> items, @NonNull ScrollPosition verticalOffset);
        void onRequestGroupCompareActivity(String sectionId, String sectionName);

    }

    interface Presenter extends BasePresenter<View, State, Model>, Model.OnModelListener{

        void registerVerticalOffset(ScrollPosition verticalOffset);
        void requestGroupCompare();
        boolean isUserAssignedToGroup();
        BasicProfile getCurrentBasicUserProfile();
        boolean isUserAGhost();
    }

    interface Model extends BaseModel<State> {
        void registerVerticalOffset(ScrollPosition verticalOffset);
        ScrollPosition getRegisteredVerticalOffset();

        void setGroupId(String sectionId);
        boolean hasGroupProfileData();
        /**
         * Both loaders take a requestId that is handed back with any error through
         * OnRestApiErrorListener, so the listener can tell which request failed.
         */
        void getGroupProfileData(int requestId);
        void getGroupProfileDataAsGhost(int requestId);
        GroupDetails getGroupProfileDetails();
        BasicProfile getCurrentUserProfile();
        boolean isUserAssignedToGroup();
        boolean isUserAGhost();


        interface OnModelListener extends OnRestApiErrorListener {
            void onGroupProfileDataLoadingFinish();
        }
    }
}
