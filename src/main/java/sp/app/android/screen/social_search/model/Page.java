/*
 * Lists the search tabs, and their declaration order is each tab's position in the pager.
 */
package sp.app.android.screen.social_search.model;

public enum Page {
    SEARCH_PLAYERS,
    SEARCH_GROUPS
}
