/*
 * Decides what the likes screen shows when it starts. Data already in the model, such as after a
 * restore, takes priority over the list passed in as a launch parameter. Each path renders through
 * executeOnView. Scroll offsets and user storage requests are passed straight to the model.
 */
package sp.app.android.screen.social_likes.presenter;

import android.support.annotation.NonNull;

import java.util.List;

import sp.app.android.manager.UserDataStorage;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.social_likes.SocialLikesContract;
import sp.app.android.screen.social_likes.model.State;
import sp.app.android.util.ScrollPosition;
import sp.rest.android.model.BasicProfile;

public class Presenter extends RestApiErrorPresenter<SocialLikesContract.View, State, SocialLikesContract.Model>
        implements SocialLikesContract.Presenter {

    /**
     * Launch-parameter key; the runner uses this same constant, so the list the caller passes
     * arrives here.
     */
    public static final String KEY_PROFILES_LIST = "social_likes_profiles_list";

    public Presenter(PresenterReqParams presenterReqParams) {
        super(presenterReqParams);
    }


    @Override
    protected void onStart(@NonNull SocialLikesContract.View view) {
        // Checking the model first keeps a recreated screen on its restored list and scroll. If
        // there is neither model data nor a parameter, nothing is rendered.
        if (getModel().hasData()) {
            onStartWithRestoredData();
        } else if (hasParam(KEY_PROFILES_LIST)) {
            onStartWithRequestedParams();
        }
    }


    private void onStartWithRestoredData() {
        executeOnView(view -> view.onViewStateRenderRequested(
                getModel().getData(),
                getModel().getRegisteredVerticalOffset()
        ));
    }

    private void onStartWithRequestedParams() {
        executeOnView(view -> {
            List<BasicProfile> users = getRequestedParam(KEY_PROFILES_LIST);
            // Storing the list in the model means the next start takes the restored-data branch
            // instead of reading the parameter again.
            getModel().setData(users);
            // A null offset signals that there is no saved scroll position on a first start.
            view.onViewStateRenderRequested(users, null);
        });
    }


    @Override
    public void registerVerticalScrollOffset(sp.app.android.util.ScrollPosition verticalOffset) {
        getModel().registerVerticalOffset(verticalOffset);
    }

    @Override
    public UserDataStorage getUserDataStorage() {
        return getModel().getUserDataStorage();
    }
}
