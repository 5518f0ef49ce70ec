/*
 * Immutable snapshot of the login form: user name, password, whether the animation was shown, and
 * whether an error is displayed. It is created only through its Builder. The Model restores from
 * it only while getMillisSinceCreation() is within the Model's allowed age.
 */
package sp.app.android.screen.login.model;

import sp.app.android.mvp.BaseStateImpl;

/**
 * State for Login screen MVP
 */
public final class State extends BaseStateImpl {
    public final String userName;
    public final String password;
    public final boolean wasAnimationShown;
    public final boolean isShowingError;

    /**
     * Copies the builder's fields, so changing the builder after build() does not affect an
     * existing State.
     */
    private State(Builder builder) {
        userName = builder.userName;
        password = builder.password;
        wasAnimationShown = builder.wasAnimationShown;
        isShowingError = builder.isShowingError;
    }

    /**
     * Any field not set stays at its Java default, null for the strings and false for the flags.
     */
    public static final class Builder {
        private String userName;
        private String password;
        private boolean wasAnimationShown;
        private boolean isShowingError;

        public Builder userName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder password(String password) {
            this.password = password;
            return this;
        }

        public Builder wasAnimationShown(boolean wasAnimationShown) {
            this.wasAnimationShown = wasAnimationShown;
            return this;
        }

        public Builder isShowingError(boolean isShowingError) {
            this.isShowingError = isShowingError;
            return this;
        }

        public State build() {
            // Each call returns a new State from the builder's current values, so one builder can
            // produce several independent snapshots.
            return new State(this);
        }
    }
}
