/*
 * Immutable view state for one comment on a post: its id, author profile, avatar path, message
 * text and age as a TimePoint. Values are set on the Builder and copied into public final fields
 * by build; any field never set stays null.
 */
package sp.app.android.screen.social_post.model;

import sp.rest.android.model.BasicProfile;
import sp.rest.android.model.TimePoint;

public class PostCommentState {

    public final String id;
    public final BasicProfile author;
    public final String avatarPath;
    public final String message;
    public final TimePoint age;

    private PostCommentState(Builder builder) {
        id = builder.id;
        author = builder.author;
        avatarPath = builder.avatarPath;
        message = builder.message;
        age = builder.age;
    }

    public static final class Builder {
        private String id;
        private BasicProfile author;
        private String avatarPath;
        private String message;
        private TimePoint age;

        public Builder() {
        }

        public Builder id(String val) {
            id = val;
            return this;
        }

        public Builder author(BasicProfile val) {
            author = val;
            return this;
        }

        public Builder avatarPath(String avatarPath) {
            this.avatarPath = avatarPath;
            return this;
        }

        public Builder message(String val) {
            message = val;
            return this;
        }

        public Builder age(TimePoint val) {
            age = val;
            return this;
        }

        /**
         * Each call creates a new instance from the builder's current values, so one builder can
         * produce several states.
         */
        public PostCommentState build() {
            return new PostCommentState(this);
        }
    }
}
