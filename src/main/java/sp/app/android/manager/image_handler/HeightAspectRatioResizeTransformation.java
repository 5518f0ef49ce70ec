/*
 * Scales a bitmap to the fixed width given at construction and derives the height from the
 * source's aspect ratio, ignoring the outWidth and outHeight that Glide passes in. The disk cache
 * key, equals and hashCode all depend only on the class ID and the width. That keeps cached
 * results and request equality consistent, so two instances with the same width share cache
 * entries.
 */
package sp.app.android.manager.image_handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class HeightAspectRatioResizeTransformation implements Transformation<Bitmap> {

    /**
     * CHARSET comes from Glide's Key interface, which Transformation extends.
     */
    private static final String ID = HeightAspectRatioResizeTransformation.class.getCanonicalName();

    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    private final int mTargetWidth;

    public HeightAspectRatioResizeTransformation(int targetWidth) {
        mTargetWidth = targetWidth;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // ByteBuffer writes big-endian, so a width of 200 adds the bytes 0, 0, 0, 200 to the
        // digest after the ID.
        byte[] radiusData = ByteBuffer.allocate(4).putInt(mTargetWidth).array();
        messageDigest.update(radiusData);
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
        Bitmap source = resource.get();

        Bitmap result = scale(source);

        // The scaled bitmap is wrapped with the app's shared pool, so Glide can recycle it when
        // the resource is released.
        return BitmapResource.obtain(result, bitmapPool);
    }

    private Bitmap scale(@NonNull Bitmap source) {

        double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
        // Truncates: 400x300 at width 200 gives ratio 0.75 and height 150; 1000x3 at width 200
        // gives 0.6, so height 0, raised to 1 because createScaledBitmap rejects 0.
        int targetHeight = Math.max(1, (int) (mTargetWidth * aspectRatio));

        // With filter set to false, sampling is nearest-neighbour, without bilinear smoothing.
        return Bitmap.createScaledBitmap(source, mTargetWidth, targetHeight, false);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof HeightAspectRatioResizeTransformation) {
            HeightAspectRatioResizeTransformation other = (HeightAspectRatioResizeTransformation) o;
            return mTargetWidth == other.mTargetWidth;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the same two values that updateDiskCacheKey feeds to the digest, so equal
        // instances hash alike.
        return Util.hashCode(ID.hashCode(), Util.hashCode(mTargetWidth));
    }
}
