/*
 * Immutable, serializable description of one map point: its title, description and header image
 * URL, an experience window from minExp to maxExp with the user's own experience, a level, the
 * users on it and a ghost flag. Instances come only from the nested Builder, whose setters each
 * return the builder for chaining, and the private constructor copies every builder field once.
 */
package sp.app.android.screen.map.model;

import java.io.Serializable;

import sp.rest.android.const_list.ConstList;

public final class PointState implements Serializable {

    public final String title;
    public final String description;
    public final String headerUrl;
    public final int minExp;
    public final int maxExp;
    public final int userExp;
    public final boolean hadUsers;
    public final Level level;
    /**
     * Serializing a PointState requires the ConstList and each UserState in it to be serializable;
     * UserState implements Serializable.
     */
    public final ConstList<UserState> users;
    public final boolean isGhost;

    private PointState(Builder builder) {
        title = builder.title;
        description = builder.description;
        headerUrl = builder.headerUrl;
        minExp = builder.minExp;
        maxExp = builder.maxExp;
        userExp = builder.userExp;
        hadUsers = builder.hadUsers;
        level = builder.level;
        users = builder.users;
        isGhost = builder.isGhost;
    }

    /**
     * Setters left uncalled keep Java defaults: null for the strings, level and users, 0 for the
     * experience numbers and false for the flags; build performs no validation.
     */
    public static final class Builder {

        private String title;
        private String description;
        private String headerUrl;
        private int minExp;
        private int maxExp;
        private int userExp;
        private boolean hadUsers;
        private Level level;
        private ConstList<UserState> users;
        private boolean isGhost;

        public Builder() {}

        public Builder title(String val) {
            title = val;
            return this;
        }
        public Builder description(String val) {
            description = val;
            return this;
        }
        public Builder headerUrl(String val) {
            headerUrl = val;
            return this;
        }
        public Builder minExp(int val) {
            minExp = val;
            return this;
        }
        public Builder maxExp(int val) {
            maxExp = val;
            return this;
        }
        public Builder userExp(int val) {
            userExp = val;
            return this;
        }
        public Builder level(Level val) {
            level = val;
            return this;
        }
        public Builder hadUsers(boolean val) {
            hadUsers = val;
            return this;
        }
        public Builder users(ConstList<UserState> val) {
            users = val;
            return this;
        }
        public Builder isGhost(boolean val) {
            isGhost = val;
            return this;
        }

        public PointState build() {
            return new PointState(this);
        }

    }

}
