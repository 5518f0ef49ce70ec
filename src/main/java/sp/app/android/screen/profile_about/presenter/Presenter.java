/*
 * Drives the profile about screen from start to render. On start it sets the requested user id on
 * the model, then either renders the cached profile or renders a loading state and starts a load.
 * Refresh reloads only when no valid data is cached. When the model finishes, successful or not,
 * the presenter builds the list rows from the profile and the saved offset. Contact rows appear
 * only when the screen shows someone other than the logged-in user.
 */
package sp.app.android.screen.profile_about.presenter;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.profile_about.ProfileAboutContract;
import sp.app.android.screen.profile_about.ProfileAboutContract.Model;
import sp.app.android.screen.profile_about.ProfileAboutContract.View;
import sp.app.android.screen.profile_about.model.ProfileDataItem;
import sp.app.android.screen.profile_about.model.State;
import sp.app.android.screen.profile_about.model.ViewState;
import sp.app.android.util.Preconditions;
import sp.app.android.util.ScrollPosition;
import sp.app.android.util.StringUtils;
import sp.app.android.util.opt.Optional;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.Profile;

public class Presenter extends RestApiErrorPresenter<View, State, Model> implements ProfileAboutContract.Presenter {

    /**
     * The only request id here; it is passed to the model so that errors and retries for the
     * profile load can be told apart from those of any other request.
     */
    private static final int REQUEST_ID_LOAD_DATA = 0;

    public static final String KEY_REQUESTED_USER_ID = "KEY_REQUESTED_USER_ID";

    public Presenter(PresenterReqParams requestedParams) {
        super(requestedParams);
    }

    @Override
    protected void onStart(@NonNull View view) {
        Model model = getModel();
        // Must come before hasProfileData and loadProfileData, since the request is built from
        // this id.
        model.setUserId(getRequestedUserId());
        if(model.hasProfileData()) {
            view.onViewStateRenderRequested(createViewStateForData());
        } else {
            view.onViewStateRenderRequested(createViewStateForDataLoading());
            model.loadProfileData(REQUEST_ID_LOAD_DATA);
        }
    }

    @Override
    protected void onRefresh(@NonNull View view) {
        Model model = getModel();
        if(!model.hasProfileData()) {
            view.onViewStateRenderRequested(createViewStateForDataLoading());
            model.loadProfileData(REQUEST_ID_LOAD_DATA);
        }
    }

    @Override
    public void onProfileDataLoadingFinish() {
        executeOnView((view) -> view.onViewStateRenderRequested(createViewStateForData()));
    }

    @Override
    public void networkErrorRetryRequested(int requestId) {
        switch (requestId) {
            case REQUEST_ID_LOAD_DATA:
                // A retry shows the loading state again before reissuing the same request; any
                // other id is ignored.
                executeOnView((view) -> view.onViewStateRenderRequested(createViewStateForDataLoading()));
                getModel().loadProfileData(REQUEST_ID_LOAD_DATA);
                break;
            default:
                break;
        }
    }

    private ViewState createViewStateForData() {
        Model model = getModel();
        return new ViewState.Builder()
                .isDataLoading(false)
                .items(mapProfileData(model.getProfileData()))
                .offset(model.getRegisteredVerticalOffset())
                .build();
    }

    private ViewState createViewStateForDataLoading() {
        return new ViewState.Builder()
                .isDataLoading(true)
                .build();
    }

    @Override
    public void registerVerticalOffset(ScrollPosition verticalOffset) {
        getModel().registerVerticalOffset(verticalOffset);
    }

    private ConstList<ProfileDataItem> mapProfileData(Profile data) {
        List<ProfileDataItem> result = new ArrayList<>();
        Optional<Profile> profile = Optional.from(data);
        // Contact rows are skipped when the requested id equals the logged-in user's id, that is,
        // when users view their own profile.
        if(!getModel().getLoggedInUserId().equals(getRequestedUserId())) {
            appendContactItems(result, profile);
        }
        // The remaining five rows are added in this fixed order whatever their values; only the
        // contact rows are filtered out when empty.
        result.add(ProfileDataItem.createData(ProfileDataItem.Type.REGION, profile.exec(Profile::getRegion).getValue()));
        // The group names are joined with ", " into a single string.
        result.add(ProfileDataItem.createData(ProfileDataItem.Type.GROUP, StringUtils.concatenate(profile.exec(Profile::getGroups).getValue(), ", ", null)));
        result.add(ProfileDataItem.createData(ProfileDataItem.Type.POSITION, profile.exec(Profile::getPosition).getValue()));
        result.add(ProfileDataItem.createData(ProfileDataItem.Type.WORK_TIME, profile.exec(Profile::getWorkingSince).getValue()));
        result.add(ProfileDataItem.createData(ProfileDataItem.Type.DESCRIPTION, profile.exec(Profile::getDescription).getValue()));
        return ConstList.getFrom(result);
    }

    private void appendContactItems(List<ProfileDataItem> result, Optional<Profile> profile) {
        String phone = StringUtils.getNotEmpty(profile.exec(Profile::getPhone).getValue());
        if(phone != null) {
            result.add(ProfileDataItem.createForSeparator());
            result.add(ProfileDataItem.createData(ProfileDataItem.Type.PHONE, phone));
            result.add(ProfileDataItem.createForSeparator());
        }
        String email = StringUtils.getNotEmpty(profile.exec(Profile::getEmail).getValue());
        if (email != null) {
            // The opening separator is added here only when no phone row added one, so contact
            // rows are always wrapped. With both fields present the rows are SEPARATOR, PHONE,
            // SEPARATOR, EMAIL, SEPARATOR. With only an email they are SEPARATOR, EMAIL,
            // SEPARATOR. With neither, nothing is added.
            if(phone == null) {
                result.add(ProfileDataItem.createForSeparator());
            }
            result.add(ProfileDataItem.createData(ProfileDataItem.Type.EMAIL, email));
            result.add(ProfileDataItem.createForSeparator());
        }
    }

    private String getRequestedUserId() {
        // The user id comes from the screen's request parameters under KEY_REQUESTED_USER_ID and
        // is checked to be non-null.
        return Preconditions.getNonNull(getRequestedParam(KEY_REQUESTED_USER_ID));
    }
}
