/*
 * Profile of a followed user: the shared BasicProfile data plus a follow flag and a level, both
 * mapped from JSON. Its Builder extends BasicProfile.Builder with Followed.Builder as the type
 * argument, and the private constructor hands that same builder to the base constructor first.
 * Equality and hashing build on the base class's results and add the two local fields.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

public final class Followed extends BasicProfile {

    @SerializedName("follow")
    private Boolean follow;

    @SerializedName("level")
    private Integer level;

    public Boolean isFollowed() {
        return follow;
    }

    public Integer getLevel() {
        return level;
    }

    /**
     * The base constructor must run first and reads the base fields from the same builder object.
     */
    private Followed(Followed.Builder builder) {
        super(builder);
        follow = builder.follow;
        level = builder.level;
    }

    @Override
    public boolean equals(Object o) {
        // self check
        if (this == o)
            return true;
        // null and type check
        if (!(o instanceof Followed))
            return false;
        // base profile check
        if (!super.equals(o))
            return false;

        Followed follower = (Followed) o;

        if (follow != null ? !follow.equals(follower.follow) : follower.follow != null)
            return false;
        return level != null ? level.equals(follower.level) : follower.level == null;
    }

    @Override
    public int hashCode() {
        // Starts from the base hash and folds in follow and level with multiplier 31, with null
        // counting as 0.
        int result = super.hashCode();
        result = 31 * result + (follow != null ? follow.hashCode() : 0);
        result = 31 * result + (level != null ? level.hashCode() : 0);
        return result;
    }

    public static class Builder extends BasicProfile.Builder<Followed.Builder> {
        private Boolean follow;
        private Integer level;

        public Builder(Followed source) {
            super(source);
            follow = source.follow;
            level = source.level;
        }

        /**
         * Copies only the base profile fields, so follow and level start as null until their
         * setters are called.
         */
        public Builder(BasicProfile source) {
            super(source);
        }

        public Builder() {
        }

        public Builder follow(Boolean follow) {
            this.follow = follow;
            return this;
        }

        public Builder level(Integer level) {
            this.level = level;
            return this;
        }

        /**
         * Overrides the base builder's build so the result is a Followed.
         */
        @Override
        public Followed build() {
            return new Followed(this);
        }
    }
}
