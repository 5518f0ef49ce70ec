/*
 * Presenter for the season-end dialog that adds no behaviour of its own: construction hands the
 * request parameters to the base presenter, and starting with a view does nothing, so the dialog
 * drives its own rendering.
 */
package sp.app.android.screen.ranking_season_end.presenter;

import android.support.annotation.NonNull;

import sp.app.android.mvp.BasePresenterImpl;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.ranking_season_end.RankingSeasonEndContract;
import sp.app.android.screen.ranking_season_end.model.State;

public class Presenter extends BasePresenterImpl<
		RankingSeasonEndContract.View,
		State,
		RankingSeasonEndContract.Model
		>
		implements RankingSeasonEndContract.Presenter {

	public Presenter(
			@NonNull PresenterReqParams requestedParams) {
		super(requestedParams);
	}

	@Override
	protected void onStart(@NonNull RankingSeasonEndContract.View view) {

	}

}
