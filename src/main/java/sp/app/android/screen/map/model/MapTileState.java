/*
 * Immutable render data for one map tile: its stage, background and resolution, plus the pin's
 * avatar, text, horizontal position, level and users. It is built through the Builder, where
 * pinLevel defaults to PLAYER_NEXT and pinUsers to NONE. Other references default to null, the
 * ints to 0 and hasStatus to false.
 */
package sp.app.android.screen.map.model;

import sp.app.android.util.Size;

public final class MapTileState
{
    public final int stage;
    public final String tileBackground;
    public final Size tileResolution;

    public final boolean hasStatus;
    public final String pinAvatar;
    public final String pinText;
    public final int pinPositionX;
    public final Level pinLevel;
    public final Users pinUsers;

    private MapTileState(Builder builder)
    {
        this.stage = builder.stage;
        this.tileBackground = builder.tileBackground;
        this.tileResolution = builder.tileResolution;
        this.hasStatus = builder.hasStatus;
        this.pinAvatar = builder.pinAvatar;
        this.pinText = builder.pinText;
        this.pinPositionX = builder.pinPositionX;
        this.pinLevel = builder.pinLevel;
        this.pinUsers = builder.pinUsers;
    }

    public static final class Builder
    {
        private int stage;
        private String tileBackground;
        private Size tileResolution;

        private boolean hasStatus;
        private String pinAvatar;
        private String pinText;
        private int pinPositionX;
        /**
         * These defaults keep pinLevel and pinUsers non-null even when a tile is built without pin
         * data.
         */
        private Level pinLevel = Level.PLAYER_NEXT;
        private Users pinUsers = Users.NONE;

        public Builder stage(int val)
        {
            this.stage = val;
            return this;
        }

        public Builder tileBackground(String val)
        {
            this.tileBackground = val;
            return this;
        }

        public Builder tileResolution(Size val)
        {
            this.tileResolution = val;
            return this;
        }

        public Builder hasStatus(boolean val)
        {
            this.hasStatus = val;
            return this;
        }

        public Builder pinAvatar(String val)
        {
            this.pinAvatar = val;
            return this;
        }

        public Builder pinText(String val)
        {
            this.pinText = val;
            return this;
        }

        public Builder pinPositionX(int val)
        {
            this.pinPositionX = val;
            return this;
        }

        /**
         * Despite its name, this sets pinLevel.
         */
        public Builder pinMode(Level val)
        {
            this.pinLevel = val;
            return this;
        }

        public Builder pinUsers(Users val)
        {
            this.pinUsers = val;
            return this;
        }

        public MapTileState build()
        {
            return new MapTileState(this);
        }
    }

    /**
     * Used for pinUsers; NONE is the builder's default.
     */
    public enum Users
    {
        NONE,
        SINGLE,
        MANY,
        CURRENT
    }
}
