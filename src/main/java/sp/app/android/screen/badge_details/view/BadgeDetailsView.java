/*
 * Card that shows one badge: name, description, a row of level thumbnails, and a large picture
 * with progress for the selected level. renderState fills the card from a BadgeState, building one
 * BadgeLevelView per level and then showing the stored level and scroll offset. renderLevel
 * redraws just the selected-level parts when a thumbnail is tapped. Level taps and scroll changes
 * are reported through OnBadgeDetailsViewListener. releaseState must run before the card renders
 * another badge, because renderState appends level views to the container.
 */
package sp.app.android.screen.badge_details.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import sp.app.android.R;
import sp.app.android.manager.image_handler.ImageHandler;
import sp.app.android.screen.badge_details.model.BadgeState;
import sp.rest.android.model.BadgeItem;
import sp.rest.android.model.BadgeItemLevel;

public class BadgeDetailsView extends CardView {

    /**
     * Opacity for a level whose required points are not yet met; reached levels use ALPHA_REACHED,
     * which is full opacity.
     */
    private final float ALPHA_TARGET = 0.15f;
    private final float ALPHA_REACHED = 1f;
    private TextView mProgressInfoView;
    private BadgeWithProgressView mBadgeView;
    private TextView mNameView;
    private TextView mDescriptionView;
    private LinearLayout mLevelsContainerView;

    private ImageHandler mImageHandler;
    private BadgeState mBadgeState;
    private OnBadgeDetailsViewListener mOnBadgeDetailsViewListener;
    private NestedScrollView mNestedScrollView;

    public BadgeDetailsView(Context context) {
        super(context);
        initView(null);
    }

    public BadgeDetailsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public BadgeDetailsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    public void setOnBadgeDetailsViewListener(OnBadgeDetailsViewListener listener) {
        mOnBadgeDetailsViewListener = listener;
    }

    public void renderState(BadgeState badgeState, ImageHandler imageHandler) {
        mBadgeState = badgeState;
        mImageHandler = imageHandler;
        BadgeItem item = mBadgeState.badgeItem;
        List<BadgeItemLevel> levels = item.getLevels();
        mNameView.setText(item.getName());
        mDescriptionView.setText(item.getDescription());
        int LEVELS = levels.size();
        // One thumbnail per level, in list order, so the child index in the container equals the
        // level index that renderLevel highlights.
        for (int levelIdx = 0; levelIdx < LEVELS; levelIdx++) {
            BadgeItemLevel level = levels.get(levelIdx);
            BadgeLevelView badgeLevelView = instantiateBadgeLevelViewToContainer();
            // A level counts as reached when the badge's current progress is at least its required
            // points, for example 12 progress against 10 required.
            boolean isReached = level.getRequiredPoints() <= item.getCurrentProgress();
            badgeLevelView.setBadgeAlpha(isReached ? ALPHA_REACHED : ALPHA_TARGET);
            // Copied into an effectively final local so the click lambda can capture it.
            final int _level = levelIdx;
            badgeLevelView.setOnClickListener(view -> {
                // A tap redraws the card for that level scrolled to the top, then reports the
                // level so the Presenter stores it for this badge.
                renderLevel(_level, 0);
                if (mOnBadgeDetailsViewListener != null) {
                    mOnBadgeDetailsViewListener.onLevelSelected(this, _level);
                }
            });
            // Each thumbnail loads the level picture as a bitmap, using the placeholder both while
            // loading and on error.
            mImageHandler.get()
                    .asBitmap()
                    .load(level.getPictureUrl())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.profile_badge_placeholder)
                            .error(R.drawable.profile_badge_placeholder))
                    .into(badgeLevelView.getTarget());
        }
        // Shows the level and offset the Presenter supplied, whether stored or defaulted.
        renderLevel(badgeState.selectedLevel, badgeState.scrollOffset);
    }

    private void renderLevel(int levelIdx, int scrollOffset) {
        BadgeItem item = mBadgeState.badgeItem;
        // levelIdx must be a valid index into the badge's levels, otherwise get throws.
        BadgeItemLevel level = item.getLevels().get(levelIdx);
        renderLevelProgress(item, level);
        for (int childIdx = 0; childIdx < mLevelsContainerView.getChildCount(); childIdx++) {
            BadgeLevelView badgeLevelView = (BadgeLevelView) mLevelsContainerView.getChildAt(childIdx);
            // Only the thumbnail at the selected level shows its indicator.
            badgeLevelView.setIndicatorVisibility(childIdx == levelIdx);
        }
        mImageHandler.get()
                .asBitmap()
                .load(level.getPictureUrl())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.profile_badge_placeholder)
                        .error(R.drawable.profile_badge_placeholder))
                .into(mBadgeView.getTarget());
        // Posted to run later on the view's message queue rather than immediately, then scrolls by
        // the difference to reach the target; going from 40 to 100 scrolls by 60.
        mNestedScrollView.post(() -> {
            int currentOffset = mNestedScrollView.getScrollY();
            if (currentOffset != scrollOffset) {
                mNestedScrollView.scrollBy(0, scrollOffset - currentOffset);
            }
        });
    }

    /**
     * Reached levels show a full-opacity badge with no progress indicator and the achieved text;
     * others show a faded badge and a ratio, so 3 of 10 points gives progress 0.3.
     */
    private void renderLevelProgress(BadgeItem item, BadgeItemLevel level) {
        boolean isReached = level.getRequiredPoints() <= item.getCurrentProgress();
        mBadgeView.showProgress(!isReached);
        mBadgeView.setBadgeAlpha(isReached ? ALPHA_REACHED : ALPHA_TARGET);
        if (isReached) {
            mProgressInfoView.setText(R.string.badge_details_achieved);
            mBadgeView.setProgress(1);
        } else {
            // The unit string is a format filled with the current progress and the required
            // points, and the badge type decides which unit text is used.
            mProgressInfoView.setText(getResources().getString(getUnitFormat(item), item.getCurrentProgress(), level.getRequiredPoints()));
            mBadgeView.setProgress(item.getCurrentProgress() / (float) level.getRequiredPoints());
        }
    }

    /**
     * Each thumbnail gets width 0 and weight 1, so all levels share the row's width equally.
     */
    public BadgeLevelView instantiateBadgeLevelViewToContainer() {
        BadgeLevelView result = new BadgeLevelView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        mLevelsContainerView.addView(result, layoutParams);
        return result;
    }

    private void initView(AttributeSet attrs) {
        setRadius(getResources().getDimension(R.dimen.offset_small));
        setCardElevation(getResources().getDimension(R.dimen.offset_medium));
        setUseCompatPadding(true);
        // Inflates the card layout into this view, then looks up the children before wiring the
        // scroll listener, which needs mNestedScrollView.
        LayoutInflater.from(getContext()).inflate(R.layout.view_badge_details, this, true);
        findViews();
        configureActions();
    }

    private void configureActions() {
        mNestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener)
                (scrollView, x, y, oldx, oldy) -> {
                    if (mOnBadgeDetailsViewListener != null) {
                        // Reports the scroll view's current Y offset so the Presenter can restore
                        // it when this badge is bound again.
                        int scrollY = mNestedScrollView.getScrollY();
                        mOnBadgeDetailsViewListener.onScrollChanged(scrollY);
                    }
                }
        );
    }

    private void findViews() {
        mBadgeView = findViewById(R.id.badge_details_badge);
        mProgressInfoView = findViewById(R.id.badge_details_progress_info);
        mNameView = findViewById(R.id.badge_details_name);
        mDescriptionView = findViewById(R.id.badge_details_description);
        mLevelsContainerView = findViewById(R.id.badge_details_levels_container);
        mNestedScrollView = findViewById(R.id.badge_details_scroll);
    }

    public void releaseState() {
        mBadgeState = null;
        int LEVELS = mLevelsContainerView.getChildCount();
        for (int viewIdx = 0; viewIdx < LEVELS; viewIdx++) {
            BadgeLevelView view = (BadgeLevelView) mLevelsContainerView.getChildAt(viewIdx);
            // Cancels each thumbnail's image request and clears its target before the views are
            // removed.
            mImageHandler.get().clear(view.getTarget());
        }
        mLevelsContainerView.removeAllViews();
    }

    @StringRes
    private int getUnitFormat(BadgeItem item) {
        int result;
        switch (item.getType()) {
            case MISSION:
                result = R.string.badge_details_unit_mission;
                break;
            case COMMENT:
                result = R.string.badge_details_unit_comment;
                break;
            case FOLLOWEE:
                result = R.string.badge_details_unit_followee;
                break;
            case FOLLOWER:
                result = R.string.badge_details_unit_follower;
                break;
            case KPI:
                result = R.string.badge_details_unit_kpi;
                break;
            case LIKE:
                result = R.string.badge_details_unit_like;
                break;
            case QUIZ:
                result = R.string.badge_details_unit_quiz;
                break;
            default:
                // Badge types without a unit string are rejected with IllegalStateException.
                throw new IllegalStateException("not supported");
        }
        return result;
    }

    public interface OnBadgeDetailsViewListener {
        void onLevelSelected(BadgeDetailsView view, int levelIdx);
        void onScrollChanged(int offset);
    }
}
