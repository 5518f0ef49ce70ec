/*
 * Carries the predicted-ranking screen's inputs: the viewing user's id and the list of predicted
 * divisions. It is Serializable so it can travel as a screen parameter, and both fields go through
 * Preconditions.getNonNull before being stored.
 */
package sp.app.android.screen.ranking_predicted.model;

import java.io.Serializable;

import sp.app.android.util.Preconditions;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.RankingPredictedDivision;

public final class ScreenParams implements Serializable {

    public final String userId;
    public final ConstList<RankingPredictedDivision> ranking;

    public ScreenParams(String userId, ConstList<RankingPredictedDivision> ranking) {
        this.userId = Preconditions.getNonNull(userId);
        this.ranking = Preconditions.getNonNull(ranking);
    }
}
