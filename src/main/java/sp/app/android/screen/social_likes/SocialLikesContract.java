/*
 * Defines the three roles of the likes-list screen and how they talk to each other. The view is
 * handed a list of profiles plus a scroll position to draw. The presenter passes scroll offsets
 * from the view to the model and exposes user storage. The model holds the profiles and the last
 * offset as its state, and its listener only inherits REST error callbacks.
 */
package sp.app.android.screen.social_likes;

import java.util.List;

import sp.app.android.manager.UserDataStorage;
import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.social_likes.model.State;
import sp.app.android.util.ScrollPosition;
import sp.rest.android.model.BasicProfile;

public interface SocialLikesContract {

    interface View extends BaseView, RestApiErrorView {
        /**
         * The offset may be null when there is no saved scroll position to restore.
         */
        void onViewStateRenderRequested(List<BasicProfile> users, ScrollPosition verticalOffset);
    }

    interface Presenter extends BasePresenter<View, State, Model>, Model.OnModelListener {
        /**
         * The offset is stored in the model so that it becomes part of the saved screen state.
         */
        void registerVerticalScrollOffset(sp.app.android.util.ScrollPosition verticalOffset);
        UserDataStorage getUserDataStorage();
    }

    interface Model extends BaseModel<State> {
        interface OnModelListener extends OnRestApiErrorListener {
        }

        /**
         * True once any list has been set, even an empty one.
         */
        boolean hasData();

        void registerVerticalOffset(ScrollPosition verticalOffset);
        ScrollPosition getRegisteredVerticalOffset();

        List<BasicProfile> getData();

        void setData(List<BasicProfile> users);

        UserDataStorage getUserDataStorage();
    }
}
