/*
 * The pin level values stored in MapTileState.pinLevel; that builder defaults to PLAYER_NEXT.
 */
package sp.app.android.screen.map.model;

public enum Level
{
    PLAYER_NEXT,
    PLAYER_CURRENT,
    PLAYER_PAST,
    PLAYER_FINISHED,
    GHOST
}
