/*
 * Shows a user badge image in a FrameLayout inflated from a layout, and offers a cached Glide
 * target that writes loaded bitmaps into that image. Each constructor calls initView, which must
 * run before getTarget so that the image view exists when the target wraps it.
 */
package sp.app.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;

import sp.app.android.R;

public class UserBadgeView extends FrameLayout {

  private ImageView mImageView;
  /**
   * Built once by getTarget and reused, so every load goes through the same target object.
   */
  private Target<Bitmap> mTarget;

  public UserBadgeView(@NonNull Context context) {
    super(context);
    initView(null);
  }

  public UserBadgeView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView(attrs);
  }

  public UserBadgeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(attrs);
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public UserBadgeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initView(attrs);
  }

  public Target<Bitmap> getTarget() {
    if (mTarget == null) {
      // ImageViewTarget handles the placeholder and error drawables itself; this override only
      // decides how a loaded bitmap reaches the image view.
      mTarget = new ImageViewTarget<Bitmap>(mImageView) {
        @Override
        protected void setResource(@Nullable Bitmap resource) {
          mImageView.setImageBitmap(resource);
        }
      };
    }

    return mTarget;
  }

  /**
   * The attrs argument is not read; the method only inflates the layout and looks up the image
   * view.
   */
  private void initView(AttributeSet attrs) {
    LayoutInflater.from(getContext()).inflate(R.layout.view_user_badge, this, true);

    mImageView = findViewById(R.id.user_badge_image);
  }
}
