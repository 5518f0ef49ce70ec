/*
 * Empty state type for the season-end screen; it carries no fields.
 */
package sp.app.android.screen.ranking_season_end.model;

import sp.app.android.mvp.BaseStateImpl;

public class State extends BaseStateImpl {

}
