/*
 * Describes one row of the REST log list. Each static factory fills only the fields its row kind
 * uses and leaves the others null, and the type constant decides how the adapter colors and binds
 * the row.
 */
package sp.app.android.screen.rest_log.view;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class Item
{
    public static Item section(String title)
    {
        return new Item(title, null, null, null, TYPE_SECTION);
    }
    
    public static Item titledData(String title, String data)
    {
        return new Item(null, title, data, null, TYPE_TITLED_DATA);
    }
    
    public static Item data(String data)
    {
        return new Item(null, null, null, data, TYPE_DATA);
    }
    
    public final String sectionTitle;
    public final String dataTitle;
    public final String dataDescription;
    public final String data;
    public final int    type;
    
    private Item(String sectionTitle, String dataTitle, String dataDescription, String data, @Type int type)
    {
        this.sectionTitle = sectionTitle;
        this.dataTitle = dataTitle;
        this.dataDescription = dataDescription;
        this.data = data;
        this.type = type;
    }
    
    /**
     * Source-only annotation that lets lint check that the constructor receives one of the three
     * constants below.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ TYPE_SECTION, TYPE_TITLED_DATA, TYPE_DATA })
    private @interface Type
    {
    }
    
    /**
     * These values are used directly as RecyclerView view types, so they only need to be distinct
     * from each other.
     */
    public static final int TYPE_SECTION     = 0;
    public static final int TYPE_TITLED_DATA = 2;
    public static final int TYPE_DATA        = 3;
}
