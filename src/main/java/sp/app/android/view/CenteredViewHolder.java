/*
 * Wraps a single view in a FrameLayout that centres it at its wrapped size and always measures to
 * the full width offered. Instances come only from create, which builds the holder in the
 * content's own context and attaches the content once.
 */
package sp.app.android.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class CenteredViewHolder<T extends View> extends FrameLayout {

    private T mContentView;

    private CenteredViewHolder(@NonNull Context context) {
        super(context);
    }

    public T getContent() {
        return mContentView;
    }

    public static <T extends View> CenteredViewHolder<T> create(T content) {
        Context context = content.getContext();
        CenteredViewHolder<T> viewHolder = new CenteredViewHolder<>(context);
        viewHolder.addContentView(content);
        return viewHolder;
    }

    private void addContentView(T content) {
        // A second call would add a second child; the guard keeps it to exactly one.
        if (mContentView != null) {
            throw new IllegalStateException("content already taken");
        }

        mContentView = content;
        FrameLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(mContentView, layoutParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int availableWidth = MeasureSpec.getSize(widthMeasureSpec);
        // A width of 0 cannot be expanded to fill, so such specs are rejected.
        if (availableWidth == 0) {
            throw new IllegalArgumentException("not supported");
        }
        // Forcing EXACTLY makes the holder as wide as the width offered, so the centred child sits
        // in the middle horizontally; the height spec passes through unchanged.
        super.onMeasure(MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
    }
}
