/*
 * Resolves links of the form "jar:<package>!<path>" to bitmaps decoded from files under the
 * packages root. Any link whose package directory or file resolves outside its base is rejected
 * with a warning. Validated package directories are cached by name, so each is resolved only once.
 */
package sp.app.android.manager.package_manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sp.app.android.util.Lazy;
import sp.log.android.SpLog;

public class PackageImageLoader {
    private static final String TAG = PackageImageLoader.class.getSimpleName();

    private final String PREFIX = "jar:";
    /**
     * Compiled lazily on the first load.
     */
    private Lazy<Pattern> mPatter = Lazy.create(this::createPatter);
    /**
     * Holds only package directories that passed the root check.
     */
    private HashMap<String, File> mPackagesDirectories = new HashMap<>();

    private PackagesDataProvider mPackagesDataProvider;

    public PackageImageLoader(PackagesDataProvider packagesDataProvider) {
        mPackagesDataProvider = packagesDataProvider;
    }

    public boolean isPackageFile(String fileLink) {
        return fileLink.startsWith(PREFIX);
    }

    public Bitmap load(String fileLink) {
        Matcher matcher = mPatter.get().matcher(fileLink);
        // Uses find(), so text before "jar:" is ignored. The first group is greedy:
        // "jar:a!b!c.png" gives package "a!b" and file "c.png".
        if (!matcher.find()) {
            SpLog.w(TAG, String.format("load(): syntax error for [%s]", fileLink));
            return null;
        }

        final String arch = matcher.group(1);
        final String file = matcher.group(2);

        File packageDir = mPackagesDirectories.get(arch);
        if (packageDir == null) {
            packageDir = new File(mPackagesDataProvider.getRoot(), arch);
            // Comparing against root/"." canonicalizes the root, so a package such as ".." is
            // rejected.
            if (!isInside(new File(mPackagesDataProvider.getRoot(), "."), packageDir)) {
                SpLog.w(TAG, String.format("load(): invalid package for [%s]", fileLink));
                return null;
            }
            mPackagesDirectories.put(arch, packageDir);
        }
        File imageFile = new File(packageDir, file);
        // Rejects file parts such as "../x.png" that climb out of the package directory.
        if (!isInside(packageDir, imageFile)) {
            SpLog.w(TAG, String.format("load(): invalid file for [%s]", fileLink));
            return null;
        }
        // Returns null if the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(imageFile.getAbsolutePath());
    }

    private static boolean isInside(File baseDir, File child) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String childPath = child.getCanonicalPath();
            // The trailing separator keeps "/root/pkg2" from passing as inside "/root/pkg".
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return childPath.startsWith(prefix);
        } catch (IOException e) {
            SpLog.w(TAG, String.format("isInside(): cannot resolve [%s]", child));
            return false;
        }
    }

    private Pattern createPatter() {
        return Pattern.compile("jar:(.+)!(.+)");
    }
}
