/*
 * Shows two avatar images side by side with a text between them, each avatar paired with a badge,
 * in a horizontal row centered vertically. initView inflates the layout into this view, looks up
 * the children and colors both badges. Callers then set the middle text and load bitmaps through
 * the Glide targets the avatars expose.
 */
package sp.app.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.Target;

import sp.app.android.R;
import sp.app.android.util.ColorUtils;

public class ComparePhotoView extends LinearLayout {

    private AvatarWithOverlayView mFirstAvatar;
    private AvatarWithOverlayView mSecondAvatar;
    private TextView mMiddleTextView;
    private BadgeView mFristAvatarBadge;
    private BadgeView mSecondAvatarBadge;

    public ComparePhotoView(Context context) {
        super(context);
        initView();
    }

    public ComparePhotoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ComparePhotoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setFirstAvatarShowingAsCircle(boolean showingAsCircle) {
        mFirstAvatar.setShowingAsCircle(showingAsCircle);
    }

    public void setText(@StringRes int resId) {
        mMiddleTextView.setText(resId);
    }

    /**
     * Each avatar exposes its own Glide target, so images for the two slots load independently.
     */
    public Target<Bitmap> getSecondAvatarTarget() {
        return mSecondAvatar.getAvatarTarget();
    }

    public Target<Bitmap> getFirstAvatarTarget() {
        return mFirstAvatar.getAvatarTarget();
    }

    /**
     * findViews has to run after inflation and before configureViews, which uses the badge fields
     * it fills.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_compare_photo, this, true);

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        findViews();
        configureViews();
    }

    private void findViews() {
        mFirstAvatar = (AvatarWithOverlayView) findViewById(R.id.view_compare_photo_group);
        mFristAvatarBadge = (BadgeView) findViewById(R.id.view_compare_photo_group_badge);
        mSecondAvatar = (AvatarWithOverlayView) findViewById(R.id.view_compare_photo_user);
        mSecondAvatarBadge = (BadgeView) findViewById(R.id.view_compare_photo_user_badge);
        mMiddleTextView = (TextView) findViewById(R.id.view_compare_photo_text);
    }

    private void configureViews() {
        mFristAvatarBadge.setMode(BadgeView.Mode.BORDER_FIXED);
        mSecondAvatarBadge.setMode(BadgeView.Mode.BORDER_FIXED);

        // Plot colors from ColorUtils take precedence when present, the first badge getting the
        // accent and the second the primary color; otherwise the same roles come from the accent
        // and primary color resources.
        if (ColorUtils.hasPlotColors(getContext())) {
            mFristAvatarBadge.setGradientColors(ColorUtils.getPlotAccentColor(getContext()));
            mSecondAvatarBadge.setGradientColors(ColorUtils.getPlotPrimaryColor(getContext()));
        } else {
            mFristAvatarBadge.setGradientColors(getResources().getColor(R.color.accent));
            mSecondAvatarBadge.setGradientColors(getResources().getColor(R.color.primary));
        }
    }
}
