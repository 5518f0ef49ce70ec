/*
 * Immutable bundle built on each render, pairing the follow button state with the header display
 * state.
 */
package sp.app.android.screen.player_profile.model;

import sp.app.android.view.ProfileHeaderView;

public final class ViewState {

    public final FollowState followState;
    public final ProfileHeaderView.State headerState;

    public ViewState(final FollowState followState, final ProfileHeaderView.State headerState) {
        this.followState = followState;
        this.headerState = headerState;
    }

}
