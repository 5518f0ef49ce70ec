/*
 * Keeps the installed package's directory name and tag for each package type in a private
 * SharedPreferences file. Directory names are resolved against a fixed root under the app's files
 * directory. Readers are public but the setters are package-private, so only code in this package,
 * such as the importer, changes the stored values. Each setter commits synchronously, and every
 * get and set is synchronized on the provider.
 */
package sp.app.android.manager.package_manager;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public class PackagesDataProvider {

	private static final String PREFS_NAME = "PACKAGE_MANAGER";
	private static final String ROOT_SEGMENT = "package_manager";
	private static final String KEY_DIR_PLOT = "KEY_DIR_PLOT";
	private static final String KEY_DIR_MAP = "KEY_DIR_MAP";
	private static final String KEY_TAG_PLOT = "KEY_TAG_PLOT";
	private static final String KEY_TAG_MAP = "KEY_TAG_MAP";
	public static final String PLOT_SEASON_INFO_FILE = "plot_season_data.json";
	public static final String MAP_SEASON_INFO_FILE = "map_season_data.json";


	private Context mContext;
	private File    mRootDir;


	public PackagesDataProvider(Context context) {
		// Holding the application context instead of the caller's keeps the provider from
		// retaining a short-lived context such as an activity.
		this.mContext = context.getApplicationContext();
		this.mRootDir = new File(this.mContext.getFilesDir(), ROOT_SEGMENT);
	}


	public File getRoot() {
		return this.mRootDir;
	}

	public File getDir(PackageType packageType) {
		String dirName = this.getDirNameForPackage(packageType);
		// Returns null when no name is stored for the type, for example before the first import or
		// after an import has cleared it.
		return dirName != null ? new File(this.mRootDir, dirName) : null;
	}

	public synchronized String getDirNameForPackage(PackageType packageType) {
		String dirNameForPackage;
		switch (packageType) {
			case PLOT:
				dirNameForPackage = this.getPreferences().getString(KEY_DIR_PLOT, null);
				break;
			case MAP:
				dirNameForPackage = this.getPreferences().getString(KEY_DIR_MAP, null);
				break;

			// Reached only by a PackageType constant that has no case here; a new constant needs a
			// case in all four switches.
			default:
				throw new IllegalArgumentException("not supported");
		}

		return dirNameForPackage;
	}

	synchronized void setDirNameForPackage(PackageType packageType, String dirName) {
		switch (packageType) {
			case PLOT: {
				SharedPreferences.Editor editor = this.getEditor();
				editor.putString(KEY_DIR_PLOT, dirName);
				// commit writes synchronously, so the value is stored before the method returns;
				// putting null removes the key, and the getters then return their null default.
				editor.commit();
			}
			break;
			case MAP: {
				SharedPreferences.Editor editor = this.getEditor();
				editor.putString(KEY_DIR_MAP, dirName);
				editor.commit();
			}
			break;

			default:
				throw new IllegalArgumentException("not supported");
		}
	}

	public synchronized String getTag(PackageType packageType) {
		String key;
		switch (packageType) {
			case PLOT:
				key = this.getPreferences().getString(KEY_TAG_PLOT, null);
				break;
			case MAP:
				key = this.getPreferences().getString(KEY_TAG_MAP, null);
				break;

			default:
				throw new IllegalArgumentException("not supported");
		}

		return key;
	}

	synchronized void setTag(PackageType packageType, String tag) {
		switch (packageType) {
			case PLOT: {
				SharedPreferences.Editor editor = this.getEditor();
				editor.putString(KEY_TAG_PLOT, tag);
				editor.commit();
			}
			break;
			case MAP: {
				SharedPreferences.Editor editor = this.getEditor();
				editor.putString(KEY_TAG_MAP, tag);
				editor.commit();
			}
			break;

			default:
				throw new IllegalArgumentException("not supported");
		}
	}

	private SharedPreferences getPreferences() {
		return this.mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private SharedPreferences.Editor getEditor() {
		return this.getPreferences().edit();
	}
}
