/*
 * Drives the profile badges screen. On start it gives the model the requested user id, then either
 * renders the badges the model already holds or shows a loader and asks the model to load them.
 * The model reports completion through onBadgesLoadingFinish, and the presenter then builds a view
 * state from the model's badges and stored scroll offset. Refresh and network-error retry restart
 * the load only when it is needed.
 */
package sp.app.android.screen.profile_badges.presenter;

import android.support.annotation.NonNull;

import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.profile_badges.ProfileBadgesContract;
import sp.app.android.screen.profile_badges.model.State;
import sp.app.android.screen.profile_badges.model.ViewState;
import sp.app.android.util.CollectionUtils;
import sp.app.android.util.Preconditions;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.BadgeItem;

public class Presenter
        extends RestApiErrorPresenter<
        ProfileBadgesContract.View,
        State,
        ProfileBadgesContract.Model>
        implements ProfileBadgesContract.Presenter {

    /**
     * Argument key shared with the fragment's factory method; getRequestedUserId reads the id back
     * under this key.
     */
    public static final String KEY_REQUESTED_USER_ID = "KEY_REQUESTED_USER_ID";

    /**
     * Tag passed to the model with each load, so networkErrorRetryRequested can tell which request
     * to repeat.
     */
    private static final int REQUEST_ID_LOAD_BADGES = 0;

    public Presenter(final PresenterReqParams requestedParams) {
        super(requestedParams);
    }

    @Override
    protected void onStart(@NonNull final ProfileBadgesContract.View view) {
        final ProfileBadgesContract.Model model = getModel();
        // The user id must be set before hasBadges or loadBadges, so the model works for the right
        // user.
        model.setUserId(getRequestedUserId());

        // Held badges are shown at once as valid data, with no new request.
        if (model.hasBadges()) {
            view.onViewStateRenderRequested(createViewStateForData(true));
        } else {
            view.onViewStateRenderRequested(createViewStateForDataLoading());
            model.loadBadges(REQUEST_ID_LOAD_BADGES);
        }
    }

    @Override
    protected void onRefresh(@NonNull final ProfileBadgesContract.View view) {
        final ProfileBadgesContract.Model model = getModel();
        // Refresh reloads only when no badges are held; a list that is already shown is kept.
        if (!model.hasBadges()) {
            view.onViewStateRenderRequested(createViewStateForDataLoading());
            model.loadBadges(REQUEST_ID_LOAD_BADGES);
        }
    }

    @Override
    public void networkErrorRetryRequested(final int requestId) {
        // Only the badge load is retried; any other request id is ignored.
        switch (requestId) {
            case REQUEST_ID_LOAD_BADGES:
                executeOnView(
                        view -> view.onViewStateRenderRequested(createViewStateForDataLoading())
                );
                getModel().loadBadges(REQUEST_ID_LOAD_BADGES);
                break;
        }
    }

    @Override
    public void onBadgesLoadingFinish(final boolean success) {
        // success becomes isDataValid, so a failed load never shows the empty placeholder.
        executeOnView(
                view -> view.onViewStateRenderRequested(createViewStateForData(success))
        );
    }

    private ViewState createViewStateForDataLoading() {
        return new ViewState.Builder()
                .isDataLoading(true)
                .build();
    }

    /**
     * The placeholder shows only for a valid but empty result: success with 0 badges shows it,
     * failure with 0 badges does not.
     */
    private ViewState createViewStateForData(final boolean isDataValid) {
        final ProfileBadgesContract.Model model = getModel();
        final ConstList<BadgeItem> badges = model.getBadges();

        return new ViewState.Builder()
                .badges(badges)
                .isDataLoading(false)
                .showPlaceholder(isDataValid && CollectionUtils.isNullOrEmpty(badges))
                .verticalScrollOffset(model.getRegisteredVerticalScrollOffset())
                .build();
    }


    @Override
    public void registerVerticalScrollOffset(final int value) {
        // The model keeps the offset so the next createViewStateForData can hand it back for
        // scroll restoration.
        getModel().registerVerticalScrollOffset(value);
    }


    private String getRequestedUserId() {
        // The user id is required; it is checked with Preconditions.getNonNull.
        return Preconditions.getNonNull(getRequestedParam(KEY_REQUESTED_USER_ID));
    }

}
