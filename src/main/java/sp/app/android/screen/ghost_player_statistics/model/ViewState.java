/*
 * Immutable description of what the statistics screen should show, built by the presenter and
 * handed whole to the view. Builder fields that are never set keep Java defaults: the loading
 * state sets only isLoading, so there items and scrollPosition are null and showPlaceholder is
 * false.
 */
package sp.app.android.screen.ghost_player_statistics.model;

import sp.app.android.util.ScrollPosition;
import sp.rest.android.const_list.ConstList;

public class ViewState
{
	public final boolean isLoading;
	/**
	 * True only when a load succeeded but produced no rows; a failed load leaves it false.
	 */
	public final boolean showPlaceholder;
	public final ConstList<ProgressState> items;
	public final ScrollPosition scrollPosition;

	private ViewState(Builder builder)
	{
		isLoading = builder.isLoading;
		showPlaceholder = builder.showPlaceholder;
		items = builder.items;
		scrollPosition = builder.scrollPosition;
	}

	public static final class Builder
	{
		private boolean isLoading;
		private boolean showPlaceholder;
		private ConstList<ProgressState> items;
		private ScrollPosition scrollPosition;

		public Builder isLoading(boolean loading)
		{
			isLoading = loading;
			return this;
		}

		public Builder showPlaceholder(boolean placeholder)
		{
			showPlaceholder = placeholder;
			return this;
		}

		public Builder items(ConstList<ProgressState> itemList)
		{
			items = itemList;
			return this;
		}

		public Builder scrollPosition(ScrollPosition offset)
		{
			scrollPosition = offset;
			return this;
		}

		public ViewState build()
		{
			return new ViewState(this);
		}
	}
}
