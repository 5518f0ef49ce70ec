/*
 * Immutable, serializable entry for one user shown on a map point, with id, name, avatar and
 * overlay strings and a flag marking the current user; PointState holds a ConstList of these.
 */
package sp.app.android.screen.map.model;

import java.io.Serializable;

public final class UserState implements Serializable {

    public final String id;
    public final String avatar;
    public final String overlay;
    public final String name;
    public final boolean isCurrent;

    private UserState(Builder builder) {
        id = builder.id;
        avatar = builder.avatar;
        overlay = builder.overlay;
        name = builder.name;
        isCurrent = builder.isCurrent;
    }

    /**
     * Setters left uncalled keep null, or false for isCurrent, and build copies the values without
     * any checks.
     */
    public static final class Builder {

        private String id;
        private String avatar;
        private String overlay;
        private String name;
        private boolean isCurrent;

        public Builder() {}

        public Builder id(String val) {
            id = val;
            return this;
        }
        public Builder avatar(String val) {
            avatar = val;
            return this;
        }
        public Builder overlay(String val) {
            overlay = val;
            return this;
        }
        public Builder name(String val) {
            name = val;
            return this;
        }
        public Builder isCurrent(boolean val) {
            isCurrent = val;
            return this;
        }

        public UserState build() {
            return new UserState(this);
        }

    }

}
