/*
 * Turns text keys into styled Spanned text, using a String-to-String dictionary loaded from a JSON
 * file in the plot package directory. Each lookup falls back to the key itself when no dictionary
 * is loaded or the key is missing. TextCreator then fills %n% parameters and draws %currency%
 * markers as icons. The resource-id overloads first resolve the string and treat it as a key, so a
 * resource string can be a dictionary key or literal format text. One instance can be registered
 * in a static field and fetched from anywhere through getDefault.
 */
package sp.app.android.manager.package_manager.story;

import android.content.res.Resources;
import android.support.annotation.StringRes;
import android.text.Spanned;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

import sp.app.android.manager.package_manager.PackageType;
import sp.app.android.manager.package_manager.PackagesDataProvider;

public final class PlotTextProvider {
    /**
     * Stays null until registerDefault is called; a later call replaces the earlier instance.
     */
    private static PlotTextProvider mDefault;

    public static void registerDefault(PlotTextProvider textProvider) {
        mDefault = textProvider;
    }

    public static PlotTextProvider getDefault() {
        return mDefault;
    }

    private Dictionary mDictionary;
    private PackagesDataProvider mPackagesDataProvider;
    private TextCreator mTextCreator;

    public PlotTextProvider(PackagesDataProvider packagesDataProvider) {
        mPackagesDataProvider = packagesDataProvider;
        mTextCreator = new TextCreator(packagesDataProvider);
    }

    public Spanned getText(Resources resources, String key, Object... params) {
        // For example, a key "Score %0%" that is not in the dictionary is formatted as is, so text
        // still renders before any package is loaded.
        String formatText = mDictionary != null ? mDictionary.get(key) : null;
        if (formatText == null) {
            formatText = key;
        }
        return mTextCreator.getText(resources, formatText, params);
    }

    public Spanned getText(Resources resources, @StringRes int
            textResourceId, Object... params) {
        return getText(resources, resources.getString(textResourceId), params);
    }

    public Spanned getTextWithCurrencyMaxSize(Resources resources, int
            currencyMaxSize, @StringRes int textResourceId, Object... params) {
        return getTextWithCurrencyMaxSize(resources, currencyMaxSize,
                resources.getString(textResourceId), params);
    }

    /**
     * Works like getText, but takes the icon size from the caller instead of reading it from the
     * currency_max_size dimension.
     */
    public Spanned getTextWithCurrencyMaxSize(Resources resources, int
            currencyMaxSize, String key, Object... params) {
        String formatText = mDictionary != null ? mDictionary.get(key) : null;
        if (formatText == null) {
            formatText = key;
        }
        return mTextCreator.getTextWithCurrencyMaxSize(resources, currencyMaxSize,
                formatText, params);
    }

    public void reloadDataFromPackage() throws IOException {
        reloadData(new File(mPackagesDataProvider.getDir(PackageType.PLOT), "plot_season_data.json"));
    }

    /**
     * The JSON must be a flat object of string keys to string values.
     */
    public void reloadData(File file) throws IOException {
        try (FileReader reader = new FileReader(file)) {
            Gson gson = new Gson();
            mDictionary = gson.fromJson(reader, Dictionary.class);
        } catch (Exception e) {
            // Clearing the dictionary after a failure makes every lookup fall back to raw keys
            // instead of keeping stale text from the previous load.
            mDictionary = null;
            throw new IOException(e);
        }
    }


    /**
     * A named subclass keeps its String type arguments available at runtime, which lets Gson read
     * the values as strings from Dictionary.class alone.
     */
    private static class Dictionary extends HashMap<String, String> {

    }

}
