/*
 * Holds a map description that Gson parses from JSON: an array of stages plus map header and
 * footer image paths, which TilesData resolves against the JSON file's folder. Equality compares
 * the stage arrays element by element and treats two null strings as equal, and hashCode combines
 * the same three fields so equal objects hash alike.
 */
package sp.app.android.manager.package_manager.map;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public final class MapInfo implements Serializable {
    /**
     * Gson fills each field from the JSON key in its annotation, so renaming the Java field does
     * not change parsing but changing the key does.
     */
    @SerializedName("stages")
    private Stage[] mStages;
    @SerializedName("mapHeader")
    private String mMapHeader;
    @SerializedName("mapFooter")
    private String mMapFooter;

    public Stage[] getStages() {
        return mStages;
    }

    public String getMapHeader() {
        return mMapHeader;
    }

    public String getMapFooter() {
        return mMapFooter;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MapInfo)) return false;

        MapInfo mapInfo = (MapInfo) o;

        // Arrays.equals uses Stage.equals for each pair and counts two null arrays as equal, so
        // the order of stages matters.
        return Arrays.equals(mStages, mapInfo.mStages) &&
                (mMapHeader != null ? mMapHeader.equals(mapInfo.mMapHeader) : mapInfo.mMapHeader == null) &&
                (mMapFooter != null ? mMapFooter.equals(mapInfo.mMapFooter) : mapInfo.mMapFooter == null);
    }

    @Override
    public int hashCode() {
        int result = Arrays.hashCode(mStages);
        result = 31 * result + (mMapHeader != null ? mMapHeader.hashCode() : 0);
        result = 31 * result + (mMapFooter != null ? mMapFooter.hashCode() : 0);
        return result;
    }
}
