/*
 * Immutable snapshot of what the player list should show: the profiles, whether a load-more footer
 * is needed, and the scroll offset to return to. The presenter builds one from the model and hands
 * it to the view for each render.
 */
package sp.app.android.screen.social_search_players.model;

import java.util.List;

import sp.rest.android.model.BasicProfile;

public class PlayersState {
    public final boolean hasMoreData;
    /**
     * Holds the list passed to the builder, which from the presenter is a read-only view over the
     * model's live list.
     */
    public final List<BasicProfile> profiles;
    public final int verticalOffset;

    private PlayersState(Builder builder) {
        hasMoreData = builder.hasMoreData;
        profiles = builder.profiles;
        verticalOffset = builder.verticalOffset;
    }

    public static final class Builder {
        private boolean hasMoreData;
        private List<BasicProfile> profiles;
        private int verticalOffset;

        public Builder() {
        }

        /**
         * Copies the reference to the profile list, so the new state shares it with the old one.
         */
        public Builder(PlayersState copy) {
            this.hasMoreData = copy.hasMoreData;
            this.profiles = copy.profiles;
            this.verticalOffset = copy.verticalOffset;
        }

        public Builder hasMoreData(boolean val) {
            hasMoreData = val;
            return this;
        }

        public Builder profiles(List<BasicProfile> val) {
            profiles = val;
            return this;
        }

        public Builder verticalOffset(int val) {
            verticalOffset = val;
            return this;
        }

        public PlayersState build() {
            return new PlayersState(this);
        }
    }
}
