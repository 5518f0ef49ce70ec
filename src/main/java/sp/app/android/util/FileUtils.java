package sp.app.android.util;

import java.io.File;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class FileUtils {

    private static final String DEFAULT_IMAGE_MEDIA_TYPE = "image/jpeg";

    private FileUtils() {
    }

    /**
     * Deletes a file, or a directory with everything below it. A missing file is ignored.
     */
    public static void remove(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                remove(child);
            }
        }
        file.delete();
    }

    /**
     * Wraps the image at path as a multipart form part named partName, with the file name as the
     * part's filename. The media type is guessed from the file name, e.g. image/png for a .png,
     * and is image/jpeg when the name gives no image type.
     */
    public static MultipartBody.Part getMultipartBodyPartFromImageFile(String path, String partName) {
        File file = new File(path);
        String mediaType = URLConnection.guessContentTypeFromName(file.getName());
        if (mediaType == null || !mediaType.startsWith("image/")) {
            mediaType = DEFAULT_IMAGE_MEDIA_TYPE;
        }
        RequestBody body = RequestBody.create(MediaType.parse(mediaType), file);
        return MultipartBody.Part.createFormData(partName, file.getName(), body);
    }
}
