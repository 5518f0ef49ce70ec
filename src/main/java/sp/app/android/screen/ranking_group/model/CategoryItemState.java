/*
 * Holds one category row whose three fields are copied from a Builder when build() is called and
 * never change afterwards. A value that was never set stays null for id and name and 0 for groups.
 */
package sp.app.android.screen.ranking_group.model;

import java.io.Serializable;

/**
 * Immutable row for one group category, shown in CATEGORIES mode.
 */
public final class CategoryItemState implements Serializable {

    public final String id;
    public final String name;
    /**
     * Number of groups in the category.
     */
    public final int groups;

    /**
     * Only build() calls this constructor, so changing the builder after build() leaves an
     * existing row as it was.
     */
    private CategoryItemState( Builder builder ) {
        id = builder.id;
        name = builder.name;
        groups = builder.groups;
    }

    public static final class Builder {
        private String id;
        private String name;
        private int groups;

        public Builder() {
        }

        public Builder id( String val ) {
            id = val;
            return this;
        }

        public Builder name( String val ) {
            name = val;
            return this;
        }

        public Builder groups( int val ) {
            groups = val;
            return this;
        }

        /**
         * Each call returns a new instance, so one builder can produce several rows.
         */
        public CategoryItemState build() {
            return new CategoryItemState( this );
        }
    }
}
