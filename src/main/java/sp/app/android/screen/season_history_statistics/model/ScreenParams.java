/*
 * Carries the user id, season id and season title that open the statistics screen, and is
 * Serializable so it can be passed as a screen parameter. Instances come only from Builder, and
 * every field is final once built.
 */
package sp.app.android.screen.season_history_statistics.model;

import java.io.Serializable;

/**
 * Model context data
 */

public final class ScreenParams implements Serializable
{
    public static final class Builder
    {
        public Builder userId(String userId)
        {
            this.userId = userId;
            return this;
        }
        
        public Builder seasonId(String seasonId)
        {
            this.seasonId = seasonId;
            return this;
        }
        
        public Builder seasonTitle(String seasonTitle)
        {
            this.seasonTitle = seasonTitle;
            return this;
        }
        
        /**
         * Any field never set on the builder stays null in the result.
         */
        public ScreenParams build()
        {
            return new ScreenParams(this);
        }
        
        private String userId;
        private String seasonId;
        private String seasonTitle;
    }
    
    private ScreenParams(Builder builder)
    {
        userId = builder.userId;
        seasonId = builder.seasonId;
        seasonTitle = builder.seasonTitle;
    }
    
    public final String userId;
    public final String seasonId;
    public final String seasonTitle;
}
