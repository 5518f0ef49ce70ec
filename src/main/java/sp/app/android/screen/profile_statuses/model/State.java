/*
 * Holds an immutable snapshot of the Model's cache: the posts container, the scroll offset and the
 * next-page query. Model.getCurrentState builds it and restoreWithState reads it back. The fields
 * are package-private, so code in this package such as Model reads them directly. The Builder's
 * setters chain, and any field left unset stays null.
 */
package sp.app.android.screen.profile_statuses.model;

import java.util.ArrayList;

import sp.app.android.mvp.BaseStateImpl;
import sp.app.android.util.ScrollPosition;
import sp.app.android.util.relative_data.ChangeIdRelData;
import sp.rest.android.model.Post;

public class State extends BaseStateImpl {
    final ChangeIdRelData<ArrayList<Post>> postsData;
    final ScrollPosition verticalOffset;
    final String nextPageParams;

    /**
     * References are stored, not copied, so a State shares its posts container with the Model that
     * built it.
     */
    private State(Builder b) {
        postsData = b.postsData;
        verticalOffset = b.verticalOffset;
        nextPageParams = b.nextPageParams;
    }

    public final static class Builder {
        private ChangeIdRelData<ArrayList<Post>> postsData;
        private ScrollPosition verticalOffset;
        private String nextPageParams;

        public Builder postsData(ChangeIdRelData<ArrayList<Post>> postsData) {
            this.postsData = postsData;
            return this;
        }

        public Builder verticalOffset(ScrollPosition verticalOffset) {
            this.verticalOffset = verticalOffset;
            return this;
        }

        public Builder nextPageParams(String nextPostsRequest) {
            this.nextPageParams = nextPostsRequest;
            return this;
        }

        public State build() {
            return new State(this);
        }
    }
}
