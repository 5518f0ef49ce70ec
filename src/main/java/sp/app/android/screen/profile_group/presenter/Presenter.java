/*
 * Drives the group-profile screen. On start it copies the requested group id into the model. If
 * the model already has group details, it renders them at once; otherwise it shows the loader and
 * asks the model to fetch them, using the ghost-specific call when the user is a ghost. Results
 * and failures come back through onGroupProfileDataLoadingFinish and networkErrorRetryRequested,
 * keyed by the two request ids. Rendering flattens GroupDetails into header, member and filler
 * items and picks a scroll position: the offset the view last registered, or else the current
 * user's row.
 */
package sp.app.android.screen.profile_group.presenter;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.profile_group.ProfileGroupContract;
import sp.app.android.screen.profile_group.model.Item;
import sp.app.android.screen.profile_group.model.State;
import sp.app.android.util.ScrollPosition;
import sp.app.android.view.UserItemView;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.BasicProfile;
import sp.rest.android.model.GroupDetails;
import sp.rest.android.model.GroupDetailsMember;

public class Presenter
        extends RestApiErrorPresenter<ProfileGroupContract.View, State, ProfileGroupContract.Model>
        implements ProfileGroupContract.Presenter {

    public static final String KEY_ITEM_ID = "KEY_ITEM_ID";

    /**
     * These ids go to the model with each fetch and come back in networkErrorRetryRequested, so a
     * retry repeats the same kind of request, ghost or regular.
     */
    private static final int REQUEST_ID_LOAD_GROUP_DATA = 0;
    private static final int REQUEST_ID_LOAD_GROUP_DATA_AS_GHOST = 1;

    public Presenter(PresenterReqParams requestedParams) {
        super(requestedParams);
    }

    @Override
    protected void onStart(@NonNull ProfileGroupContract.View view) {
        final ProfileGroupContract.Model model = getModel();
        // The id is set on every start, before the data check and before any fetch is issued.
        model.setGroupId((String) getRequestedParams().getParam(KEY_ITEM_ID));
        if (model.hasGroupProfileData()) {
            final ConstList<Item> items = createItems(model.getGroupProfileDetails());
            final ScrollPosition scrollPosition = findInitialScrollPosition(items, model.getCurrentUserProfile().getProfileId());
            view.onGroupProfileDataRenderRequested(items, scrollPosition);
        } else {
            if (isUserAGhost()) {
                view.onGroupProfileDataLoadingStateChanged(true);
                model.getGroupProfileDataAsGhost(REQUEST_ID_LOAD_GROUP_DATA_AS_GHOST);
            } else {
                view.onGroupProfileDataLoadingStateChanged(true);
                model.getGroupProfileData(REQUEST_ID_LOAD_GROUP_DATA);
            }
        }
    }

    @Override
    public void networkErrorRetryRequested(int requestId) {
        // There is no default branch, so any other request id is ignored and nothing is retried.
        switch (requestId) {
            case REQUEST_ID_LOAD_GROUP_DATA:
                executeOnView(view -> {
                    view.onGroupProfileDataLoadingStateChanged(true);
                });
                getModel().getGroupProfileData(REQUEST_ID_LOAD_GROUP_DATA);
                break;
            case REQUEST_ID_LOAD_GROUP_DATA_AS_GHOST:
                executeOnView(view -> {
                    view.onGroupProfileDataLoadingStateChanged(true);
                });
                getModel().getGroupProfileDataAsGhost(REQUEST_ID_LOAD_GROUP_DATA_AS_GHOST);
                break;
        }
    }

    @Override
    public void onGroupProfileDataLoadingFinish() {
        // The loader is hidden whether or not data arrived; when the model still has no data,
        // nothing is rendered and the list keeps what it showed before.
        executeOnView(view -> {
            view.onGroupProfileDataLoadingStateChanged(false);
            final ProfileGroupContract.Model model = getModel();
            if (model.hasGroupProfileData()) {
                final ConstList<Item> items = createItems(model.getGroupProfileDetails());
                final ScrollPosition scrollPosition = findInitialScrollPosition(items, model.getCurrentUserProfile().getProfileId());
                view.onGroupProfileDataRenderRequested(items, scrollPosition);
            }
        });
    }

    /**
     * Null details give an empty list. Otherwise n members give 2n+2 items: for 3 members that is
     * header, then user and separator three times, then an empty row, 8 items in all. The last
     * member is also followed by a separator.
     */
    private ConstList<Item> createItems(GroupDetails groupDetails) {
        final List<Item> items = new ArrayList<>();
        if (groupDetails == null) {
            return ConstList.getFrom(items);
        }

        items.add(Item.getHeader(groupDetails.getGroupName(), groupDetails.getGroupXp().intValue(), groupDetails.getGroupAvatarUrl(), groupDetails.getGroupId()));
        for (GroupDetailsMember member : groupDetails.getMembers()) {
            items.add(Item.createUser(mapMember(member)));
            items.add(Item.getSeparator());
        }
        items.add(Item.getEmptyRow());

        return ConstList.getFrom(items);
    }

    private UserItemView.UserState mapMember(GroupDetailsMember member) {
        final String currentUserId = getModel().getCurrentUserProfile().getProfileId();
        // A null subordinate flag counts as false rather than being unboxed.
        final boolean isSubordinate = member.isSubordinate() != null && member.isSubordinate();
        // For a ghost, no row is ever marked as the current user; for anyone else, the member
        // whose id equals the current profile id is marked.
        return new UserItemView.UserState.Builder()
                .userId(member.getMemberId())
                .avatarUrl(member.getMemberAvatarUrl())
                .experience(member.getMemberXp())
                .level(member.getLevel())
                .name(member.getMemberName())
                .index(member.getPosition())
                .isCurrentUser(!getModel().isUserAGhost() ? member.getMemberId().equals(currentUserId) : false)
                .isSubordinate(isSubordinate)
                .build();
    }

    @Override
    public void registerVerticalOffset(ScrollPosition offset) {
        getModel().registerVerticalOffset(offset);
    }

    @Override
    public void requestGroupCompare() {
        executeOnView(view -> {
            view.onRequestGroupCompareActivity(getModel().getGroupProfileDetails().getGroupId(), getModel().getGroupProfileDetails().getGroupName());
        });
    }

    @Override
    public boolean isUserAssignedToGroup() {
        return getModel().isUserAssignedToGroup();
    }

    @Override
    public boolean isUserAGhost() {
        return getModel().isUserAGhost();
    }

    @Override
    public BasicProfile getCurrentBasicUserProfile() {
        return getModel().getCurrentUserProfile();
    }

    /**
     * A registered offset always wins. Otherwise the first user row whose id matches is chosen, at
     * offset 0: if the current user is the second member, the header is 0, first user 1, separator
     * 2, so the result is (3, 0). If no row matches, null is returned.
     */
    private ScrollPosition findInitialScrollPosition(ConstList<Item> items, String currentUserId) {
        ScrollPosition scrollPosition = getModel().getRegisteredVerticalOffset();
        if (scrollPosition == null) {
            for (int itemIdx = 0, ITEMS = items.size(); itemIdx < ITEMS; itemIdx++) {
                final Item item = items.get(itemIdx);
                switch (item.type) {
                    // Type 1 is the user row, the same value the adapter maps to UserItemView; a
                    // non-matching user row falls through to the default continue.
                    case 1: {
                        final String userId = item.userState.userId;
                        if (userId.equals(currentUserId)) {
                            scrollPosition = new ScrollPosition(itemIdx, 0);
                            return scrollPosition;
                        } else {
                            // intentional fall-through.
                        }
                    }
                    default:
                        continue;
                }
            }
        }
        return scrollPosition;
    }
}
