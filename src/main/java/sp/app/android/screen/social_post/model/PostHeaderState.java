/*
 * Immutable view state for the post header: author profile, avatar path, creation time as a long
 * and whether the post is a trainer post, filled through the Builder.
 */
package sp.app.android.screen.social_post.model;

import sp.rest.android.model.BasicProfile;

public final class PostHeaderState {

    public final BasicProfile author;
    public final String avatarPath;
    /**
     * Stays 0 when creationTime is never called on the builder; the other references stay null and
     * isTrainerPost false.
     */
    public final long creationTime;
    public final boolean isTrainerPost;

    private PostHeaderState(Builder builder) {
        author = builder.author;
        avatarPath = builder.avatarPath;
        creationTime = builder.creationTime;
        isTrainerPost = builder.isTrainerPost;
    }

    public static final class Builder {
        private BasicProfile author;
        private String avatarPath;
        private long creationTime;
        private boolean isTrainerPost;

        public Builder() {
        }

        public Builder author(BasicProfile val) {
            author = val;
            return this;
        }

        public Builder creationTime(long val) {
            creationTime = val;
            return this;
        }

        public Builder avatarPath(String val) {
            avatarPath = val;
            return this;
        }

        public Builder isTrainerPost(boolean val) {
            isTrainerPost = val;
            return this;
        }

        public PostHeaderState build() {
            return new PostHeaderState(this);
        }
    }
}
