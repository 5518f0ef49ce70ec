/*
 * Snapshot saved and restored by Model: the post and the vertical scroll offset, built through the
 * Builder. Model.restoreWithState checks its age with getMillisSinceCreation, inherited from
 * BaseStateImpl, before using it.
 */
package sp.app.android.screen.social_post.model;

import sp.app.android.mvp.BaseStateImpl;
import sp.rest.android.model.Post;

public class State extends BaseStateImpl {

    public final int verticalOffset;
    public final Post post;

    private State(Builder builder) {
        verticalOffset = builder.verticalOffset;
        post = builder.post;
    }


    public static final class Builder {
        private int verticalOffset;
        private Post post;

        public Builder() {
        }

        public Builder verticalOffset(int val) {
            verticalOffset = val;
            return this;
        }

        public Builder post(Post val) {
            post = val;
            return this;
        }

        public State build() {
            return new State(this);
        }
    }
}
