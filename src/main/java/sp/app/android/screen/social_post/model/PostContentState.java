/*
 * Immutable view state for a post's body: its description object, a text description and whether
 * it is a coach post, filled through the Builder. Unset references stay null and isCoachPost
 * defaults to false.
 */
package sp.app.android.screen.social_post.model;

import sp.rest.android.model.PostDescription;

public class PostContentState {

    public final PostDescription details;
    public final String description;
    public final boolean isCoachPost;

    private PostContentState(Builder builder) {
        details = builder.details;
        description = builder.description;
        isCoachPost = builder.isCoachPost;
    }


    public static final class Builder {
        private PostDescription details;
        private String description;
        private boolean isCoachPost;

        public Builder() {
        }

        public Builder details(PostDescription val) {
            details = val;
            return this;
        }

        public Builder description(String val) {
            description = val;
            return this;
        }

        public Builder isCoachPost(boolean val) {
            isCoachPost = val;
            return this;
        }

        /**
         * Copies the builder's current values, so later setter calls do not change a state already
         * built.
         */
        public PostContentState build() {
            return new PostContentState(this);
        }
    }
}
