/*
 * Immutable, serializable description of which division ranking to show and for which user, passed
 * to the presenter as a screen parameter. Each instance holds one of a main or a predicted
 * ranking, and its type field records which, so readers switch on the type before touching the
 * ranking fields.
 */
package sp.app.android.screen.ranking_division.model;

import android.support.annotation.Nullable;

import java.io.Serializable;

import sp.app.android.util.Preconditions;
import sp.rest.android.model.RankingMainItem;
import sp.rest.android.model.RankingPredictedDivision;

public final class DivisionData implements Serializable {

	public enum Type {
		MAIN,
		PREDICTED,
	}

	public final Type type;
	public final String userId;
	public final RankingMainItem mainRanking;
	public final RankingPredictedDivision predictedRanking;

	/**
	 * Both arguments go through Preconditions.getNonNull, and the predicted field is left null for
	 * a MAIN instance; the other constructor does the reverse.
	 */
	public DivisionData(String userId, RankingMainItem mainRanking) {
		this.type = Type.MAIN;
		this.userId = Preconditions.getNonNull(userId);
		this.mainRanking = Preconditions.getNonNull(mainRanking);
		this.predictedRanking = null;
	}

	public DivisionData(String userId, RankingPredictedDivision predictedRanking) {
		this.type = Type.PREDICTED;
		this.userId = Preconditions.getNonNull(userId);
		this.mainRanking = null;
		this.predictedRanking = Preconditions.getNonNull(predictedRanking);
	}

	/**
	 * Returns the division name from whichever ranking the type selects, so it is null only when
	 * that ranking gives no name.
	 */
	@Nullable
	public String getName() {
		String name = null;

		switch (type){
			case MAIN:
				name = this.mainRanking.getDivisionName();
				break;
			case PREDICTED:
				name = this.predictedRanking.getDivisionName();
				break;
		}

		return name;
	}

	/**
	 * Equal when type, user id and both rankings match, with two null rankings counting as a
	 * match; hashCode combines the same four fields, so equal instances hash alike.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof DivisionData)) return false;

		DivisionData that = (DivisionData) o;

		if (type != that.type) return false;
		if (!userId.equals(that.userId)) return false;
		if (mainRanking != null ? !mainRanking.equals(that.mainRanking) : that.mainRanking != null)
			return false;
		return !(predictedRanking != null ? !predictedRanking.equals(that.predictedRanking) : that.predictedRanking != null);

	}

	@Override
	public int hashCode() {
		int result = type.hashCode();
		result = 31 * result + userId.hashCode();
		result = 31 * result + (mainRanking != null ? mainRanking.hashCode() : 0);
		result = 31 * result + (predictedRanking != null ? predictedRanking.hashCode() : 0);
		return result;
	}
}
