package sp.app.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * ImageView that shows its image across its whole width and takes the height that keeps the
 * image's aspect ratio, so a 400x200 image in a 300 px wide view is 150 px high. Images are loaded
 * through getTarget().
 */
public class ScalingImageView extends AppCompatImageView {

    private Target<Bitmap> mTarget;

    public ScalingImageView(Context context) {
        super(context);
    }

    public ScalingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScalingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Created once and reused, so clearing it cancels the last load made into it. The full-size
     * bitmap is requested and scaled when drawn. A cleared load removes the image, because Glide
     * may reuse the bitmap afterwards.
     */
    public Target<Bitmap> getTarget() {
        if (mTarget == null) {
            mTarget = new BaseTarget<Bitmap>() {

                @Override
                public void getSize(@NonNull SizeReadyCallback cb) {
                    cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                }

                @Override
                public void removeCallback(@NonNull SizeReadyCallback cb) {  }

                @Override
                public void onLoadStarted(@Nullable Drawable placeholder) {
                    setImageDrawable(placeholder);
                }

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    setImageBitmap(resource);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    setImageDrawable(errorDrawable);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    setImageDrawable(placeholder);
                }
            };
        }
        return mTarget;
    }


    /**
     * With an image and a known width, the height follows the image's aspect ratio, limited by
     * what the parent allows. Otherwise the ImageView measures as usual.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        int contentHeight = (int) ((long) contentWidth * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
        int height = resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
