/*
 * Serializable launch arguments for the ranking screen: CURRENT mode carries no season and HISTORY
 * mode carries the season to show, and the private constructor keeps these as the only two shapes.
 */
package sp.app.android.screen.ranking.model;

import java.io.Serializable;

import sp.rest.android.model.Season;

public final class ScreenParams implements Serializable {

    public enum Mode {
        HISTORY,
        CURRENT
    }

    public final Mode mode;

    public final Season season;

    public static ScreenParams createForCurrentSeason() {
        return new ScreenParams(Mode.CURRENT, null);
    }

    public static ScreenParams createForHistory(final Season season) {
        return new ScreenParams(Mode.HISTORY, season);
    }

    private ScreenParams(final Mode mode, final Season season) {
        this.mode = mode;
        this.season = season;
    }

}
