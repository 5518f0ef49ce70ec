package sp.app.android.manager.package_manager;

import java.io.IOException;

/**
 * Receives bytes read so far and the expected total; done flags the final call.
 */
interface ProgressListener {
	void onDownloadUpdate(long bytesRead, long totalBytes, boolean done) throws IOException;
}
