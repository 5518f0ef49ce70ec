/*
 * Draws one circular map pin: a soft drop shadow, a filled disc whose look depends on the Level,
 * an optional centered check mark or text label, and a small avatar circle in the bottom-right
 * corner chosen by MapTileState.Users. setModeAndUsers picks the check bitmap, the label
 * visibility and the avatar bitmap. onMeasure sizes the view from dimension resources, onLayout
 * rebuilds the gradients and resets the avatar clip path around the new center, and onDraw layers
 * shadow, disc, check and avatar with one shared Paint. A Glide target from getUserBitmapTarget
 * feeds the current user's photo into the avatar slot.
 */
package sp.app.android.screen.map.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import sp.app.android.R;
import sp.app.android.screen.map.model.Level;
import sp.app.android.screen.map.model.MapTileState;
import sp.app.android.util.CanvasUtils;
import sp.app.android.util.ColorUtils;

class MapPinView extends ViewGroup {

  /**
   * Shared by every draw step; each step sets its own shader before drawing, so a null shader
   * gives a plain white fill from the color set in createContentPaint.
   */
  private Paint mContentPaint;

  private Bitmap mCheckBitmap;
  private TextView mTextView;
  private Bitmap mUserBitmap;
  private Target<Bitmap> mUserBitmapTarget;
  /**
   * Half of map_pin_size; mUserRadius is half of map_pin_avatar_size, and mBlurSize is how far the
   * shadow spreads past the disc.
   */
  private int mRadius;
  private int mBlurSize;

  private int[] mGradientColors;
  private int[] mShadowColors;
  private float[] mGradientColorsPosition;
  private float[] mShadowColorsPosition;
  private LinearGradient mLinearGradient;
  private RadialGradient mShadowGradient;
  private Point mShadowOffset;

  private int mUserRadius;
  private int mUsersBackgroundColor;
  private Rect mSrcRect;
  private Rect mDstRect;

  /**
   * These start values matter: setLevel and setUsers return early when the value is unchanged, so
   * a first call with PLAYER_NEXT or NONE keeps the constructor state (label hidden, no avatar
   * bitmap).
   */
  private MapTileState.Users mUsers = MapTileState.Users.NONE;
  private Level mLevel = Level.PLAYER_NEXT;
  /**
   * Built lazily in drawUser and cleared in onLayout, so it follows the avatar position after each
   * layout.
   */
  private Path mUserClipPath;

  public MapPinView(Context context) {
    super(context);
    setLayerType(View.LAYER_TYPE_SOFTWARE, null);

    // User's profile image
    mUserClipPath = new Path();
    mSrcRect = new Rect();
    mDstRect = new Rect();

    // Text label
    mTextView = new TextView(getContext());
    // Added as a child so the ViewGroup draws it after onDraw, on top of the disc; it starts
    // hidden and only PLAYER_CURRENT shows it.
    addView(mTextView);
    mTextView.setVisibility(GONE);
    mTextView.setTextAppearance(getContext(), R.style.RobotoMed2024White);
    if (ColorUtils.hasPlotColors(getContext())) {
      mTextView.setTextColor(ColorUtils.getPlotPrimaryTextColor(getContext()));
    }

    initView();
  }

  /**
   * Ignored unless the pin shows the CURRENT user, so a late image load cannot replace a SINGLE or
   * MANY icon.
   */
  public void setCurrentUserImage(Bitmap bitmap) {
    if (mUsers == MapTileState.Users.CURRENT) {
      setUserBitmap(bitmap);
    }
  }

  public void setText(String text) {
    mTextView.setText(text);
  }

  public void setModeAndUsers(Level level, MapTileState.Users users) {
    setLevel(level);
    setUsers(users);
  }

  /**
   * Created once and reused, so Glide gets the same target object for this pin on every call.
   */
  public Target<Bitmap> getUserBitmapTarget() {
    if (mUserBitmapTarget == null) {
      mUserBitmapTarget = new BaseTarget<Bitmap>() {
        private Bitmap mLoadedBitmap;

        @Override
        public void onResourceReady(@NonNull Bitmap resource,
            @Nullable Transition<? super Bitmap> transition) {
          // Remembered so onLoadCleared can tell whether the shown avatar still came from this
          // load.
          mLoadedBitmap = resource;
          setCurrentUserImage(resource);
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
          super.onLoadCleared(placeholder);
          // Clears the avatar only if it is still the bitmap this target delivered; a bitmap set
          // later by setUsers is kept.
          if (mLoadedBitmap != null && mUserBitmap == mLoadedBitmap) {
            mUserBitmap = null;
            invalidate();
          }
          mLoadedBitmap = null;
        }

        @Override
        public void getSize(@NonNull SizeReadyCallback cb) {
          // Requests the avatar at its drawn diameter; for example mUserRadius 12 asks for 24 by
          // 24 pixels.
          cb.onSizeReady(mUserRadius * 2, mUserRadius * 2);
        }

        @Override
        public void removeCallback(@NonNull SizeReadyCallback cb) {
        }
      };
    }
    return mUserBitmapTarget;
  }

  private void setLevel(Level level) {
    if (mLevel == level) {
      return;
    }
    mLevel = level;
    // Only PLAYER_FINISHED and PLAYER_PAST get a check (white or normal variant) and only
    // PLAYER_CURRENT shows the label; the visibility also decides whether onMeasure and onLayout
    // handle the label.
    switch (mLevel) {
      case PLAYER_FINISHED:
        mCheckBitmap = BitmapFactory.decodeResource(getResources(),
            R.drawable.common_check_white, null);
        mTextView.setVisibility(GONE);
        break;
      case PLAYER_PAST:
        mCheckBitmap = BitmapFactory.decodeResource(getResources(),
            R.drawable.common_check_normal, null);
        mTextView.setVisibility(GONE);
        break;
      case PLAYER_CURRENT:
        mCheckBitmap = null;
        mTextView.setVisibility(VISIBLE);
        break;
      case GHOST:
      case PLAYER_NEXT:
        mCheckBitmap = null;
        mTextView.setVisibility(GONE);
        break;
    }
    invalidate();
  }

  private void setUsers(MapTileState.Users users) {
    if (mUsers == users) {
      return;
    }
    mUsers = users;
    Bitmap bitmap;
    // Any value other than SINGLE or MANY, CURRENT included, gets the phantom avatar until
    // setCurrentUserImage supplies a photo.
    switch (mUsers) {
      case SINGLE:
        bitmap = BitmapFactory.decodeResource(getResources(),
            R.drawable.map_person_normal, null);
        break;
      case MANY:
        bitmap = BitmapFactory.decodeResource(getResources(),
            R.drawable.map_people_normal, null);
        break;
      default:
        bitmap = BitmapFactory.decodeResource(getResources(),
            sp.app.android.R.drawable.picture_avatar_phantom_empty, null);
        break;
    }
    setUserBitmap(bitmap);
    invalidate();
  }

  private void setUserBitmap(Bitmap bitmap) {
    mUserBitmap = bitmap;
    // Recomputes mSrcRect from the new bitmap; drawUser uses it as the source area when scaling
    // into the avatar circle.
    CanvasUtils.updateRectForCenterSquareCrop(bitmap, mSrcRect);
    invalidate();
  }

  private Point createShadowOffset() {
    int offset = getResources().getDimensionPixelOffset(R.dimen.offset_xsmall);
    return new Point(0, offset);
  }

  private Paint createContentPaint() {
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(getResources().getColor(R.color.white));
    return paint;
  }

  private void initView() {
    // Integer halves, so an odd dimension drops its last pixel; for example 49 gives a radius of
    // 24.
    mRadius = getResources().getDimensionPixelOffset(R.dimen.map_pin_size) / 2;
    mUserRadius = getResources().getDimensionPixelOffset(R.dimen.map_pin_avatar_size) / 2;
    mBlurSize = getResources().getDimensionPixelOffset(R.dimen.offset_small);

    // Users background color
    mUsersBackgroundColor = getResources().getColor(R.color.black_12_flat);
    // Content paint
    mContentPaint = createContentPaint();
    // Shadow offset
    mShadowOffset = createShadowOffset();
    // Gradient colors
    mGradientColorsPosition = new float[]{0, 1};
    mGradientColors = new int[2];
    // With plot colors both stops are the same color, so the disc is flat; otherwise it runs from
    // primary on the left to button_end_gradient on the right.
    if (ColorUtils.hasPlotColors(getContext())) {
      mGradientColors[0] = ColorUtils.getPlotPrimaryColor(getContext());
      mGradientColors[1] = ColorUtils.getPlotPrimaryColor(getContext());
    } else {
      mGradientColors[0] = getResources().getColor(R.color.primary);
      mGradientColors[1] = getResources().getColor(R.color.button_end_gradient);
    }
    // Shadow colors
    mShadowColors = new int[2];
    mShadowColors[0] = getResources().getColor(R.color.black_38);
    mShadowColors[1] = Color.TRANSPARENT;
    // Shadow positions
    mShadowColorsPosition = new float[]{0.3f, 1};

    // A ViewGroup skips onDraw by default; this turns it back on.
    setWillNotDraw(false);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The measure specs are ignored and the size is fixed by the disc plus shadow room on both
    // sides; for example radius 24, offset (0, 4) and blur 8 give 64 wide and 72 tall.
    int width = (mRadius + mShadowOffset.x + mBlurSize) * 2;
    int height = (mRadius + mShadowOffset.y + mBlurSize) * 2;
    if (mTextView.getVisibility() != GONE) {
      // The label is bounded by the pin box, so it cannot make the view larger.
      int textWidthMeasureSpec =
          MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
      int textHeightMeasureSpec =
          MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
      mTextView.measure(textWidthMeasureSpec, textHeightMeasureSpec);
    }
    setMeasuredDimension(width, height);
  }

  @SuppressLint("DrawAllocation")
  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // Forces drawUser to rebuild the clip circle for the new size.
    mUserClipPath.reset();

    int width = r - l;
    int height = b - t;
    // Integer division happens before widening, so an odd width centers half a pixel to the left.
    float centerX = width / 2;
    float centerY = height / 2;

    // Gradient
    float left = centerX - (float) mRadius;
    float top = centerY - (float) mRadius;
    // A horizontal gradient spanning the disc's diameter; it is rebuilt here because its end
    // points depend on the center.
    mLinearGradient = new LinearGradient(left, top, left + ((float) mRadius * 2), top,
        mGradientColors, mGradientColorsPosition, Shader.TileMode.CLAMP);
    // Shadow gradient
    mShadowGradient = new RadialGradient(centerX + mShadowOffset.x, centerY + mShadowOffset.y,
        (float) mRadius + (float) mBlurSize, mShadowColors, mShadowColorsPosition,
        Shader.TileMode.CLAMP);

    // Centers the label on the same point as the disc.
    if (mTextView.getVisibility() != GONE) {
      int measuredWidth = mTextView.getMeasuredWidth();
      int measuredHeight = mTextView.getMeasuredHeight();
      int left1 = (width - measuredWidth) / 2;
      int top1 = (height - measuredHeight) / 2;
      int right1 = left1 + measuredWidth;
      int bottom1 = top1 + measuredHeight;
      mTextView.layout(left1, top1, right1, bottom1);
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    final float centerX = canvas.getWidth() / 2;
    final float centerY = canvas.getHeight() / 2;
    // Order sets stacking: shadow first, then disc, check and avatar, each painted over the
    // previous.
    drawShadow(canvas, centerX, centerY);
    // Content
    switch (mLevel) {
      case PLAYER_FINISHED:
        drawContent(canvas, centerX, centerY, mLinearGradient);
        drawCheck(canvas, centerX, centerY);
        break;
      case PLAYER_PAST:
        drawContent(canvas, centerX, centerY, null);
        drawCheck(canvas, centerX, centerY);
        break;
      case PLAYER_CURRENT:
        drawContent(canvas, centerX, centerY, mLinearGradient);
        break;
      case PLAYER_NEXT:
        drawContent(canvas, centerX, centerY, null);
        break;
      case GHOST:
        drawContent(canvas, centerX, centerY, null);
        break;
    }
    // User content
    switch (mUsers) {
      case SINGLE:
      case MANY:
        drawUser(canvas, mUserBitmap, null, null);
        break;
      case CURRENT:
        drawUser(canvas, mUserBitmap, null,
            ContextCompat.getColor(getContext(), R.color.white));
        break;
    }
  }

  private void drawShadow(Canvas canvas, float cx, float cy) {
    // The radial shader is centered on the offset circle, so the shadow fades toward its rim
    // instead of ending in a hard edge.
    mContentPaint.setShader(mShadowGradient);
    canvas.drawCircle(cx + mShadowOffset.x, cy + mShadowOffset.y,
        (float) mRadius + (float) mBlurSize, mContentPaint);
  }

  private void drawContent(Canvas canvas, float cx, float cy, Shader shader) {
    mContentPaint.setShader(shader);
    canvas.drawCircle(cx, cy, (float) mRadius, mContentPaint);
  }

  private void drawCheck(Canvas canvas, float cx, float cy) {
    if (mCheckBitmap == null || mCheckBitmap.isRecycled()) {
      return;
    }
    float left = cx - mCheckBitmap.getWidth() / 2;
    float top = cy - mCheckBitmap.getHeight() / 2;
    canvas.drawBitmap(mCheckBitmap, left, top, null);
  }

  private void drawUser(Canvas canvas, Bitmap bitmap, Shader shader, Integer backgroundColor) {
    mContentPaint.setShader(shader);
    // The avatar touches the right and bottom edges; for example a 64 by 72 canvas with radius 10
    // puts its center at (54, 62).
    int cx = canvas.getWidth() - mUserRadius;
    int cy = canvas.getHeight() - mUserRadius;

    // Draw background
    int currentColor = mContentPaint.getColor();
    mContentPaint.setColor(backgroundColor != null ? backgroundColor : mUsersBackgroundColor);
    canvas.drawCircle(cx, cy, (float) mUserRadius, mContentPaint);
    mContentPaint.setColor(currentColor);

    // The backing circle is still drawn when there is no usable bitmap.
    if (bitmap == null || bitmap.isRecycled()) {
      return;
    }

    // The circle is added only once per layout; onLayout resets the path.
    if (mUserClipPath.isEmpty()) {
      mUserClipPath.addCircle(cx, cy, mUserRadius, Path.Direction.CW);
    }
    mDstRect.set(cx - mUserRadius,
        cy - mUserRadius,
        cx + mUserRadius,
        cy + mUserRadius);
    // Save and restore keep the circular clip from affecting later drawing.
    canvas.save();
    canvas.clipPath(mUserClipPath);
    canvas.drawBitmap(bitmap, mSrcRect, mDstRect, null);
    canvas.restore();
  }
}
