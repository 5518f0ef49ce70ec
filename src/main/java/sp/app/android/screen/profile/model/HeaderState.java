/*
 * Immutable snapshot of what the profile header shows: the header view state, the menu entries and
 * an optional background image URL. It is assembled through Builder, whose build copies the three
 * fields into the final instance.
 */
package sp.app.android.screen.profile.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import sp.app.android.view.ProfileHeaderView;
import sp.app.android.view.ProfileMenuView;
import sp.rest.android.const_list.ConstList;

public final class HeaderState {

    @NonNull
    public final ProfileHeaderView.State state;
    @NonNull
    public final ConstList<ProfileMenuView.Item> menuItems;
    @Nullable
    public final String backgroundUrl;

    /**
     * No null check happens here, so callers must set state and menuItems before build, as the
     * presenter does; backgroundUrl may stay null.
     */
    private HeaderState(Builder builder) {
        state = builder.state;
        menuItems = builder.menuItems;
        backgroundUrl = builder.backgroundUrl;
    }

    public static final class Builder {
        private ProfileHeaderView.State state;
        private ConstList<ProfileMenuView.Item> menuItems;
        private String backgroundUrl;

        public Builder state(ProfileHeaderView.State state) {
            this.state = state;
            return this;
        }

        public Builder menuItems(ConstList<ProfileMenuView.Item> menuItems) {
            this.menuItems = menuItems;
            return this;
        }

        public Builder backgroundUrl(String backgroundUrl) {
            this.backgroundUrl = backgroundUrl;
            return this;
        }

        public HeaderState build() {
            return new HeaderState(this);
        }
    }
}
