/*
 * An immutable holder for the background string and tile resolution of a header or footer row. It
 * is filled through its Builder, and any value not set stays null.
 */
package sp.app.android.screen.map.model;

import sp.app.android.util.Size;

public final class HeaderFooterState
{
    public final String tileBackground;
    public final Size tileResolution;

    private HeaderFooterState(Builder builder)
    {
        this.tileBackground = builder.tileBackground;
        this.tileResolution = builder.tileResolution;
    }

    public static final class Builder
    {
        private String tileBackground;
        private Size tileResolution;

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

        public HeaderFooterState build()
        {
            return new HeaderFooterState(this);
        }
    }
}
