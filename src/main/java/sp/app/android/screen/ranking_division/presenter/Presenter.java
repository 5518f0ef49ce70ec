/*
 * Builds the ranking division list when the screen starts and hands it to the view with an initial
 * scroll position. The division data's type picks the main or predicted builder; both produce a
 * division header followed by a user row and a separator per member, or placeholder rows when data
 * is missing. The scroll position prefers an offset stored through registerVerticalOffset and
 * otherwise points at the current user's row.
 */
package sp.app.android.screen.ranking_division.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.ranking_division.RankingDivisionContract;
import sp.app.android.screen.ranking_division.model.DivisionData;
import sp.app.android.screen.ranking_division.model.DivisionState;
import sp.app.android.screen.ranking_division.model.Item;
import sp.app.android.screen.ranking_division.model.State;
import sp.app.android.util.ScrollPosition;
import sp.app.android.view.PredictedUserItemView;
import sp.app.android.view.UserItemView;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.PredictedRankingMember;
import sp.rest.android.model.RankingMainItem;
import sp.rest.android.model.RankingPredictedDivision;
import sp.rest.android.utils.ObjUtils;

public class Presenter extends RestApiErrorPresenter<RankingDivisionContract.View, State, RankingDivisionContract.Model> implements RankingDivisionContract.Presenter {
	public static final String KEY_SCREEN_PARAMS = "KEY_SCREEN_PARAMS";

	public Presenter(PresenterReqParams requestedParams) {
		super(requestedParams);
	}

	@Override
	protected void onStart(@NonNull RankingDivisionContract.View view) {
		// The screen must be opened with a DivisionData under KEY_SCREEN_PARAMS; the cast and the
		// switch on its type rely on it.
		DivisionData divisionData = getRequestedDivisionData();

		final ConstList<Item> list;
		switch (divisionData.type) {
			case PREDICTED:
				list = createPredictedRankingItems(divisionData.userId, divisionData.predictedRanking);
				break;
			case MAIN:
				list = createMainRankingItems(divisionData.userId, divisionData.mainRanking);
				break;
			default:
				throw new IllegalArgumentException("not supported");
		}

		// The scroll target uses the model's current user id, while row highlighting uses the user
		// id from the division data.
		view.onStateRenderRequested(list, findInitialScrollPosition(list, getModel().getCurrentUserId()));
	}

	@Override
	public void registerVerticalOffset(ScrollPosition verticalOffset) {
		getModel().registerVerticalOffset(verticalOffset);
	}


	private ConstList<Item> createPredictedRankingItems(String selectedUserId, RankingPredictedDivision ranking) {
		List<Item> items = new ArrayList<>();
		ConstList<Item> list;
		// A null ranking gives a fake division header and a placeholder, so the list is never
		// empty.
		if (ranking == null) {
			items.add(Item.getFakeDivision());
			items.add(Item.getPlaceholder());
			list = ConstList.getFrom(items);
		} else {
			items.add(Item.getDivision(new DivisionState(ranking.getDivisionName(), ranking.getDivisionPictureUrl())));
			// A null member list counts as empty and yields one placeholder; otherwise three
			// members give header, user, separator, user, separator, user, separator: seven items.
			List<PredictedRankingMember> members = ObjUtils.valueOrDefault(ranking.getMembers(), ArrayList::new);
			if (members.size() == 0) {
				items.add(Item.getPlaceholder());
			} else {
				for (PredictedRankingMember member : members) {
					items.add(Item.createUserFromPredictedRanking(mapPredictedRankingUserMember(member, selectedUserId)));
					items.add(Item.getSeparator());
				}
			}
			list = ConstList.getFrom(items);
		}
		return list;
	}

	/**
	 * A row is marked as the current user only when its id equals the selected user id and the
	 * user is not a ghost.
	 */
	private PredictedUserItemView.PredictedUserState mapPredictedRankingUserMember(PredictedRankingMember member, String selectedUserId) {
		return new PredictedUserItemView.PredictedUserState.Builder()
			.index(member.getPosition())
			.isCurrentUser(!getModel().isUserAGhost() && member.getId().equals(selectedUserId))
			.member(member)
			.build();
	}

	/**
	 * Same layout as the predicted builder, but each member is mapped into a main-ranking user
	 * state.
	 */
	private ConstList<Item> createMainRankingItems(String selectedUserId, RankingMainItem ranking) {
		List<Item> items = new ArrayList<>();
		ConstList<Item> list;
		if (ranking == null) {
			items.add(Item.getFakeDivision());
			items.add(Item.getPlaceholder());
			list = ConstList.getFrom(items);
		} else {
			items.add(Item.getDivision(new DivisionState(ranking.getDivisionName(), ranking.getDivisionPictureUrl())));
			List<PredictedRankingMember> members = ObjUtils.valueOrDefault(ranking.getMembers(), ArrayList::new);
			if (members.size() == 0) {
				items.add(Item.getPlaceholder());
			} else {
				for (PredictedRankingMember member : members) {
					items.add(Item.createUserFromMainRanking(mapMainRankingUserMember(member, selectedUserId)));
					items.add(Item.getSeparator());
				}
			}
			list = ConstList.getFrom(items);
		}

		return list;
	}

	private UserItemView.UserState mapMainRankingUserMember(PredictedRankingMember member, String selectedUserId) {
		return new UserItemView.UserState.Builder()
			.userId(member.getId())
			.avatarUrl(member.getAvatarUrl())
			.experience(member.getXp())
			.level(member.getLevel())
			.name(member.getName())
			.index(member.getPosition())
			.isCurrentUser(!getModel().isUserAGhost() && member.getId().equals(selectedUserId))
			.build();
	}

	/**
	 * Returns the stored offset if present; otherwise the first user row whose id equals
	 * currentUserId, e.g. users at 1, 3 and 5 with a match on the second give index 3; null if
	 * none match.
	 */
	@Nullable
	private ScrollPosition findInitialScrollPosition(ConstList<Item> items, String currentUserId) {
		ScrollPosition scrollPosition = getModel().getRegisteredVerticalOffset();

		if (scrollPosition == null) {
			final int ITEMS = items.size();

			for (int itemIdx = 0; itemIdx < ITEMS; itemIdx++) {
				Item item = items.get(itemIdx);
				String userId;

				switch (item.type) {
					case Item.TYPE_USER_MAIN:
						userId = item.userState.userId;
						break;
					case Item.TYPE_USER_PREDICTED:
						userId = item.userStatePredicted.member.getId();
						break;
					// Header, separator and placeholder rows have no user id and are skipped.
					default:
						continue;
				}

				if (userId.equals(currentUserId)) {
					scrollPosition = new ScrollPosition(itemIdx, 0);
					break;
				}
			}
		}

		return scrollPosition;
	}

	private DivisionData getRequestedDivisionData() {
		return (DivisionData) getRequestedParam(KEY_SCREEN_PARAMS);
	}
}
