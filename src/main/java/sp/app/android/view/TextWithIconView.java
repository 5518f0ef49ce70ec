/*
 * Builds a horizontal row of an icon and a text label, inflated from a layout into this
 * LinearLayout, which also works as a checkable view. Every constructor runs initView, which
 * inflates the children, gives both of them fresh layout params through setLayoutGravity and then
 * applies the XML attributes. Because of that, the setters that cast the icon's layout params can
 * rely on them being LinearLayout params. The checked flag lives in a field and shows up as
 * state_checked in the drawable state, so selectors on this view react to it. Images can be set
 * directly or loaded by Glide through a cached target.
 */
package sp.app.android.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

import sp.app.android.R;

public class TextWithIconView extends LinearLayout implements Checkable {
  /**
   * Kept so that setIconSizeAndEndMargin, which replaces the icon's layout params with new ones,
   * can put this end margin back.
   */
  private int mIconEndMargin;
  private TextView mTextView;
  private ImageView mIconView;
  /**
   * Created on the first call to getImageTarget and reused afterwards, so repeated loads all go
   * into the same Glide target.
   */
  private Target<Bitmap> mImageTarget;
  private boolean mIsChecked = false;

  public TextWithIconView(Context context) {
    super(context);
    initView(null);
  }

  public TextWithIconView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView(attrs);
  }

  public TextWithIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(attrs);
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public TextWithIconView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initView(attrs);
  }

  /**
   * Gives the text and the icon separate callbacks; passing null removes the click listeners from
   * both views.
   */
  public void setTextWithIconListener(TextWithIconListener listener) {
    if (listener != null) {
      mTextView.setOnClickListener(v -> listener.onTextClickListener());
      mIconView.setOnClickListener(v -> listener.onIconClickListener());
    } else {
      mTextView.setOnClickListener(null);
      mIconView.setOnClickListener(null);
    }
  }

  public void setText(CharSequence text) {
    mTextView.setText(text);
  }

  public void setImageResource(@DrawableRes int resId) {
    mIconView.setImageResource(resId);
  }

  public void setTextAppearance(@StyleRes int resId) {
    mTextView.setTextAppearance(getContext(), resId);
  }

  @Override
  public void setChecked(boolean checked) {
    // Only a real change refreshes the drawable state, which makes the framework call
    // onCreateDrawableState again; setting the same value twice does nothing.
    if (mIsChecked != checked) {
      mIsChecked = checked;
      refreshDrawableState();
    }
  }

  @Override
  public boolean isChecked() {
    return mIsChecked;
  }

  @Override
  public void toggle() {
    setChecked(!isChecked());
  }

  @Override
  protected int[] onCreateDrawableState(int extraSpace) {
    final int[] drawableState;
    if (!isChecked()) {
      drawableState = super.onCreateDrawableState(extraSpace);
    } else {
      // Reserve one extra slot for the checked state
      drawableState = super.onCreateDrawableState(extraSpace + 1);
      // Appends state_checked after the parent's states, e.g. a selector item declared with
      // state_checked matches while checked, and the default item matches again once unchecked.
      mergeDrawableStates(drawableState, new int[]{android.R.attr.state_checked});
    }
    return drawableState;
  }

  public TextView getTextView() {
    return mTextView;
  }

  public void setTextGravity(int gravity) {
    mTextView.setGravity(gravity);
  }

  /**
   * Replaces the layout params of both children instead of editing them: the icon gets an
   * offset_medium square and the text wraps its content, each with the given gravity. Any size or
   * margins set earlier through setIconSize, setIconEndMargin or setIconBottomMargin are lost, so
   * those calls must come after this one.
   */
  public void setLayoutGravity(int gravity) {
    setGravity(gravity);

    LinearLayout.LayoutParams layoutParams = new LayoutParams(
        getResources().getDimensionPixelSize(R.dimen.offset_medium),
        getResources().getDimensionPixelSize(R.dimen.offset_medium));

    LinearLayout.LayoutParams layoutParamsTmp = new LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);

    layoutParams.gravity = gravity;
    layoutParamsTmp.gravity = gravity;

    mIconView.setLayoutParams(layoutParams);
    mTextView.setLayoutParams(layoutParamsTmp);
  }

  public void setIconScaleType(ImageView.ScaleType scaleType) {
    mIconView.setScaleType(scaleType);
  }

  private void initView(AttributeSet attrs) {
    setOrientation(HORIZONTAL);
    // Attaching to this view puts the inflated children directly inside the row, where findViews
    // can look them up.
    LayoutInflater.from(getContext()).inflate(R.layout.view_text_with_icon, this, true);
    findViews();
    // Must run before applyAttributes, because setIconSize and setIconEndMargin there cast and
    // edit the icon's existing LinearLayout params.
    setLayoutGravity(Gravity.CENTER_VERTICAL);
    applyAttributes(attrs);
  }

  private void findViews() {
    mIconView = (ImageView) findViewById(R.id.text_with_icon_icon);
    mTextView = (TextView) findViewById(R.id.text_with_icon_text);
  }

  /**
   * Reads the TextWithIconView styleable by index: 4 as text appearance, 0 as icon drawable, 3 as
   * text, 1 as icon end margin and 2 as icon size. Each value is applied only when the attribute
   * is present. The margin and the size both edit the same params object, so both survive.
   */
  private void applyAttributes(AttributeSet attrs) {
    TypedArray typedArray =
        getContext().obtainStyledAttributes(attrs, R.styleable.TextWithIconView);

    try {
      if (typedArray.hasValue(4)) {
        setTextAppearance(typedArray.getResourceId(4, 0));
      }

      if (typedArray.hasValue(0)) {
        setImageResource(typedArray.getResourceId(0, 0));
      }

      if (typedArray.hasValue(3)) {
        setText(typedArray.getString(3));
      }

      if (typedArray.hasValue(1)) {
        // The float dimension is cut down to whole pixels, e.g. 12.7 becomes 12.
        setIconEndMargin((int) typedArray.getDimension(1,
            getResources().getDimension(R.dimen.offset_small)));
      }

      if (typedArray.hasValue(2)) {
        setIconSize((int) typedArray.getDimension(2,
            getResources().getDimension(R.dimen.offset_medium)));
      }
    } finally {
      // Recycling in finally releases the TypedArray even if one of the setters throws.
      typedArray.recycle();
    }
  }

  /**
   * Edits the current params in place, so margins already on them are kept; requestLayout makes
   * the new width and height take effect.
   */
  private void setIconSize(int iconSize) {
    LinearLayout.LayoutParams layoutParams = (LayoutParams) mIconView.getLayoutParams();
    layoutParams.height = iconSize;
    layoutParams.width = iconSize;
    mIconView.requestLayout();
  }

  /**
   * Builds new square params and reapplies only the stored end margin; the gravity and bottom
   * margin from the earlier params are not carried over.
   */
  public void setIconSizeAndEndMargin(int iconSize) {
    LinearLayout.LayoutParams layoutParams = new LayoutParams(iconSize, iconSize);
    layoutParams.setMarginEnd(mIconEndMargin);
    mIconView.setLayoutParams(layoutParams);
    mIconView.requestLayout();
  }

  public void setIconEndMargin(int iconEndMargin) {
    // Stored as well as applied, so a later setIconSizeAndEndMargin keeps this margin.
    mIconEndMargin = iconEndMargin;

    LinearLayout.LayoutParams layoutParams = (LayoutParams) mIconView.getLayoutParams();
    layoutParams.setMarginEnd(iconEndMargin);
    mIconView.requestLayout();
  }

  public void setIconBottomMargin(int iconBottomMargin) {
    LinearLayout.LayoutParams layoutParams = (LayoutParams) mIconView.getLayoutParams();
    layoutParams.bottomMargin = iconBottomMargin;
    mIconView.requestLayout();
  }

  public void setTextColor(ColorStateList textColor) {
    mTextView.setTextColor(textColor);
  }

  public void setImageBackground(Drawable drawable) {
    mIconView.setBackground(drawable);
  }

  public void setImage(Bitmap bitmap) {
    mIconView.setImageBitmap(bitmap);
  }

  public void setImage(Drawable drawable) {
    mIconView.setImageDrawable(drawable);
  }

  public Target<Bitmap> getImageTarget() {
    if (mImageTarget == null) {
      // Glide reports to this anonymous target: the loaded bitmap, the placeholder when loading
      // starts or is cleared, and the error drawable on failure all end up in the icon view.
      mImageTarget = new ViewTarget<ImageView, Bitmap>(mIconView) {

        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
          mIconView.setImageBitmap(resource);
        }

        @Override
        public void onLoadStarted(@Nullable Drawable placeholder) {
          super.onLoadStarted(placeholder);
          mIconView.setImageDrawable(placeholder);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
          mIconView.setImageDrawable(errorDrawable);
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
          super.onLoadCleared(placeholder);
          mIconView.setImageDrawable(placeholder);
        }
      };
    }
    return mImageTarget;
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
  }

  public ImageView getIconView() {
    return mIconView;
  }

  public void setIconColor(int color) {
    // SRC_IN keeps the icon's alpha shape and paints its visible pixels in the given color, e.g. a
    // grey icon becomes solid red with the same outline.
    mIconView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
  }

  /**
   * Callbacks fired through setTextWithIconListener, one for each child view.
   */
  public interface TextWithIconListener {
    void onTextClickListener();

    void onIconClickListener();
  }
}
