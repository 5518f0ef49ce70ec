/*
 * Carries the launch arguments of the season history tasks screen: user, season, a title and the
 * status of the tab to open on. The fluent Builder's setters may be called in any order or left
 * out. Unset fields stay null, which the presenter turns into HISTORICAL for the status and the
 * activity turns into a default title.
 */
package sp.app.android.screen.season_history_tasks.model;

import java.io.Serializable;

import sp.rest.android.model.Task;

public final class ScreenParams implements Serializable {

    public final String  userId;
    public final String  seasonId;
    public final String  seasonTitle;
    public final Task.Status initialStatus;

    /**
     * Copies the builder's values at build time, so later builder calls do not change an instance
     * that is already built.
     */
    private ScreenParams(Builder builder) {
        userId          = builder.userId;
        seasonId        = builder.seasonId;
        seasonTitle     = builder.seasonTitle;
        initialStatus   = builder.initialStatus;
    }


    public final static class Builder {
        private String          userId;
        private String          seasonId;
        private String          seasonTitle;
        private Task.Status     initialStatus;

        public Builder() { }

        public Builder userId(String value) {
            userId = value;
            return this;
        }

        public Builder seasonId(String value) {
            seasonId = value;
            return this;
        }

        public Builder seasonTitle(String value) {
            seasonTitle = value;
            return this;
        }

        public Builder initialStatus(Task.Status value) {
            initialStatus = value;
            return this;
        }

        public ScreenParams build() { return new ScreenParams(this); }
    }

}
