/*
 * Immutable description of what the followers screen should render, assembled through the nested
 * Builder and passed whole to the view. Fields never set on the builder keep Java defaults, false
 * or null; the loading state, for example, sets only isDataLoading and leaves users and
 * scrollPosition null.
 */
package sp.app.android.screen.profile_followers.model;

import sp.app.android.util.ScrollPosition;
import sp.app.android.view.SociallyConnectedUserItemView;
import sp.rest.android.const_list.ConstList;

public final class ViewState {
    public final boolean isDataLoading;
    public final ScrollPosition scrollPosition;
    /**
     * True only for a successful load that produced no users, as the presenter sets it.
     */
    public final boolean showPlaceholder;
    public final ConstList<SociallyConnectedUserItemView.State> users;

    /**
     * Copies the builder's fields, so later builder calls do not alter an instance that is already
     * built.
     */
    private ViewState(Builder builder) {
        isDataLoading = builder.isDataLoading;
        scrollPosition = builder.scrollPosition;
        showPlaceholder = builder.showPlaceholder;
        users = builder.users;
    }


    public static final class Builder {

        private boolean isDataLoading;
        private ScrollPosition scrollPosition;
        private boolean showPlaceholder;
        private ConstList<SociallyConnectedUserItemView.State> users;

        public Builder isDataLoading(boolean isDataLoading) {
            this.isDataLoading = isDataLoading;
            return this;
        }

        public Builder scrollPosition(ScrollPosition scrollPosition) {
            this.scrollPosition = scrollPosition;
            return this;
        }

        public Builder showPlaceholder(boolean showPlaceholder) {
            this.showPlaceholder = showPlaceholder;
            return this;
        }

        public Builder users(ConstList<SociallyConnectedUserItemView.State> users) {
            this.users = users;
            return this;
        }

        public ViewState build() {
            return new ViewState(this);
        }

    }
}
