/*
 * Shows the missions screen's empty state as an image above a title and message, with the three
 * centered vertically as one block. Measuring gives both texts the full width and their natural
 * height, and the image only the height they leave. Layout then stacks the children in that order,
 * centering the image horizontally. Ghost texts can be swapped in, and the image is filled through
 * a lazily made Glide target.
 */
package sp.app.android.screen.missions.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import sp.app.android.R;
import sp.app.android.manager.package_manager.story.PlotTextProvider;

public class MissionsEmptyStateView extends ViewGroup {

    private ImageView mImageView;

    private TextView mTitleView;

    private TextView mMessageView;

    private Target<Bitmap> mTarget;

    public MissionsEmptyStateView(Context context) {
        super(context);
        initView(null);
    }

    public MissionsEmptyStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public MissionsEmptyStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    @RequiresApi(api = 21)
    public MissionsEmptyStateView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    /**
     * Inflates the layout into this group and caches the three children that measuring and layout
     * depend on.
     */
    private void initView(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_missions_empty_state, this, true);
        mImageView = findViewById(R.id.missions_empty_state_image);
        mTitleView = findViewById(R.id.missions_empty_state_title);
        mMessageView = findViewById(R.id.missions_empty_state_message);
    }

    public void confForGhost() {
        // Both strings pass through the default plot text provider before display.
        mTitleView.setText(PlotTextProvider.getDefault().getText(getResources(), getContext().getString(R.string.plot_missions_ghost_empty_state_title)));
        mMessageView.setText(PlotTextProvider.getDefault().getText(getResources(), getContext().getString(R.string.plot_missions_ghost_empty_state_msg)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int availableWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int availableHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Texts take the exact full width and unspecified height, so they measure to the height
        // their wrapped content needs.
        final int widthChildSpec = MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.EXACTLY);
        final int textHeightChildSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        mTitleView.measure(widthChildSpec, textHeightChildSpec);
        mMessageView.measure(widthChildSpec, textHeightChildSpec);

        final int consumedHeightByTexts = mTitleView.getMeasuredHeight() + mMessageView.getMeasuredHeight();

        // The image gets whatever height the texts leave over
        final int availableHeightForImage = Math.max(availableHeight - consumedHeightByTexts, 0);
        final int widthSpecForImage = MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST);
        final int heightSpecForImage = MeasureSpec.makeMeasureSpec(availableHeightForImage, MeasureSpec.AT_MOST);
        mImageView.measure(widthSpecForImage, heightSpecForImage);

        // The group always reports the sizes from the specs, whatever their mode.
        setMeasuredDimension(availableWidth, availableHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int titleHeight = mTitleView.getMeasuredHeight();
        final int messageHeight = mMessageView.getMeasuredHeight();
        final int imageHeight = mImageView.getMeasuredHeight();

        final int availableHeight = bottom - top;
        final int availableWidth = right - left;

        final int contentHeight = titleHeight + messageHeight + imageHeight;

        // Image, title and message are stacked and centered vertically as one block
        int posY = (availableHeight - contentHeight) / 2;

        int posX = (availableWidth - mImageView.getMeasuredWidth()) / 2;
        mImageView.layout(posX, posY, posX + mImageView.getMeasuredWidth(), posY + mImageView.getMeasuredHeight());
        posY += mImageView.getMeasuredHeight();

        // Texts are placed at x 0 with their measured width, which is the full width set in
        // onMeasure.
        mTitleView.layout(0, posY, mTitleView.getMeasuredWidth(), posY + mTitleView.getMeasuredHeight());
        posY += mTitleView.getMeasuredHeight();

        mMessageView.layout(0, posY, mMessageView.getMeasuredWidth(), posY + mMessageView.getMeasuredHeight());
    }

    public Target<Bitmap> getTarget() {
        // One target is created and then reused, so repeated image loads all write into the same
        // image view.
        if (mTarget == null) {
            mTarget = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    mImageView.setImageBitmap(resource);
                }
            };
        }
        return mTarget;
    }
}
