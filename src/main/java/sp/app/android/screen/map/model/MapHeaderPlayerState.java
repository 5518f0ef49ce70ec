/*
 * Extends the header player state with a loading flag, missing XP, next and current level, and
 * progress. These are set through a Builder that extends the parent's generic builder, so
 * inherited setters also return this Builder. Values left unset become false, 0 or 0f.
 */
package sp.app.android.screen.map.model;

import sp.app.android.view.UserHeaderView;

public class MapHeaderPlayerState extends UserHeaderView.PlayerState
{
    public final boolean isLoading;
    public final int missingXp;
    public final int nextLevel;
    public final int currentLevel;
    public final float progress;

    protected MapHeaderPlayerState(Builder builder)
    {
        super(builder);
        this.isLoading = builder.isLoading;
        this.missingXp = builder.missingXp;
        this.nextLevel = builder.nextLevel;
        this.currentLevel = builder.currentLevel;
        this.progress = builder.progress;
    }

    /**
     * Passing Builder as the type argument lets the parent's setters be chained with the setters
     * declared here before build.
     */
    public static final class Builder extends UserHeaderView.PlayerState.Builder<Builder>
    {
        private boolean isLoading;
        private int missingXp;
        private int nextLevel;
        private int currentLevel;
        private float progress;

        /**
         * The setters are final, so subclasses cannot change them; each returns this for chaining.
         */
        public final Builder isLoading(boolean val)
        {
            isLoading = val;
            return this;
        }

        public final Builder missingXp(int val)
        {
            missingXp = val;
            return this;
        }

        public final Builder nextLevel(int val)
        {
            nextLevel = val;
            return this;
        }

        public final Builder currentLevel(int val)
        {
            currentLevel = val;
            return this;
        }

        public final Builder progress(float val)
        {
            progress = val;
            return this;
        }

        @Override
        public MapHeaderPlayerState build()
        {
            return new MapHeaderPlayerState(this);
        }
    }
}
