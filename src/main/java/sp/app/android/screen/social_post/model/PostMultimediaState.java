/*
 * Immutable holder for a single multimedia item of a post, created through the Builder; the item
 * is null if never set.
 */
package sp.app.android.screen.social_post.model;

import sp.rest.android.model.Multimedia;

public class PostMultimediaState {

    public final Multimedia multimedia;

    private PostMultimediaState(Builder builder) {
        multimedia = builder.multimedia;
    }


    public static final class Builder {
        private Multimedia multimedia;

        public Builder() {
        }

        public Builder multimedia(Multimedia val) {
            multimedia = val;
            return this;
        }

        public PostMultimediaState build() {
            return new PostMultimediaState(this);
        }
    }
}
