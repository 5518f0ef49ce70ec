/*
 * Immutable, serializable display row for one group in a category's ranking, built by the
 * presenter from a RankingGroupItemGroup.
 */
package sp.app.android.screen.ranking_group.model;

import java.io.Serializable;

public final class GroupItemState implements Serializable {

    public final String id;
    /**
     * Holds the group's position in the ranking, copied from getPosition, not its place in the
     * list.
     */
    public final int index;
    public final String name;
    /**
     * Holds the member count of the group.
     */
    public final int users;
    /**
     * Holds the group's XP total.
     */
    public final int experience;

    private GroupItemState( Builder builder ) {
        id = builder.id;
        index = builder.index;
        name = builder.name;
        users = builder.users;
        experience = builder.experience;
    }

    /**
     * Fields left unset build as null strings and zero ints.
     */
    public static final class Builder {
        private String id;
        private int index;
        private String name;
        private int users;
        private int experience;

        public Builder() {
        }

        public Builder id( String val ) {
            id = val;
            return this;
        }

        public Builder index( int val ) {
            index = val;
            return this;
        }

        public Builder name( String val ) {
            name = val;
            return this;
        }

        public Builder users( int val ) {
            users = val;
            return this;
        }

        public Builder experience( int val ) {
            experience = val;
            return this;
        }

        public GroupItemState build() {
            return new GroupItemState( this );
        }
    }
}
