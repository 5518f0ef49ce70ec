package sp.app.android.manager.package_manager.map;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import sp.app.android.manager.package_manager.PackageType;
import sp.app.android.manager.package_manager.PackagesDataProvider;
import sp.app.android.util.BitmapUtils;
import sp.app.android.util.Size;

public class MapTilesProvider {

    private PackagesDataProvider mPackagesDataProvider;
    private TilesData mTilesData;

    public MapTilesProvider(PackagesDataProvider packagesDataProvider) {
        mPackagesDataProvider = packagesDataProvider;
    }

    public void reloadDataFromPackage() throws IOException {
        reloadData(new File(mPackagesDataProvider.getDir(PackageType.MAP), "map_season_data.json"));
    }

    public boolean hasMapTileData() {
        return mTilesData != null;
    }

    public Size getMapTileResolution() {
        return mTilesData.getTileResolution();
    }

    public Size getMapHeaderResolution() {
        return mTilesData.getHeaderResolution();
    }

    public Size getMapFooterResolution() {
        return mTilesData.getFooterResolution();
    }

    public String getMapHeaderPath() {
        return mTilesData.getHeaderPath();
    }

    public String getMapFooterPath() {
        return mTilesData.getFooterPath();
    }

    public int getMapTilesCount() {
        return mTilesData.getStagesCount();
    }

    /**
     * idx counts from the end of the JSON stage array, because TilesData reverses every index.
     */
    public Stage getMapTile(int idx) {
        return mTilesData.getStage(idx);
    }

    public String getMapTileBackgroundPath(int idx) {
        return mTilesData.getBackgroundAbsoluteLocation(idx);
    }

    public String getMapTileHeaderPath(int idx) {
        return mTilesData.getHeaderAbsoluteLocation(idx);
    }

    public void reloadData(File file) throws IOException {
        try (FileReader reader = new FileReader(file)) {
            Gson gson = new Gson();
            // Relative image names in the JSON are resolved against the folder that holds the JSON
            // file.
            File dir = file.getParentFile();
            MapInfo mapInfo = gson.fromJson(reader, MapInfo.class);
            mTilesData = new TilesData(mapInfo, dir);
            // One size, taken from index 0, is used for every tile; after TilesData reverses the
            // index, that is the last stage in the JSON. With an empty stage array the lookup
            // becomes index -1 and throws, which the catch below turns into an IOException.
            mTilesData.setTileResolution(BitmapUtils.getBitmapSize(mTilesData.getBackgroundAbsoluteLocation(0)));
            mTilesData.setHeaderResolution(BitmapUtils.getBitmapSize(mTilesData.getHeaderPath()));
            mTilesData.setFooterResolution(BitmapUtils.getBitmapSize(mTilesData.getFooterPath()));
        } catch (Exception e) {
            mTilesData = null;
            throw new IOException(e);
        }
    }
}
