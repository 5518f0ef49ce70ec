/*
 * Immutable snapshot of the map point model's scroll offset and description expansion, built by
 * Model.getCurrentState and read back by restoreWithState.
 */
package sp.app.android.screen.map_point.model;

import sp.app.android.mvp.BaseStateImpl;

/**
 * This  class represent State of Map Point model
 */
public class State extends BaseStateImpl {

    public final int verticalScrollOffset;

    public final boolean isDescriptionExpanded;

    /**
     * constructor for State
     * {@see Builder}
     */
    private State(final Builder builder) {
        verticalScrollOffset = builder.verticalScrollOffset;
        isDescriptionExpanded = builder.isDescriptionExpanded;
    }

    public static final class Builder {

        private int verticalScrollOffset;

        private boolean isDescriptionExpanded;

        public Builder verticalScrollOffset(final int value) {
            verticalScrollOffset = value;
            return this;
        }

        public Builder isDescriptionExpanded(final boolean value) {
            isDescriptionExpanded = value;
            return this;
        }

        /**
         * Fields left unset stay 0 and false, matching the model's initial values.
         */
        public State build() {
            return new State(this);
        }
    }
}
