/*
 * Snapshot of the model's stats data and scroll position. The package-private constructor and
 * fields mean only classes in this package can create and read it.
 */
package sp.app.android.screen.season_history_statistics.model;

import sp.app.android.mvp.BaseStateImpl;
import sp.app.android.util.ScrollPosition;
import sp.rest.android.model.StatsData;

/**
 * Model state
 */

public final class State extends BaseStateImpl
{
    State(StatsData statsData, ScrollPosition scrollPosition)
    {
        this.statsData = statsData;
        this.scrollPosition = scrollPosition;
    }
    
    final StatsData      statsData;
    final ScrollPosition scrollPosition;
}
