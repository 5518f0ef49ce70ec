/*
 * Immutable view state for the post footer: the like flag, whether comments are allowed, and the
 * like and comment counts, set through the Builder.
 */
package sp.app.android.screen.social_post.model;

public class PostFooterState {

    public final boolean isLiked;
    public final boolean commentsAllowed;
    public final int likes;
    public final int comments;

    private PostFooterState(Builder builder) {
        isLiked = builder.isLiked;
        commentsAllowed = builder.commentsAllowed;
        likes = builder.likes;
        comments = builder.comments;
    }


    /**
     * Fields never set keep Java defaults, so an empty builder yields not liked, comments not
     * allowed and both counts zero.
     */
    public static final class Builder {
        private boolean isLiked;
        private boolean commentsAllowed;
        private int likes;
        private int comments;

        public Builder() {
        }

        public Builder isLiked(boolean val) {
            isLiked = val;
            return this;
        }

        public Builder commentsAllowed(boolean val) {
            commentsAllowed = val;
            return this;
        }

        public Builder likes(int val) {
            likes = val;
            return this;
        }

        public Builder comments(int val) {
            comments = val;
            return this;
        }

        public PostFooterState build() {
            return new PostFooterState(this);
        }
    }
}
