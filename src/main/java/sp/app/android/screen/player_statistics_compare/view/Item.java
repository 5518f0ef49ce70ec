/*
 * Row model for the comparison list. Each Item pairs a type code with a data object, and each
 * public constructor fixes the code that matches its data class. A list adapter can therefore
 * switch on type and then read getItemData as that class. Placeholder rows carry the placeholder
 * code and null data.
 */
package sp.app.android.screen.player_statistics_compare.view;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class Item {
	public static final int TYPE_HEADER = 0;
	public static final int TYPE_USERS = 1;
	public static final int TYPE_PROGRESS_SINGLE = 2;
	public static final int TYPE_PROGRESS_COMPARE = 3;
	public static final int ITEM_TYPE_PLACEHOLDER = 4;

	/**
	 * Source-retained IntDef listing the allowed type codes; it serves lint only and is referenced
	 * nowhere.
	 */
	@SuppressWarnings("unused")
	@IntDef({TYPE_HEADER, TYPE_USERS, TYPE_PROGRESS_SINGLE,
			TYPE_PROGRESS_COMPARE, ITEM_TYPE_PLACEHOLDER})
	@Retention(RetentionPolicy.SOURCE)
	private @interface Type {}

	public final int type;
	public final ItemData itemData;

	public Item(Header header) {
		type = TYPE_HEADER;
		itemData = header;
	}
	public Item(Users users) {
		type = TYPE_USERS;
		itemData = users;
	}

	@SuppressWarnings("WeakerAccess")
	public Item(ProgressSingle progressSingle) {
		type = TYPE_PROGRESS_SINGLE;
		itemData = progressSingle;
	}

	public Item(ProgressCompare progressCompare) {
		type = TYPE_PROGRESS_COMPARE;
		itemData = progressCompare;
	}

	public static Item placeholder() {
		return new Item(ITEM_TYPE_PLACEHOLDER, null);
	}

	private Item(int type, ItemData itemData) {
		this.type = type;
		this.itemData = itemData;
	}

	/**
	 * Unchecked cast: the caller picks T from type. A wrong pick throws ClassCastException where
	 * the result is assigned, and a placeholder returns null.
	 */
	@SuppressWarnings("unchecked")
	public final <T extends ItemData> T getItemData() {
		return (T) itemData;
	}

	public interface ItemData {
	}

	public static class Header implements ItemData{
		/**
		 * Number of KPI rows in the comparison layout; 0 in the single-progress layout.
		 */
		public final int sameKeys;

		public Header(int sameKeys) {
			this.sameKeys = sameKeys;
		}
	}

	public static class Users implements ItemData {
		public final String firstUserUrl;
		public final String secondUserUrl;

		public Users(String firstUserUrl, String secondUserUrl) {
			this.firstUserUrl = firstUserUrl;
			this.secondUserUrl = secondUserUrl;
		}
	}

	@SuppressWarnings("WeakerAccess")
	public static class ProgressSingle implements ItemData{
		public final String keyName;
		/**
		 * Gained over available as a percentage from 0 to 100.
		 */
		public final float progress;

		public ProgressSingle(String keyName, float progress) {
			this.keyName = keyName;
			this.progress = progress;
		}
	}

	public static class ProgressCompare implements ItemData {
		public final String keyName;
		public final int firstUserExp;
		public final int secondUserExp;
		/**
		 * First user's share of the combined gain, as a percentage.
		 */
		public final float progress;

		public ProgressCompare(String keyName, int firstUserExp, int secondUserExp, float progress) {
			this.keyName = keyName;
			this.firstUserExp = firstUserExp;
			this.secondUserExp = secondUserExp;
			this.progress = progress;
		}
	}
}
