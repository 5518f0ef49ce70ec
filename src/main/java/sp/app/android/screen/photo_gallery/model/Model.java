/*
 * Loads image file paths from the device's internal and external media stores and keeps the list
 * of paths the user has chosen. getPhotoPathsFromGallery caches its result in mPhotoPaths until a
 * reload is asked for, while the chosen list is held separately, saved into a State by
 * getCurrentState and put back by restoreWithState.
 */
package sp.app.android.screen.photo_gallery.model;

import android.database.Cursor;
import android.database.MergeCursor;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.photo_gallery.PhotoGalleryContract;
import sp.app.android.util.ServiceProvider;
import sp.app.android.util.SharedAppContext;

public class Model extends BaseNetworkModuleModel<PhotoGalleryContract.Model.OnModelListener> implements PhotoGalleryContract.Model {

    private static final String FILE_URI_PREFIX = "file://";
    private List<String> mPhotoPaths;
    /**
     * Starts null; addChosenPhotoPath creates it on first use, and getChosenPaths returns null
     * until then.
     */
    private List<String> mChosenPhotoPaths;

    public Model(PhotoGalleryContract.Model.OnModelListener listener, ServiceProvider serviceProvider) {
        super(listener, serviceProvider);
    }

    @Nullable
    @Override
    public State getCurrentState() {
        return new State.Builder()
                .withChosenPhotoPaths(mChosenPhotoPaths)
                .build();
    }

    @Override
    public void restoreWithState(@NonNull State state) {
        mChosenPhotoPaths = state.chosenPhotoPaths;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void ping() {
        super.ping();
    }

    public List<String> getPhotoPathsFromGallery(boolean reload) {
        if (mPhotoPaths == null || reload) {
            mPhotoPaths = new ArrayList<>();
            // Whenever the list is rebuilt, an empty-string entry goes first, ahead of the image
            // paths.
            mPhotoPaths.add("");
            String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };

            Cursor internalCursor = SharedAppContext.get().getContentResolver().query(
                    MediaStore.Images.Media.INTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            Cursor externalCursor = SharedAppContext.get().getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            MergeCursor mergeCursor = new MergeCursor(new Cursor[]{internalCursor, externalCursor});

            if (mergeCursor != null) {
                final int _id = mergeCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                final int DATA = mergeCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                int mediaAmount = mergeCursor.getCount();
                // When neither store has an image, null is returned, but mPhotoPaths keeps the new
                // list holding only the empty entry, so a later call without reload returns that
                // list instead of null.
                if (mediaAmount == 0) {
                    //list has no elements
                    mergeCursor.close();
                    return null;
                } else {
                    // newest image ids first
                    Map<Integer, String> tempArray = new TreeMap<>(Collections.<Integer>reverseOrder());
                    mergeCursor.moveToFirst();
                    do {
                        int imageID = mergeCursor.getInt(_id);
                        String filePath = mergeCursor.getString(DATA);
                        // Keys sort in reverse ID order, so the DATE_ADDED ordering of the queries
                        // is replaced by ID order, and an ID found in both stores keeps the
                        // external path, since external rows follow internal ones in the merge.
                        // Example: internal IDs 3 and 7 with external 5 and 7 give 7, 5, 3, with 7
                        // mapped to its external path.
                        tempArray.put(imageID, filePath);
                    } while (mergeCursor.moveToNext());
                    mPhotoPaths.addAll(tempArray.values());
                    mergeCursor.close();
                    internalCursor.close();
                    externalCursor.close();
                }
            }
        }
        return mPhotoPaths;
    }

    public List<String> getChosenPaths() {
        return mChosenPhotoPaths;
    }

    public void addChosenPhotoPath(String pathToAdd) {
        if (mChosenPhotoPaths == null) {
            mChosenPhotoPaths = new ArrayList<>();
        }
        // Duplicates are not checked, so the same path can be added more than once.
        mChosenPhotoPaths.add(pathToAdd);
    }

    public void removeChosenPhotoPath(String pathToRemove) {
        if (mChosenPhotoPaths != null) {
            // Removes only the first matching entry; a path added twice stays once.
            mChosenPhotoPaths.remove(pathToRemove);
        }
    }
}
