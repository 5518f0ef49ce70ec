/*
 * Reads image dimensions from a file without decoding its pixels, and wraps a bitmap in a drawable
 * whose bounds are scaled down to fit a maximum edge length.
 */
package sp.app.android.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;

@SuppressWarnings("WeakerAccess")
public final class BitmapUtils {

    /**
     * The path is parsed as a URI and only its path part is opened, so a file URI string works.
     * inJustDecodeBounds makes decodeStream fill only outWidth and outHeight, without allocating
     * pixels. Returns null if the file cannot be read; an undecodable file can yield -1 sizes.
     */
    public static Size getBitmapSize(String path) {
        Size result = null;
        try {
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inJustDecodeBounds = true;

            try (FileInputStream fileInputStream = new FileInputStream(URI.create(path).getPath())) {
                BitmapFactory.decodeStream(fileInputStream, null, bitmapOptions);

                result = new Size(bitmapOptions.outWidth, bitmapOptions.outHeight);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static BitmapDrawable createDrawableWithMaxRes(Resources resources, Bitmap bitmap, int maxSize) {
        BitmapDrawable result;
        if (bitmap == null) {
            result = null;
        } else {
            result = new BitmapDrawable(resources, bitmap);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Only the longer edge is compared with maxSize, so the aspect ratio is kept:
            // 2000x1000 with maxSize 500 gives a scale of 0.25 and bounds of 500x250. Only the
            // drawable bounds change, not the bitmap, and a null bitmap gives null.
            int size = Math.max(width, height);
            if (size > maxSize) {
                double scale;
                if (size == width) {
                    scale = (double) maxSize / width;
                } else {
                    scale = (double) maxSize / height;
                }
                result.setBounds(0, 0, (int) (width * scale), (int) (height * scale));
            } else {
                result.setBounds(0, 0, width, height);
            }
        }
        return result;
    }
}
