package sp.app.android.manager.package_manager.map;

import java.io.File;

import sp.app.android.util.Size;

class TilesData {

    private static final String FILE_SCHEME = "file://";

    private MapInfo mMapInfo;
    /**
     * Parallel to the stage array and kept in JSON order; only the accessors reverse the index.
     */
    private String[] mBackgroundPaths;
    private String[] mPointHeaderPaths;
    private String mHeaderPath;
    private String mFooterPath;
    private Size mTileResolution;
    private Size mHeaderResolution;
    private Size mFooterResolution;

    TilesData(MapInfo mapInfo, File root) {
        mMapInfo = mapInfo;
        mBackgroundPaths = createBackgroundPaths(root, mMapInfo);
        mPointHeaderPaths = createPointHeaderPaths(root, mMapInfo);
        // File(File, String) throws NullPointerException for a null child, so a map without
        // "mapHeader" or "mapFooter" fails here.
        mHeaderPath = getPath(root, mapInfo.getMapHeader());
        mFooterPath = getPath(root, mapInfo.getMapFooter());
    }

    Size getTileResolution() {
        return mTileResolution;
    }

    Size getHeaderResolution() {
        return mHeaderResolution;
    }

    Size getFooterResolution() {
        return mFooterResolution;
    }

    String getHeaderPath() {
        return mHeaderPath;
    }

    String getFooterPath() {
        return mFooterPath;
    }

    /**
     * The count comes straight from the stage array, so valid indexes run from 0 to count minus 1.
     */
    int getStagesCount() {
        return mMapInfo.getStages().length;
    }

    Stage getStage(int idx) {
        return mMapInfo.getStages()[invertIndex(idx)];
    }

    String getBackgroundAbsoluteLocation(int idx) {
        return mBackgroundPaths[invertIndex(idx)];
    }

    String getHeaderAbsoluteLocation(int idx) {
        return mPointHeaderPaths[invertIndex(idx)];
    }

    void setTileResolution(Size tileResolution) {
        mTileResolution = tileResolution;
    }

    void setHeaderResolution(Size headerResolution) {
        mHeaderResolution = headerResolution;
    }

    void setFooterResolution(Size footerResolution) {
        mFooterResolution = footerResolution;
    }

    private String[] createBackgroundPaths(File root, MapInfo mapInfo) {
        Stage[] stages = mapInfo.getStages();
        String[] result = new String[stages.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = getPath(root, stages[i].getBackground());
        }
        return result;
    }

    private String[] createPointHeaderPaths(File root, MapInfo mapInfo) {
        Stage[] stages = mapInfo.getStages();
        String[] result = new String[stages.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = getPath(root, stages[i].getHeader());
        }

        return result;
    }

    private static String getPath(File root, String relativePath) {
        return FILE_SCHEME + new File(root, relativePath).getAbsolutePath();
    }

    /**
     * With 5 stages, index 0 maps to 4 and index 4 maps to 0. An index outside 0 to length-1
     * yields an out-of-range array index and an ArrayIndexOutOfBoundsException in the caller.
     */
    private int invertIndex(int index) {
        return mMapInfo.getStages().length - index - 1;
    }
}
