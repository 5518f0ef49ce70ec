package sp.app.android.manager.image_handler;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Blurs a bitmap strongly, e.g. for a backdrop behind text. The source is scaled down by SAMPLING
 * first (which also softens it and keeps the work small), then blurred with three passes of a box
 * blur of RADIUS pixels in each direction, which together come close to a Gaussian blur. The
 * result is smaller than the source; the view scales it up when drawing.
 */
public class BlurTransformation extends BitmapTransformation {

    private static final int SAMPLING = 4;
    private static final int RADIUS = 6;
    private static final int PASSES = 3;

    private static final String ID = BlurTransformation.class.getCanonicalName()
            + "(sampling=" + SAMPLING + ",radius=" + RADIUS + ",passes=" + PASSES + ")";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);


    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        final int width = Math.max(toTransform.getWidth() / SAMPLING, 1);
        final int height = Math.max(toTransform.getHeight() / SAMPLING, 1);

        // The pool hands back a cleared bitmap, so transparent source pixels stay transparent.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.scale((float) width / toTransform.getWidth(), (float) height / toTransform.getHeight());
        canvas.drawBitmap(toTransform, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        canvas.setBitmap(null);

        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < PASSES; pass++) {
            // Rows into the buffer, then columns back into pixels.
            blurLines(pixels, buffer, height, width, width, 1);
            blurLines(buffer, pixels, width, height, 1, width);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * One box blur pass along each of lineCount lines of lineLength pixels. Pixel i of line n is
     * at n * lineStep + i * pixelStep, so the same code blurs rows and columns. Each output pixel
     * is the mean of the 2 * RADIUS + 1 pixels around it, per channel; pixels beyond the edges
     * repeat the edge pixel. A running sum keeps the cost independent of the radius.
     */
    private static void blurLines(int[] in, int[] out, int lineCount, int lineLength, int lineStep, int pixelStep) {
        final int window = 2 * RADIUS + 1;
        final int last = lineLength - 1;
        for (int line = 0; line < lineCount; line++) {
            final int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -RADIUS; i <= RADIUS; i++) {
                int p = in[start + clamp(i, last) * pixelStep];
                a += p >>> 24;
                r += (p >> 16) & 0xFF;
                g += (p >> 8) & 0xFF;
                b += p & 0xFF;
            }
            for (int i = 0; i < lineLength; i++) {
                out[start + i * pixelStep] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);

                // Slide the window one pixel on: drop its first pixel, add the next one.
                int leaving = in[start + clamp(i - RADIUS, last) * pixelStep];
                int entering = in[start + clamp(i + RADIUS + 1, last) * pixelStep];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xFF) - ((leaving >> 16) & 0xFF);
                g += ((entering >> 8) & 0xFF) - ((leaving >> 8) & 0xFF);
                b += (entering & 0xFF) - (leaving & 0xFF);
            }
        }
    }

    private static int clamp(int index, int last) {
        return index < 0 ? 0 : (index > last ? last : index);
    }


    /**
     * All instances blur the same way, so they are equal and share one cache key.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
