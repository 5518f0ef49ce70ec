/*
 * Follow button states the presenter derives from header data.
 */
package sp.app.android.screen.player_profile.model;

public enum FollowState {

    NOT_AVAILABLE,

    FOLLOWED,

    NOT_FOLLOWED,

    CHANGING

}
