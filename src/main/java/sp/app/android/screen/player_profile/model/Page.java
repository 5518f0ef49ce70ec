/*
 * Profile tabs; each ordinal is the page index.
 */
package sp.app.android.screen.player_profile.model;

public enum Page {

    STATISTICS,

    STATUSES,

    BADGES,

    ABOUT

}
