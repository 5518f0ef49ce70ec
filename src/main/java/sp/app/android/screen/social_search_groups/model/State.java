/*
 * Saved form of the model's data: result list, scroll offset, next-page link and query, with the
 * age that restoreWithState checks inherited from BaseStateImpl. Fields are package-private so
 * Model reads them directly, and instances come only from Builder.
 */
package sp.app.android.screen.social_search_groups.model;

import java.util.List;

import sp.app.android.mvp.BaseStateImpl;
import sp.rest.android.model.Group;

public class State extends BaseStateImpl {
	final List<Group> data;
	/**
	 * Boxed, so it is null when a builder never sets it; Model sets it from its int field.
	 */
	final Integer verticalOffset;
	final String nextPageParams;
	final String query;

	private State(Builder builder) {
		data = builder.data;
		verticalOffset = builder.verticalOffset;
		nextPageParams = builder.nextPageParams;
		query = builder.query;
	}


	public static final class Builder {
		private List<Group> data;
		private Integer verticalOffset;
		private String nextPageParams;
		private String query;

		public Builder() {}

		public Builder(State copy) {
			this.data = copy.data;
			this.verticalOffset = copy.verticalOffset;
			this.nextPageParams = copy.nextPageParams;
			this.query = copy.query;
		}

		public Builder data(List<Group> val) {
			data = val;
			return this;
		}

		public Builder verticalOffset(Integer val) {
			verticalOffset = val;
			return this;
		}

		public Builder nextPageParams(String val) {
			nextPageParams = val;
			return this;
		}

		public Builder query(String val) {
			query = val;
			return this;
		}

		public State build() {
			return new State(this);
		}
	}
}
