/*
 * Holds two inflated pill views, a group ranking on the start side and a ranking on the end side,
 * that slide outward when closed and back when opened. open and close shift each pill horizontally
 * by the width of its text label, either animated through one AnimatorSet or at once, and track
 * progress in Mode. Requests made before the first layout are stored in mPendingMode and replayed
 * without animation in onLayout, because the text widths are only known after layout. Clicks on
 * either pill are forwarded to the Listener along with this view.
 */
package sp.app.android.screen.map.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import sp.app.android.R;
import sp.app.android.util.ColorUtils;
import sp.log.android.SpLog;

/**
 * View for controlling the Group Ranking(s) and Ranking.
 */
public class MapRankingsView extends ViewGroup {

  private static final String TAG = MapRankingsView.class.getSimpleName();

  private View mGroupRankingsView;
  private View mRankingsView;
  private TextView mGroupRankingsTextView;
  private TextView mRankingsTextView;
  private ImageView mGroupRankingsIconView;
  private ImageView mRankingsIconView;

  private AnimatorSet mAnimatorSet;
  /**
   * Starts OPENED, so an open() before any close() does nothing.
   */
  private Mode mMode = Mode.OPENED;
  /**
   * Holds only the latest request made before layout (OPENING or CLOSING) and is consumed once in
   * onLayout.
   */
  private Mode mPendingMode;
  /**
   * Set by the first layout and never cleared.
   */
  private boolean hasLayout = false;
  private Listener mListener;

  public MapRankingsView(@NonNull Context context) {
    super(context);
    initView(null);
  }

  public MapRankingsView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView(attrs);
  }

  public MapRankingsView(@NonNull Context context, @Nullable AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(attrs);
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public MapRankingsView(@NonNull Context context, @Nullable AttributeSet attrs,
      int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initView(attrs);
  }

  public void setListener(Listener listener) {
    mListener = listener;
  }

  /**
   * The public calls always animate; only pending replays skip the animation.
   */
  public void close() {
    close(true);
  }

  public void open() {
    open(true);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Takes the offered size whatever the spec mode; the height is that of the taller pill,
    // measured with no height limit.
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int viewWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
    int viewHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    mGroupRankingsView.measure(viewWidthMeasureSpec, viewHeightMeasureSpec);
    mRankingsView.measure(viewWidthMeasureSpec, viewHeightMeasureSpec);
    setMeasuredDimension(width, Math.max(mGroupRankingsView.getMeasuredHeight(),
        mRankingsView.getMeasuredHeight()));
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    int width = r - l;

    // Layout Group Ranking on H-align: Start, V-align: Top
    mGroupRankingsView.layout(
        0,
        0,
        mGroupRankingsView.getMeasuredWidth(),
        mGroupRankingsView.getMeasuredHeight());
    // Layout Ranking on H-align: End, V-align: Top
    mRankingsView.layout(
        width - mRankingsView.getMeasuredWidth(),
        0,
        width,
        mRankingsView.getMeasuredHeight());
    // Pending requests run only now, because the closed offsets use the text views' laid-out
    // widths.
    hasLayout = true;
    if (mPendingMode != null) {
      Mode pendingMode = mPendingMode;
      // Cleared before the replay so the same request cannot run twice.
      mPendingMode = null;
      switch (pendingMode) {
        case OPENING:
          open(false);
          break;
        case CLOSING:
          close(false);
          break;
      }
    }
  }

  private void close(boolean animate) {
    SpLog.v(TAG, "close(): animate[%b], hasLayout[%b]", animate, hasLayout);
    if (!hasLayout) {
      mPendingMode = Mode.CLOSING;
      return;
    }
    // Already closed or on its way there, so a repeated call does not restart the animation.
    if (mMode == Mode.CLOSED || mMode == Mode.CLOSING) {
      SpLog.v(TAG, "close(): skipping, mode: %s", mMode);
      return;
    }
    // Stops any running set before a new one starts. Its end listener writes its own target, so
    // the new mode is set after the cancel.
    if (mAnimatorSet != null) {
      mAnimatorSet.cancel();
      mAnimatorSet = null;
    }
    mMode = Mode.CLOSING;
    if (animate) {
      // Starts from the current translation, so reversing mid-open carries on from where the pill
      // is; a 120-pixel label moves the group pill to -120 and the ranking pill to +120.
      ValueAnimator groupRankingAnim = ValueAnimator.ofFloat(mGroupRankingsView.getTranslationX(),
          -mGroupRankingsTextView.getWidth());
      groupRankingAnim.addUpdateListener(
          updatedAnimation -> mGroupRankingsView.setTranslationX((float) updatedAnimation.getAnimatedValue()));
      ValueAnimator rankingAnim = ValueAnimator.ofFloat(mRankingsView.getTranslationX(),
          mRankingsTextView.getWidth());
      rankingAnim.addUpdateListener(
          updatedAnimation -> mRankingsView.setTranslationX((float) updatedAnimation.getAnimatedValue()));
      startAnimations(Mode.CLOSED, groupRankingAnim, rankingAnim);
    } else {
      mGroupRankingsView.setTranslationX(-mGroupRankingsTextView.getWidth());
      mRankingsView.setTranslationX(mRankingsTextView.getWidth());
      // Set directly because no animator end listener will do it on this path.
      mMode = Mode.CLOSED;
    }
  }

  private void open(boolean animate) {
    SpLog.v(TAG, "open(): animate[%b], hasLayout[%b]", animate, hasLayout);
    if (!hasLayout) {
      mPendingMode = Mode.OPENING;
      return;
    }
    if (mMode == Mode.OPENED || mMode == Mode.OPENING) {
      SpLog.v(TAG, "open(): skipping, mode: %s", mMode);
      return;
    }
    if (mAnimatorSet != null) {
      mAnimatorSet.cancel();
      mAnimatorSet = null;
    }
    mMode = Mode.OPENING;
    if (animate) {
      ValueAnimator groupRankingAnim = ValueAnimator.ofFloat(mGroupRankingsView.getTranslationX(), 0);
      groupRankingAnim.addUpdateListener(
          updatedAnimation -> mGroupRankingsView.setTranslationX((float) updatedAnimation.getAnimatedValue()));
      ValueAnimator rankingAnim = ValueAnimator.ofFloat(mRankingsView.getTranslationX(), 0);
      rankingAnim.addUpdateListener(
          updatedAnimation -> mRankingsView.setTranslationX((float) updatedAnimation.getAnimatedValue()));
      startAnimations(Mode.OPENED, groupRankingAnim, rankingAnim);
    } else {
      mGroupRankingsView.setTranslationX(0);
      mRankingsView.setTranslationX(0);
      mMode = Mode.OPENED;
    }
  }

  /**
   * Plays all animators together and stores the final mode only when the set ends; until then
   * mMode reads OPENING or CLOSING.
   */
  private void startAnimations(final Mode mode, ValueAnimator... animators) {
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(animators);
    animatorSet.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        mMode = mode;
      }
    });
    mAnimatorSet = animatorSet;
    mAnimatorSet.start();
  }

  /**
   * This field initializer runs before the constructor body, so the listener is already set when
   * initView calls confViews.
   */
  private View.OnClickListener mProxyListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      SpLog.v(TAG, "onClick()");
      if (mListener == null) {
        return;
      }
      // Routes by the clicked pill's id; any other id is ignored.
      switch (v.getId()) {
        case R.id.map_group_ranking:
          mListener.onGroupRankingClicked(MapRankingsView.this);
          break;
        case R.id.map_ranking:
          mListener.onRankingClicked(MapRankingsView.this);
          break;
      }
    }
  };

  private void initView(AttributeSet attrs) {
    // Attaches the layout's children to this view; findViews relies on their ids.
    LayoutInflater.from(getContext()).inflate(R.layout.view_map_rankings, this, true);
    findViews();
    confViews();
  }

  private void findViews() {
    mGroupRankingsView = findViewById(R.id.map_group_ranking);
    mRankingsView = findViewById(R.id.map_ranking);
    mGroupRankingsTextView = (TextView) findViewById(R.id.map_group_ranking_text);
    mRankingsTextView = (TextView) findViewById(R.id.map_ranking_text);
    mGroupRankingsIconView = (ImageView) findViewById(R.id.map_group_ranking_icon);
    mRankingsIconView = (ImageView) findViewById(R.id.map_ranking_icon);
  }

  private void confViews() {
    // Apply plot colors to the included views.
    if (ColorUtils.hasPlotColors(getContext())) {
      // The casts need both pill backgrounds to be GradientDrawable shapes; the icons are tinted
      // with the same text color as the labels.
      Drawable backgroundGroupRankingsView = mGroupRankingsView.getBackground();
      GradientDrawable shapeDrawableGroupRankingsView = (GradientDrawable) backgroundGroupRankingsView;
      shapeDrawableGroupRankingsView.setColor(ColorUtils.getPlotPrimaryColor(getContext()));

      mGroupRankingsTextView.setTextColor(ColorUtils.getPlotPrimaryTextColor(getContext()));
      mGroupRankingsIconView.setColorFilter(ColorUtils.getPlotPrimaryTextColor(getContext()), PorterDuff.Mode.SRC_IN);

      Drawable backgroundRankingsView = mRankingsView.getBackground();
      GradientDrawable shapeDrawableRankingsView = (GradientDrawable) backgroundRankingsView;
      shapeDrawableRankingsView.setColor(ColorUtils.getPlotPrimaryColor(getContext()));
      mRankingsTextView.setTextColor(ColorUtils.getPlotPrimaryTextColor(getContext()));
      mRankingsIconView.setColorFilter(ColorUtils.getPlotPrimaryTextColor(getContext()), PorterDuff.Mode.SRC_IN);
    }

    mGroupRankingsView.setOnClickListener(mProxyListener);
    mRankingsView.setOnClickListener(mProxyListener);
  }

  /**
   * OPENING and CLOSING mark a running animation or a request waiting for layout.
   */
  private enum Mode {OPENED, CLOSED, OPENING, CLOSING}

  /**
   * Both callbacks receive this MapRankingsView as their argument.
   */
  public interface Listener {
    void onGroupRankingClicked(MapRankingsView mapRankingsView);

    void onRankingClicked(MapRankingsView mapRankingsView);
  }
}
