/*
 * Serves images stored inside unpacked package directories, addressed by strings of the form
 * "jar:<package>!<path>". The first part names a directory under the package provider's root, and
 * the second names a file inside it. The result is a LoadData whose fetcher reads the local file,
 * keyed by the full model string. The Factory pulls a GlideUrl loader from the registry only to
 * satisfy the base class constructor.
 */
package sp.app.android.manager.image_handler;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sp.app.android.manager.package_manager.PackagesDataProvider;
import sp.log.android.SpLog;

class PackageModelLoader extends BaseGlideUrlLoader<String> {

    private static final String PREFIX = "jar:";

    private static final String TAG = ServerModelLoader.class.getSimpleName();

    /**
     * Caches each package's directory File by name; access is guarded by locking on the map itself
     * because Glide may build load data on several threads at once.
     */
    private HashMap<String, File> mPackagesDirectories = new HashMap<>();

    private PackagesDataProvider mPackageDataProvider;

    /**
     * The first group is greedy, so with several '!' the split falls on the last one: "jar:a!b!c"
     * gives package "a!b" and path "c".
     */
    private Pattern mPattern = Pattern.compile("jar:(.+)!(.+)");

    PackageModelLoader(PackagesDataProvider packagesDataProvider, ModelLoader<GlideUrl, InputStream> concreteLoader) {
        super(concreteLoader);
        mPackageDataProvider = packagesDataProvider;
    }

    @Override
    protected String getUrl(String model, int width, int height, Options options) {
        return model;
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull String model, int width, int height, @NonNull Options options) {

        Matcher matcher = mPattern.matcher(model);

        LoadData loadData = null;

        // A model such as "jar:x" with no '!' fails to match, and the null result tells Glide this
        // loader produced nothing for it.
        if (!matcher.find()) {
            SpLog.w(TAG, String.format("load(): syntax error for [%s]", model));
        } else {
            String zip = matcher.group(1);
            String file = matcher.group(2);

            File packageDir;

            // Lookup and insert happen under one lock, so two threads cannot both create an entry
            // for the same package.
            synchronized (mPackagesDirectories) {
                packageDir = mPackagesDirectories.get(zip);

                if (packageDir == null) {
                    packageDir = new File(mPackageDataProvider.getRoot(), zip);
                    mPackagesDirectories.put(zip, packageDir);
                }
            }

            // Wrapping the model in GlideUrl gives a cache key, so for example
            // "jar:brochure!img/a.png" is cached under that string and read from
            // root/brochure/img/a.png.
            loadData = new LoadData(new GlideUrl(model), new LocalFileDataFetcher(new File(packageDir, file)));
        }

        return loadData;
    }

    @Override
    public boolean handles(@NonNull String model) {
        // Only "jar:" strings are claimed, so other strings fall through to later registered
        // loaders.
        return model.startsWith(PREFIX);
    }

    static class Factory implements ModelLoaderFactory<String, InputStream> {

        private PackagesDataProvider mPackagesDataProvider;

        Factory(@NonNull PackagesDataProvider packagesDataProvider) {
            mPackagesDataProvider = packagesDataProvider;
        }

        @NonNull
        @Override
        public ModelLoader<String, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            ModelLoader<GlideUrl, InputStream> loader = multiFactory.build(GlideUrl.class, InputStream.class);
            return new PackageModelLoader(mPackagesDataProvider, loader);
        }

        @Override
        public void teardown() {
            // Do nothing
        }
    }


}
