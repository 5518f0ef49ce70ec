/*
 * Opens a local file as an InputStream for Glide. loadData opens the stream and passes it to the
 * callback. Glide then calls cleanup, which closes it.
 */
package sp.app.android.manager.image_handler;

import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.util.Preconditions;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import sp.log.android.SpLog;

class LocalFileDataFetcher implements DataFetcher<InputStream> {

    private static final String TAG = LocalFileDataFetcher.class.getSimpleName();

    private File mFile;

    private InputStream mInputStream;

    LocalFileDataFetcher(File file) {
        mFile = Preconditions.checkNotNull(file);
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        try {
            // Opening happens synchronously on the calling thread; any exception, such as a
            // missing file, goes to onLoadFailed, and the early return keeps onDataReady from also
            // firing.
            mInputStream = new FileInputStream(mFile);
        } catch (Exception e) {
            SpLog.e(TAG, "loadData()", e);
            callback.onLoadFailed(e);
            return;
        }

        callback.onDataReady(mInputStream);
    }

    @Override
    public void cleanup() {
        try {
            // The stream is still null when opening failed, so cleanup has nothing to close then.
            if (mInputStream != null) {
                mInputStream.close();
            }
        } catch (IOException e) {
            // Ignored
        } finally {
            // Clearing the field in finally makes a second cleanup a no-op even if close threw.
            mInputStream = null;
        }
    }

    /**
     * Nothing can be interrupted, because loadData finishes opening before it returns.
     */
    @Override
    public void cancel() {
        // Do nothing
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }
}
