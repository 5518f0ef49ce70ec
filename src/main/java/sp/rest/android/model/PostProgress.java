/*
 * Adds a nullable integer progress value to the profile data inherited from BasicProfile. Post
 * carries a list of these. The nested Builder passes itself as the type parameter of
 * BasicProfile.Builder, so inherited setters return this builder type and a chain can end in
 * progress(...) and build(). Equality and hashing extend the parent's result with the progress
 * field.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import sp.rest.android.utils.ObjUtils;

/**
 * Provides further information of a player's progress in the context of a single post.
 */
public final class PostProgress extends BasicProfile
{

    /**
     * Boxed, so a missing "progress" key stays null instead of defaulting to 0.
     */
    @SerializedName("progress")
    private Integer progress;

    /**
     * Gets progress.
     *
     * @return the progress
     */
    public final Integer getProgress()
    {
        return progress;
    }

    /**
     * The super call fills the inherited profile fields from the same builder before progress is
     * set.
     */
    protected PostProgress(Builder builder)
    {
        super(builder);
        progress = builder.progress;
    }

    /**
     * Only two PostProgress objects with equal inherited profile fields and equal progress values
     * are equal. The parent's equals decides the profile part, and progress is checked only when
     * it passes.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null || !(obj instanceof PostProgress)) {
            return false;
        }

        if (super.equals(obj)) {
            PostProgress that = (PostProgress) obj;
            return ObjUtils.areEquals(progress, that.progress);
        }
        else {
            return false;
        }
    }

    /**
     * Starts from the parent's hash and folds in progress, so equal objects hash alike as long as
     * the parent's hashCode matches its equals.
     */
    @Override
    public int hashCode()
    {
        int result = super.hashCode();
        result = 31 * result + ObjUtils.hash(progress);
        return result;
    }

    public static class Builder extends BasicProfile.Builder<Builder>
    {

        private Integer progress;

        public Builder()
        {
        }

        /**
         * Takes the profile fields from a plain BasicProfile; progress stays null until
         * progress(...) is called.
         */
        public Builder(BasicProfile copy)
        {
            super(copy);
        }

        /**
         * Copies both the inherited fields and progress, giving an exact starting point for a
         * modified copy.
         */
        public Builder(PostProgress copy)
        {
            super(copy);
            this.progress = copy.progress;
        }


        /**
         * Sets the progress.
         *
         * @param progress the progress
         * @return the builder
         */
        public Builder progress(Integer progress)
        {
            this.progress = progress;
            return this;
        }

        /**
         * Overridden so the inherited builder chain ends in a PostProgress rather than a plain
         * BasicProfile.
         */
        @Override
        public PostProgress build()
        {
            return new PostProgress(this);
        }
    }
}
