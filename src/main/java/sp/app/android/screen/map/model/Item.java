/*
 * A list row that is either a header/footer or a map tile. The type field tells which one; only
 * the matching state field is non-null. The private constructor means the two factories are the
 * only way to build a row, and they keep type and field paired.
 */
package sp.app.android.screen.map.model;

public final class Item
{
    public static final int TYPE_HEADER_FOOTER = 0;
    public static final int TYPE_TILE = 1;

    @SuppressWarnings("WeakerAccess")
    public final HeaderFooterState headerFooterState;
    @SuppressWarnings("WeakerAccess")
    public final MapTileState mapTileState;
    @SuppressWarnings("WeakerAccess")
    public final int type;

    public static Item createHeaderFooterState(HeaderFooterState state)
    {
        return new Item(state, null, TYPE_HEADER_FOOTER);
    }

    public static Item createMapTileState(MapTileState state)
    {
        return new Item(null, state, TYPE_TILE);
    }

    private Item(HeaderFooterState headerFooterState, MapTileState mapTileState, int type)
    {
        this.type = type;
        this.headerFooterState = headerFooterState;
        this.mapTileState = mapTileState;
    }
}
