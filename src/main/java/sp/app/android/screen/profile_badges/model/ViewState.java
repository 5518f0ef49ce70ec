/*
 * Immutable set of values the badges view renders: loading and placeholder flags, the badge list
 * and a scroll offset. It is built only through the Builder. Unset fields keep the Java defaults
 * false, null and 0, so a builder given only isDataLoading(true) yields a loading state with no
 * badges and offset 0.
 */
package sp.app.android.screen.profile_badges.model;

import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.BadgeItem;

public final class ViewState
{
	//region ================== Instance variables ==================

	public final boolean isDataLoading;
	public final boolean showPlaceholder;

	/**
	 * Null when no badges were set on the builder.
	 */
	public final ConstList<BadgeItem> badges;

	public final int verticalScrollOffset;

	//endregion


	//region ================== Methods ==================

	private ViewState(Builder builder)
	{
		this.isDataLoading = builder.isDataLoading;
		this.showPlaceholder = builder.showPlaceholder;
		this.badges = builder.badges;
		this.verticalScrollOffset = builder.verticalScrollOffset;
	}

	//endregion


	//region ================== Subclasses und Interfaces ==================

	public static final class Builder
	{

		//region ================== Instance variables ==================

		private boolean isDataLoading;
		private boolean showPlaceholder;

		private ConstList<BadgeItem> badges;

		private int verticalScrollOffset;

		//endregion


		//region ================== Methods ==================

		public Builder()
		{
		}


		public Builder isDataLoading(boolean isDataLoading)
		{
			this.isDataLoading = isDataLoading;
			return this;
		}


		public Builder showPlaceholder(boolean showPlaceholder)
		{
			this.showPlaceholder = showPlaceholder;
			return this;
		}


		public Builder badges(ConstList<BadgeItem> badges)
		{
			this.badges = badges;
			return this;
		}

		public Builder verticalScrollOffset(int offset)
		{
			this.verticalScrollOffset = offset;
			return this;
		}


		public ViewState build()
		{
			return new ViewState(this);
		}

		//endregion
	}

	//endregion
}
