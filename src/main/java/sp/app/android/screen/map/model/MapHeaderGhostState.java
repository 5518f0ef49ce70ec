/*
 * A map-specific subclass of the header ghost state that adds no fields. Its Builder reuses the
 * parent's self-typed setters and only overrides build to return this type.
 */
package sp.app.android.screen.map.model;

import sp.app.android.view.UserHeaderView;

public class MapHeaderGhostState extends UserHeaderView.GhostState
{

    protected MapHeaderGhostState(Builder builder)
    {
        super(builder);
    }

    public static final class Builder extends UserHeaderView.GhostState.Builder<Builder>
    {
        @Override
        public MapHeaderGhostState build()
        {
            return new MapHeaderGhostState(this);
        }
    }
}
