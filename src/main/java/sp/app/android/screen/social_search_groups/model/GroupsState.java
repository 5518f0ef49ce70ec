/*
 * Immutable snapshot the presenter hands to the view for rendering: the groups list, whether
 * another page can be fetched, and the scroll offset to restore. Built through Builder, which
 * stores the list reference as given without copying it.
 */
package sp.app.android.screen.social_search_groups.model;

import java.util.List;

import sp.rest.android.model.Group;

public class GroupsState {
	public final boolean hasMoreData;
	public final List<Group> groups;
	public final int verticalOffset;

	private GroupsState(Builder builder) {
		hasMoreData = builder.hasMoreData;
		groups = builder.groups;
		verticalOffset = builder.verticalOffset;
	}


	public static final class Builder {
		private boolean hasMoreData;
		private List<Group> groups;
		private int verticalOffset;

		public Builder() {}

		/**
		 * Copy constructor for deriving a modified snapshot from an existing one.
		 */
		public Builder(GroupsState copy) {
			this.hasMoreData = copy.hasMoreData;
			this.groups = copy.groups;
			this.verticalOffset = copy.verticalOffset;
		}

		public Builder hasMoreData(boolean val) {
			hasMoreData = val;
			return this;
		}

		public Builder groups(List<Group> val) {
			groups = val;
			return this;
		}

		public Builder verticalOffset(int val) {
			verticalOffset = val;
			return this;
		}

		public GroupsState build() {
			return new GroupsState(this);
		}
	}
}
