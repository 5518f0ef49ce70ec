package sp.app.android.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

/**
 * ImageSpan drawn centred on the middle of the text line instead of sitting on the baseline. The
 * drawable's bounds give its size. An image taller than the text grows the line evenly above and
 * below. A null drawable (an image that failed to load) takes no room and draws nothing.
 */
public class VerticalImageSpan extends ImageSpan {

    public VerticalImageSpan(Drawable drawable) {
        super(drawable);
    }


    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return 0;
        }
        Rect bounds = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt paintFm = paint.getFontMetricsInt();
            // The text's middle, relative to the baseline (ascent is negative).
            int textCenter = (paintFm.ascent + paintFm.descent) / 2;
            int halfHeight = bounds.height() / 2;

            fm.ascent = Math.min(paintFm.ascent, textCenter - halfHeight);
            fm.descent = Math.max(paintFm.descent, textCenter + bounds.height() - halfHeight);
            fm.top = Math.min(paintFm.top, fm.ascent);
            fm.bottom = Math.max(paintFm.bottom, fm.descent);
        }
        return bounds.right;
    }


    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        Paint.FontMetricsInt paintFm = paint.getFontMetricsInt();
        // y is the baseline, so the text's middle is y + (ascent + descent) / 2.
        int transY = y + (paintFm.ascent + paintFm.descent) / 2 - drawable.getBounds().height() / 2;

        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
