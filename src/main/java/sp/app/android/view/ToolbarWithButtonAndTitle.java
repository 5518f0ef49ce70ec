/*
 * Extends the support Toolbar with an inflated custom layout that holds a two-line title, an
 * action button and a progress loader, and installs itself as the hosting activity's support
 * action bar. Construction inflates the layout, tints the loader when plot colors exist, applies
 * the XML attributes and then calls confToolbar with the home and title flags read from them. The
 * button and the loader share the right side: showButton and showLoader only record flags, and
 * updateRightContentVisibility derives both visibilities from those flags, with the loader
 * winning. Most setters forward to the child views, so they need init to have run.
 */
package sp.app.android.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;

import sp.app.android.R;
import sp.app.android.util.ColorUtils;

public class ToolbarWithButtonAndTitle extends Toolbar {
  private TextView mButton;
  private boolean mIsButtonVisible;
  private boolean mIsLoaderVisible;
  private AppProgressBar mLoaderView;
  private DoubleTextView mTitle;
  /**
   * Accepted values for the title gravity attribute; setTitleGravity matches the string against
   * these.
   */
  private final String CENTER = "center";
  private final String END = "end";
  private final String START = "start";

  public ToolbarWithButtonAndTitle(Context context) {
    super(context);
    init(null, 0);
  }

  public ToolbarWithButtonAndTitle(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(attrs, 0);
  }

  public ToolbarWithButtonAndTitle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(attrs, defStyleAttr);
  }

  private void init(AttributeSet attrs, int defStyle) {
    LayoutInflater.from(getContext()).inflate(R.layout.toolbar_with_button_and_title, this, true);
    mButton = findViewById(R.id.toolbarWithButtonAndTitleButton);
    mTitle = findViewById(R.id.toolbarWithButtonAndTitleTitle);
    mLoaderView = findViewById(R.id.toolbarWithButtonAndTitleLoader);

    if (ColorUtils.hasPlotColors(getContext())) {
      mLoaderView.setProgressColor(ColorUtils.getPlotPrimaryColor(getContext()));
    }

    final TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs,
        R.styleable.ToolbarWithButtonAndTitle, defStyle, 0);

    // These three flags stay false when their attributes are missing, and only confToolbar uses
    // them, at the end of init.
    boolean homeButtonVisible = false;
    boolean homeAsUpVisible = false;
    boolean titleVisible = false;

    // Attributes are read by styleable index; 5 goes straight to showButton, while 2, 3 and 8 only
    // set the local flags.
    if (styledAttributes.hasValue(5)) {
      showButton(styledAttributes.getBoolean(5, false));
    }

    if (styledAttributes.hasValue(2)) {
      homeAsUpVisible = styledAttributes.getBoolean(2, false);
    }

    if (styledAttributes.hasValue(3)) {
      homeButtonVisible = styledAttributes.getBoolean(3, false);
    }

    if (styledAttributes.hasValue(8)) {
      titleVisible = styledAttributes.getBoolean(8, false);
    }

    if (styledAttributes.hasValue(11)) {
      setTitleAppearance(styledAttributes.getResourceId(11, 0));
    }

    if (styledAttributes.hasValue(7)) {
      setSubTitleTextAppearance(styledAttributes.getResourceId(7, 0));
    }

    if (styledAttributes.hasValue(10)) {
      setTitle(styledAttributes.getString(10));
    }

    if (styledAttributes.hasValue(0)) {
      setButtonText(styledAttributes.getString(0));
    }

    if (styledAttributes.hasValue(1)) {
      setButtonTextAppearance(styledAttributes.getResourceId(1, 0));
    }

    if (styledAttributes.hasValue(9)) {
      setTitleGravity(styledAttributes.getString(9));
    }

    if (styledAttributes.hasValue(6)) {
      setSubTitleText(styledAttributes.getString(6));
    }

    if (styledAttributes.hasValue(4)) {
      setNavigationIcon(styledAttributes.getResourceId(4, 0));
    }

    // Finds the activity from the context and unwraps one ContextWrapper layer when the view was
    // built with a wrapped context, e.g. a themed wrapper around the activity.
    AppCompatActivity activity = null;
    if (getContext() instanceof AppCompatActivity) {
      activity = (AppCompatActivity) getContext();
    } else if (getContext() instanceof ContextWrapper) {
      activity = (AppCompatActivity) ((ContextWrapper) getContext()).getBaseContext();
    }
    // Runs last so it sees the flags gathered above; it also sets the title view's visibility.
    confToolbar(activity, homeButtonVisible, homeAsUpVisible, titleVisible);

    // Frees the TypedArray once every value has been read.
    styledAttributes.recycle();
  }

  public void setButtonText(String text) {
    mButton.setText(text);
  }

  public void setButtonText(@StringRes int text) {
    mButton.setText(text);
  }

  /**
   * API 23 and later use the one-argument setTextAppearance; older releases need the overload that
   * takes a Context.
   */
  public void setButtonTextAppearance(int resId) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      mButton.setTextAppearance(resId);
    } else {
      mButton.setTextAppearance(getContext(), resId);
    }
  }

  public void setButtonColor(int buttonTextColor) {
    mButton.setTextColor(buttonTextColor);
  }

  /**
   * Only records the request; the loader still hides the button while it is showing.
   */
  public void showButton(boolean visibility) {
    mIsButtonVisible = visibility;

    updateRightContentVisibility();
  }

  /**
   * e.g. showButton(true) then showLoader(true) shows the loader and hides the button, and
   * showLoader(false) brings the button back.
   */
  public void showLoader(boolean show) {
    mIsLoaderVisible = show;

    updateRightContentVisibility();
  }

  public void setTitleAppearance(int resId) {
    mTitle.setFirstTextAppearance(resId);
  }

  public void setSubTitleText(String title) {
    mTitle.setSecondText(title);
  }

  public void setSubTitleTextAppearance(int subTitleTextAppearance) {
    mTitle.setSecondTextAppearance(subTitleTextAppearance);
  }

  public void setTitle(String title) {
    mTitle.setFirstText(title);
  }

  @Override
  public void setTitle(@StringRes int resId) {
    mTitle.setFirstText(resId);
  }

  public void setOnButtonClickListener(OnClickListener onClickListener) {
    mButton.setOnClickListener(onClickListener);
  }

  /**
   * Sends long clicks to the action button instead of registering them on the toolbar itself.
   */
  @Override
  public void setOnLongClickListener(OnLongClickListener l) {
    mButton.setOnLongClickListener(l);
  }

  /**
   * Always replaces the title's layout params with wrap-content ones; a string other than center,
   * start or end keeps whatever gravity those new params start with.
   */
  public void setTitleGravity(String titleGravity) {
    LayoutParams layoutParams = new LayoutParams(
        LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT
    );
    switch (titleGravity) {
      case CENTER:
        layoutParams.gravity = Gravity.CENTER;
        break;
      case START:
        layoutParams.gravity = GravityCompat.START;
        break;
      case END:
        layoutParams.gravity = GravityCompat.END;
        break;
      default:
        break;
    }
    mTitle.setLayoutParams(layoutParams);
  }

  public void confToolbar(AppCompatActivity activity, boolean homeButtonVisible, boolean
      homeAsUpVisible, boolean titleVisible) {
    // Makes this toolbar the activity's action bar before any of its display options are changed.
    activity.setSupportActionBar(this);

    if (activity.getSupportActionBar() != null) {
      float size = getResources().getDimension(R.dimen.no_offset);

      activity.getSupportActionBar()
          .setDisplayShowHomeEnabled(homeButtonVisible);
      activity.getSupportActionBar()
          .setDisplayHomeAsUpEnabled(homeAsUpVisible);
      // The built-in title is always hidden, because the custom title view shows the text instead.
      activity.getSupportActionBar()
          .setDisplayShowTitleEnabled(false);
      // Sets the gap next to the navigation icon to the no_offset dimension, cut down to whole
      // pixels.
      setContentInsetStartWithNavigation((int) size);
    }
    // Applied even when the activity reports no support action bar.
    mTitle.setVisibility(titleVisible ? VISIBLE : GONE);
  }

  /**
   * The loader has priority over the button; when both flags are false, both views are gone.
   */
  private void updateRightContentVisibility() {
    if (mIsLoaderVisible) {
      mLoaderView.setVisibility(VISIBLE);
      mButton.setVisibility(GONE);
    } else if (mIsButtonVisible) {
      mLoaderView.setVisibility(GONE);
      mButton.setVisibility(VISIBLE);
    } else {
      mLoaderView.setVisibility(GONE);
      mButton.setVisibility(GONE);
    }
  }

  /**
   * Changes only the button's enabled state, not the toolbar's.
   */
  public void setButtonEnabled(boolean enabled) {
    mButton.setEnabled(enabled);
  }
}
