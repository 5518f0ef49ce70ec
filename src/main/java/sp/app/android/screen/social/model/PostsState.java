/*
 * Immutable bundle for rendering the feed list: the post states, whether more pages exist and the
 * scroll position to restore, set through a chained Builder.
 */
package sp.app.android.screen.social.model;

import java.util.Collections;
import java.util.List;

import sp.app.android.util.ScrollPosition;

public final class PostsState
{
    public final boolean hasMoreData;
    public final ScrollPosition verticalOffset;
    public final List<PostState> posts;


    private PostsState(final Builder builder)
    {
        hasMoreData = builder.hasMoreData;
        posts = builder.posts;
        verticalOffset = builder.verticalOffset;
    }


    public static final class Builder
    {
        private ScrollPosition verticalOffset;
        private boolean hasMoreData;
        private List<PostState> posts;


        public Builder hasMoreData(final boolean val)
        {
            hasMoreData = val;
            return this;
        }


        public Builder posts(final List<PostState> val)
        {
            // Wraps the list in a read-only view, so the receiver cannot change it, though later
            // changes to the list passed in still show through; null stays null.
            posts = val != null ? Collections.unmodifiableList(val) : null;
            return this;
        }


        public Builder verticalOffset(final ScrollPosition val)
        {
            verticalOffset = val;
            return this;
        }


        public PostsState build()
        {
            return new PostsState(this);
        }
    }
}
