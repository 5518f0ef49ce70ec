/*
 * Builds the ranking list that the screen shows. On start it reads the FilteredRanking passed
 * under KEY_RANKING and turns it into a section header followed by one user row and one separator
 * per member. It then picks the initial scroll position and hands the list and position to the
 * view. A scroll offset already registered in the model is preferred; otherwise the position
 * points at the current user's row. Scroll offsets reported by the view are forwarded to the
 * model.
 */
package sp.app.android.screen.ranking_details.presenter;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.ranking_details.RankingDetailsContract;
import sp.app.android.screen.ranking_details.model.Item;
import sp.app.android.screen.ranking_details.model.State;
import sp.app.android.util.ScrollPosition;
import sp.app.android.view.UserItemView;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.FilteredRanking;
import sp.rest.android.model.Member;

public class Presenter extends  RestApiErrorPresenter<RankingDetailsContract.View, State, RankingDetailsContract.Model>
                        implements  RankingDetailsContract.Presenter {

    // ======================================================================
    // Constants

    public static final String KEY_RANKING = "KEY_RANKING";

    public Presenter(PresenterReqParams requestedParams) {
        super(requestedParams);
    }

    @Override
    protected void onStart(@NonNull RankingDetailsContract.View view) {
        final RankingDetailsContract.Model model = getModel();
        final FilteredRanking ranking = (FilteredRanking) getRequestedParam(KEY_RANKING);
        final ConstList<Item> items = createItems(ranking);
        ScrollPosition scrollPosition = findInitialScrollPosition(items, model.getCurrentUserId());
        view.onStateRenderRequested(items, scrollPosition);
    }

    @Override
    public void registerVerticalOffset(ScrollPosition offset) {
        getModel().registerVerticalOffset(offset);
    }

    // ======================================================================
    // Utility methods

    private ConstList<Item> createItems(FilteredRanking ranking) {

        final List<Item> items = new ArrayList<>();
        final ConstList<Item> constList;

        // A missing ranking gives an empty list instead of failing.
        if (ranking == null) {
            constList = ConstList.getFrom(items);
        }
        else {

            // For example, three members give seven items: the section at index 0, users at 1, 3
            // and 5, and separators at 2, 4 and 6.
            items.add( Item.getSection(ranking.getKeyPerformanceIndicatorName()));

            for (Member apiMember : ranking.getMembers()) {
                items.add(Item.createUser(mapMember(apiMember)));
                items.add(Item.getSeparator());
            }

            constList = ConstList.getFrom(items);
        }

        return constList;
    }

    private UserItemView.UserState mapMember(Member member) {

        final String currentUserId = getModel().getCurrentUserId();

        // A row is marked as the current user only when the ids match and the user is not a ghost.
        return new UserItemView.UserState.Builder()
                .userId(member.getId())
                .avatarUrl(member.getAvatarUrl())
                .experience(member.getXp())
                .level(member.getLevel())
                .name(member.getName())
                .index(member.getPosition())
                .isCurrentUser(!getModel().isUserAGhost() && member.getId().equals(currentUserId) )
                .build();
    }

    private ScrollPosition findInitialScrollPosition(ConstList<Item> items, String currentUserId) {

        ScrollPosition scrollPosition = getModel().getRegisteredVerticalOffset();

        // The list is searched only when no offset was registered; a registered offset wins even
        // if it points at another row.
        if (null == scrollPosition) {

            for (int itemIdx = 0, ITEMS = items.size(); itemIdx < ITEMS; itemIdx++) {

                final Item item = items.get(itemIdx);

                switch (item.type) {

                    default:
                        break;
                    case Item.TYPE_USER:
                        final String userId = item.userState.userId;
                        if (userId.equals(currentUserId)) {

                            // The scroll target is the matching row's index with offset 0, so with
                            // the example above the second member gives index 3.
                            scrollPosition = new ScrollPosition( itemIdx, 0);
                            return scrollPosition;
                        }
                }
            }
        }

        // This is null when no offset was registered and no user row matches, which includes an
        // empty list.
        return scrollPosition;
    }
}
