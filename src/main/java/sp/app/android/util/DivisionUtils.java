/*
 * Picks which division page to show first: a caller-supplied index wins, otherwise the index of
 * the first division whose members include the player, falling back to 0. The two methods differ
 * only in where the member list is read from.
 */
package sp.app.android.util;

import sp.app.android.screen.ranking_division.model.DivisionData;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.PredictedRankingMember;
import sp.rest.android.model.RankingPredictedDivision;

public class DivisionUtils {
    public static Integer findInitialDivision(ConstList<DivisionData> lst, Integer initialDivision, String playerId) {
        if (initialDivision != null) {
            return initialDivision;
        }

        final int DIVISIONS_COUNT = lst.size();
        // Index 0 is skipped because it is the fallback anyway; divisions with a null member list
        // are passed over, and playerId must be non-null once the search runs.
        for (int i = 1; i < DIVISIONS_COUNT; i++) {
            if (lst.get(i).mainRanking.getMembers() != null && CollectionUtils.contains(lst.get(i).mainRanking.getMembers(), element -> playerId.equals(element.getId()))) {
                return i;
            }
        }

        return 0;
    }

    public static Integer findInitialPredictedDivision(ConstList<RankingPredictedDivision> lst, Integer initialPredictedDivision, String playerId) {
        if (initialPredictedDivision != null) {
            return initialPredictedDivision;
        }
        final int DIVISIONS_COUNT = lst.size();
        for (int i = 1; i < DIVISIONS_COUNT; i++) {
            if (lst.get(i).getMembers() != null && CollectionUtils.contains(lst.get(i).getMembers(), element -> playerId.equals(element.getId()))) {
                return i;
            }
        }

        return 0;
    }

}
