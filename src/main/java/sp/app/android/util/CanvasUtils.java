/*
 * Geometry helpers for drawing: a centred square crop rectangle and measurement of text bounds and
 * baseline.
 */
package sp.app.android.util;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public final class CanvasUtils {

    public static void updateRectForCenterSquareCrop(Bitmap bitmap, Rect rect) {
        // A null bitmap gives an empty rect.
        if (bitmap == null) {
            rect.setEmpty();
        } else {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            updateRectForCenterSquareCrop(width, height, rect);
        }
    }

    /**
     * The square's side is the shorter edge, centred along the longer one: 300x200 gives (50, 0,
     * 250, 200). An odd difference rounds the offset down.
     */
    public static void updateRectForCenterSquareCrop(int width, int height, Rect rect) {
        if (width < height) {
            int posY = (height - width) / 2;
            rect.set(0, posY, width, posY + width);
        } else if (width > height) {
            int posX = (width - height) / 2;
            rect.set(posX, 0, posX + height, height);
        } else {
            rect.set(0, 0, width, height);
        }
    }

    public static float calculateTextBoundsAndBaseLine(String text, TextPaint textPaint, RectF bounds) {
        // Lays the text out with unbounded width, so it stays on one line unless it contains line
        // breaks. The bounds take the first line's width and the layout's full height, and the
        // returned value is the first line's baseline measured from the top.
        StaticLayout layout = new StaticLayout(text, textPaint, Integer.MAX_VALUE,
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        bounds.set(0, 0, layout.getLineWidth(0), layout.getHeight());

        return layout.getLineBaseline(0);
    }
}
