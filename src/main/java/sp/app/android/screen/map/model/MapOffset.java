/*
 * Describes where the map should scroll to: the bottom, a stored ScrollPosition or a stage. Only
 * the field for the chosen mode is set and the others are null. The private constructor leaves the
 * three factories as the only way to build an offset.
 */
package sp.app.android.screen.map.model;

import sp.app.android.util.ScrollPosition;

public final class MapOffset
{
    @SuppressWarnings("WeakerAccess")
    public final Mode mode;
    @SuppressWarnings("WeakerAccess")
    public final ScrollPosition position;
    /**
     * Boxed so it can be null for the BOTTOM and POSITION modes.
     */
    @SuppressWarnings("WeakerAccess")
    public final Integer stage;

    private MapOffset(Mode mode, ScrollPosition position, Integer stage)
    {
        this.mode = mode;
        this.position = position;
        this.stage = stage;
    }

    public static MapOffset createForPosition(ScrollPosition position)
    {
        return new MapOffset(Mode.POSITION, position, null);
    }

    public static MapOffset createForStage(int stage)
    {
        return new MapOffset(Mode.STAGE, null, stage);
    }

    public static MapOffset createForBottom()
    {
        return new MapOffset(Mode.BOTTOM, null, null);
    }

    public enum Mode
    {
        BOTTOM,
        POSITION,
        STAGE
    }
}
