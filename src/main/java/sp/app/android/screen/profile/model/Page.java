/*
 * Profile tabs; their ordinals are the page indexes used by the model and the presenter.
 */
package sp.app.android.screen.profile.model;

public enum Page {
    STATISTICS,
    STATUSES,
    BADGES,
    ABOUT_ME,
    HISTORY
}
