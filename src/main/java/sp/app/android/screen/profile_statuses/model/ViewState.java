/*
 * Bundles everything the View needs for one render, and the View receives it through
 * onViewStateRenderRequested. It carries the posts to show, whether more pages exist, whether a
 * placeholder is shown and the scroll offset to restore. It is built only through its Builder,
 * whose setters chain. Unset booleans default to false and unset references to null.
 */
package sp.app.android.screen.profile_statuses.model;

import sp.app.android.util.ScrollPosition;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.Post;

public final class ViewState {
    public final boolean hasMoreData;
    public final ConstList<Post> posts;
    public final boolean showsPlaceholder;
    public final ScrollPosition verticalOffset;

    /**
     * The builder's values are stored by reference, so the ConstList and ScrollPosition are the
     * same objects the builder was given.
     */
    private ViewState(Builder b) {
        this.hasMoreData = b.hasMoreData;
        this.posts = b.posts;
        this.showsPlaceholder = b.showsPlaceholder;
        this.verticalOffset = b.verticalOffset;
    }

    public final static class Builder {
        private boolean hasMoreData;
        private ConstList<Post> posts;
        private boolean showsPlaceholder;
        private ScrollPosition verticalOffset;

        public Builder hasMoreData(boolean hasMoreData) {
            this.hasMoreData = hasMoreData;
            return this;
        }

        public Builder posts(ConstList<Post> posts) {
            this.posts = posts;
            return this;
        }

        public Builder showsPlaceholder(boolean showsPlaceholder) {
            this.showsPlaceholder = showsPlaceholder;
            return this;
        }

        public Builder verticalOffset(ScrollPosition verticalOffset) {
            this.verticalOffset = verticalOffset;
            return this;
        }

        public ViewState build() {
            return new ViewState(this);
        }
    }
}
