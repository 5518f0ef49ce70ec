/*
 * Row model for the ranking list: each item has a type code and, depending on it, a user state, a
 * predicted user state, a division header state, or no payload. The static factories set at most
 * one payload matching the type, so readers check type before reading a field.
 */
package sp.app.android.screen.ranking_division.model;

import sp.app.android.view.PredictedUserItemView;
import sp.app.android.view.UserItemView;

public class Item {
	public static final int TYPE_SEPARATOR = 0;
	public static final int TYPE_USER_MAIN = 1;
	public static final int TYPE_USER_PREDICTED = 2;
	public static final int TYPE_DIVISION = 3;
	public static final int TYPE_FAKE_DIVISION = 4;
	public static final int TYPE_PLACEHOLDER = 5;

	public final int type;
	public final DivisionState divisionState;
	public final UserItemView.UserState userState;
	public final PredictedUserItemView.PredictedUserState userStatePredicted;

	/**
	 * Shared separator, created on the first request; every separator row is this same object.
	 */
	private static Item mSeparator = null;

	private Item(UserItemView.UserState userState, PredictedUserItemView.PredictedUserState predictedUserState, DivisionState divisionState, int type) {
		this.type = type;
		this.divisionState = divisionState;
		this.userState = userState;
		this.userStatePredicted = predictedUserState;
	}

	public static Item createUserFromMainRanking(UserItemView.UserState userState) {
		return new Item(userState, null, null, TYPE_USER_MAIN);
	}

	public static Item createUserFromPredictedRanking(PredictedUserItemView.PredictedUserState userState) {
		return new Item(null, userState, null, TYPE_USER_PREDICTED);
	}

	public static Item getDivision(DivisionState state) {
		return new Item(null, null, state, TYPE_DIVISION);
	}

	/**
	 * Fake division and placeholder rows carry no state; the presenter uses them when a ranking or
	 * its members are missing.
	 */
	public static Item getFakeDivision() {
		return new Item(null, null, null, TYPE_FAKE_DIVISION);
	}

	public static Item getPlaceholder() {
		return new Item(null, null, null, TYPE_PLACEHOLDER);
	}

	public static Item getSeparator() {
		if (mSeparator == null) {
			mSeparator = new Item(null, null, null, TYPE_SEPARATOR);
		}
		return mSeparator;
	}
}
