/*
 * Saved model state for the search screen: results, scroll offset, next-page cursor and query.
 * Model fills it through the Builder in getCurrentState and reads the package-private fields
 * directly in restoreWithState, where the age taken from the base class decides whether the state
 * is used.
 */
package sp.app.android.screen.social_search_players.model;

import java.util.List;

import sp.app.android.mvp.BaseStateImpl;
import sp.rest.android.model.BasicProfile;

public class State extends BaseStateImpl {
    final List<BasicProfile> data;
    /**
     * Boxed, unlike the int offset in Model and PlayersState; restoreWithState unboxes it into an
     * int.
     */
    final Integer verticalOffset;
    /**
     * Null when the saved results had no further page.
     */
    final String nextPageParams;
    final String query;

    private State(Builder builder) {
        data = builder.data;
        verticalOffset = builder.verticalOffset;
        nextPageParams = builder.nextPageParams;
        query = builder.query;
    }

    public static final class Builder {
        private List<BasicProfile> data;
        private Integer verticalOffset;
        private String nextPageParams;
        private String query;

        public Builder() {
        }

        /**
         * Copies references, so a copy built this way shares the same profile list.
         */
        public Builder(State copy) {
            this.data = copy.data;
            this.verticalOffset = copy.verticalOffset;
            this.nextPageParams = copy.nextPageParams;
            this.query = copy.query;
        }

        public Builder data(List<BasicProfile> val) {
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
