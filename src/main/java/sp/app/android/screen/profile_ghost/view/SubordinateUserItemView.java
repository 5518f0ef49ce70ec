/*
 * A list row that shows one subordinate's name, level badge and avatar. Every constructor runs
 * initView, which inflates the row layout into this view, looks up the three child views and tints
 * the badge when plot colors exist. A caller then fills the row with renderState, which also
 * starts an image load into the avatar view's target. releaseState later clears that load through
 * the same ImageHandler.
 */
package sp.app.android.screen.profile_ghost.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;

import sp.app.android.R;
import sp.app.android.manager.image_handler.ImageHandler;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.StringUtils;
import sp.app.android.view.AvatarWithOverlayView;
import sp.app.android.view.BadgeView;
import sp.rest.android.model.SubordinateProfile;

public class SubordinateUserItemView extends RelativeLayout {

    private AvatarWithOverlayView mAvatarView;
    private TextView mNameView;
    private BadgeView mBadgeView;

    public SubordinateUserItemView(Context context) {
        super(context);
        // initView never reads attrs, so passing null here behaves the same as the other
        // constructors.
        initView(null);
    }

    public SubordinateUserItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public SubordinateUserItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SubordinateUserItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    public void renderState(@NonNull SubordinateProfile subordinateProfile, @NonNull ImageHandler imageHandler) {
        mNameView.setText(subordinateProfile.getName());
        mBadgeView.setValue(subordinateProfile.getLevel());


        // The avatar URL is passed through StringUtils.getNotEmpty before loading. The bitmap is
        // center-cropped and delivered to the avatar view's own target, and releaseState clears
        // that same target.
        imageHandler.get()
                .asBitmap()
                .load(StringUtils.getNotEmpty(subordinateProfile.getAvatarUrl()))
                .apply(RequestOptions.centerCropTransform())
                .into(mAvatarView.getAvatarTarget());
    }

    public void releaseState(@NonNull ImageHandler imageHandler) {
        // Clearing the same target that renderState loaded into cancels any pending request for
        // it. This keeps a reused row from later receiving the previous profile's avatar.
        imageHandler.get().clear(mAvatarView.getAvatarTarget());
    }

    private void initView(AttributeSet attrs) {
        setBackgroundResource(R.drawable.list_item_background);
        // attachToRoot is true, so the layout's children become children of this view and
        // findViews can reach them straight away.
        LayoutInflater.from(getContext()).inflate(R.layout.view_subordinate_user, this, true);
        findViews();
        confViews();
    }

    private void findViews() {
        mAvatarView = findViewById(R.id.subordinate_user_avatar);
        mNameView = findViewById(R.id.subordinate_user_name);
        mBadgeView = findViewById(R.id.subordinate_user_badge);
    }

    private void confViews() {
        // Without plot colors, the badge keeps the colors set by the inflated layout.
        if (ColorUtils.hasPlotColors(getContext())) {
            mBadgeView.setGradientColors(ColorUtils.getPlotPrimaryColor(getContext()));
            mBadgeView.setTextColor(ColorUtils.getPlotPrimaryTextColor(getContext()));
        }
    }

}
