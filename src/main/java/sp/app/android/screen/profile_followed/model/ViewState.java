/*
 * Immutable description of what the followed-profiles screen should render: loading flag, scroll
 * position, placeholder flag and per-user item states. It is assembled through Builder, where
 * unset fields stay false or null, so an empty build means no loading, no placeholder and no list.
 */
package sp.app.android.screen.profile_followed.model;

import sp.app.android.util.ScrollPosition;
import sp.app.android.view.SociallyConnectedUserItemView;
import sp.rest.android.const_list.ConstList;

public final class ViewState {

    public final boolean isDataLoading;
    public final ScrollPosition scrollPosition;
    public final boolean showPlaceholder;
    public final ConstList<SociallyConnectedUserItemView.State> users;

    /**
     * The fields are copied by reference from the builder, so later builder calls do not change a
     * ViewState that is already built.
     */
    private ViewState(Builder builder) {
        isDataLoading = builder.isDataLoading;
        scrollPosition = builder.scrollPosition;
        showPlaceholder = builder.showPlaceholder;
        users = builder.users;
    }

    /**
     * Each setter returns the same builder so calls can be chained, and build can be called more
     * than once, each time giving a new ViewState.
     */
    public static final class Builder {

        private boolean isDataLoading;
        private ScrollPosition scrollPosition;
        private boolean showPlaceholder;
        private ConstList<SociallyConnectedUserItemView.State> users;

        public Builder() {
        }

        public Builder isDataLoading(boolean val) {
            isDataLoading = val;
            return this;
        }

        public Builder scrollPosition(ScrollPosition val) {
            scrollPosition = val;
            return this;
        }

        public Builder showPlaceholder(boolean val) {
            showPlaceholder = val;
            return this;
        }

        public Builder users(ConstList<SociallyConnectedUserItemView.State> val) {
            users = val;
            return this;
        }

        public ViewState build() {
            return new ViewState(this);
        }
    }
}
