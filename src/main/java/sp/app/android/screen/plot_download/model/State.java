/*
 * Keeps the animation-shown flag across a screen restore. The model fills it in getCurrentState
 * and reads it back in restoreWithState.
 */
package sp.app.android.screen.plot_download.model;

import sp.app.android.mvp.BaseStateImpl;

public class State extends BaseStateImpl {

    public final boolean wasAnimationShown;

    private State(Builder builder) {
        wasAnimationShown = builder.wasAnimationShown;
    }

    public static final class Builder {

        private boolean wasAnimationShown;

        public Builder wasAnimationShown(boolean status) {
            wasAnimationShown = status;
            return this;
        }

        public State build() {
            return new State(this);
        }
    }
}
