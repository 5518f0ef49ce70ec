/*
 * Immutable snapshot of one post holding the values the social view uses, built through the nested
 * Builder. The builder takes the id in its constructor and every other field through chained
 * setters that return the builder. build passes the builder to the private constructor, which
 * copies each value into a final field, so fields never set stay null, false or 0. The lists are
 * stored as the references passed in, not as copies.
 */
package sp.app.android.screen.social.model;

import java.util.List;

import sp.rest.android.model.BasicProfile;
import sp.rest.android.model.Multimedia;
import sp.rest.android.model.Post;
import sp.rest.android.model.PostDescription;

public final class PostState
{
    /**
     * Post id, the only value the builder requires.
     */
    public final String id;
    public final String avatarPath;
    public final PostDescription details;
    public final List<Multimedia> multimediaList;
    public final Post.Type type;
    public final String description;
    public final boolean isLiked;
    public final boolean commentsAllowed;
    public final int likes;
    public final int comments;
    public final boolean isTrainerPost;
    public final long creationTime;
    /**
     * Profiles of the users who liked the post; the same list object given to the builder, so
     * later changes to that list show here.
     */
    public final List<BasicProfile> whoLiked;
    public final BasicProfile author;


    /**
     * Private, so instances come only from Builder.build.
     */
    private PostState(Builder builder)
    {
        id = builder.id;
        author = builder.author;
        avatarPath = builder.avatarPath;
        isTrainerPost = builder.isTrainerPost;
        details = builder.details;
        multimediaList = builder.multimediaList;
        type = builder.type;
        description = builder.description;
        isLiked = builder.isLiked;
        commentsAllowed = builder.commentsAllowed;
        likes = builder.likes;
        comments = builder.comments;
        creationTime = builder.creationTime;
        whoLiked = builder.whoLiked;
    }


    /**
     * Holds mutable values until build; the same builder can be changed and built again to make
     * another independent PostState.
     */
    public static final class Builder
    {
        private String id;
        private String avatarPath;
        private PostDescription details;
        private List<Multimedia> multimediaList;
        private Post.Type type;
        private String description;
        private boolean isLiked;
        private boolean commentsAllowed;
        private int likes;
        private int comments;
        private boolean isTrainerPost;
        private long creationTime;
        private List<BasicProfile> whoLiked;
        private BasicProfile author;


        /**
         * The id is fixed here; the builder has no setter for it.
         */
        public Builder(final String id)
        {
            this.id = id;
        }


        public Builder author(final BasicProfile val)
        {
            author = val;
            return this;
        }


        public Builder avatarPath(final String val)
        {
            avatarPath = val;
            return this;
        }


        public Builder details(final PostDescription val)
        {
            details = val;
            return this;
        }


        public Builder multimediaList(final List<Multimedia> val)
        {
            multimediaList = val;
            return this;
        }


        public Builder type(final Post.Type val)
        {
            type = val;
            return this;
        }


        public Builder description(final String val)
        {
            description = val;
            return this;
        }


        public Builder isLiked(final boolean val)
        {
            isLiked = val;
            return this;
        }


        public Builder commentsAllowed(final boolean val)
        {
            commentsAllowed = val;
            return this;
        }


        public Builder likes(final int val)
        {
            likes = val;
            return this;
        }


        public Builder comments(final int val)
        {
            comments = val;
            return this;
        }


        public Builder isTrainerPost(final boolean val)
        {
            isTrainerPost = val;
            return this;
        }


        public Builder creationTime(final long val)
        {
            creationTime = val;
            return this;
        }


        public Builder whoLiked(final List<BasicProfile> val)
        {
            whoLiked = val;
            return this;
        }


        /**
         * Each call returns a new instance holding the builder's current values.
         */
        public PostState build()
        {
            return new PostState(this);
        }
    }
}
