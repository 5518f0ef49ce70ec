/*
 * Immutable snapshot of the badges model, holding a scroll offset and the wrapped badge list,
 * which the model builds in getCurrentState and reads back in restoreWithState. Instances come
 * only from the Builder, and any field not set on it stays 0 or null.
 */
package sp.app.android.screen.profile_badges.model;

import sp.app.android.mvp.BaseStateImpl;
import sp.app.android.util.relative_data.ChangeIdRelData;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.BadgeItem;

public class State extends BaseStateImpl
{
	//region ================== Instance variables ==================

	public final int verticalScrollOffset;

	/**
	 * Holds the same ChangeIdRelData reference the builder was given; the constructor does not
	 * copy it.
	 */
	public final ChangeIdRelData<ConstList<BadgeItem>> badges;

	//endregion


	//region ================== Methods ==================

	private State(Builder builder)
	{
		this.verticalScrollOffset = builder.verticalScrollOffset;
		this.badges = builder.badges;
	}

	//endregion


	//region ================== Subclasses und Interfaces ==================

	public static final class Builder
	{

		//region ================== Instance variables ==================

		private int verticalScrollOffset;

		private ChangeIdRelData<ConstList<BadgeItem>> badges;

		//endregion


		//region ================== Methods ==================

		public Builder()
		{
		}


		public Builder verticalScrollOffset(int verticalScrollOffset)
		{
			this.verticalScrollOffset = verticalScrollOffset;
			return this;
		}


		public Builder badges(ChangeIdRelData<ConstList<BadgeItem>> badges)
		{
			this.badges = badges;
			return this;
		}


		public State build()
		{
			return new State(this);
		}

		//endregion
	}

	//endregion
}
