/*
 * Renders one Task as a card: it inflates its layout once, then bindData fills the title,
 * description, KPI chips, validity date, progress count and bar, and picks a status label from the
 * task's bonus, try-hard, completion and new flags. A ghost user sees a subordinate count in place
 * of the bar. For bonus tasks, showBonusDescriptionText builds a description with inline XP and
 * currency icons and loads the currency bitmap through the image handler into the Target kept in
 * mTarget. bindData clears that target before anything else, so an icon still loading for an
 * earlier task cannot overwrite this one's text. Text styles switch to their smaller variants on
 * screens narrower than 340dp.
 */
package sp.app.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import sp.app.android.R;
import sp.app.android.manager.image_handler.ImageHandler;
import sp.app.android.screen.missions.model.KpiChipAdapter;
import sp.app.android.util.CollectionUtils;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.StringUtils;
import sp.app.android.util.TextUtils;
import sp.app.android.util.TextViewUtils;
import sp.app.android.util.date_formatter.DefaultAppTimeFormatter;
import sp.rest.android.model.Bonus;
import sp.rest.android.model.Task;

public class MissionsCardView extends CardView {

    /**
     * Width in dp below which isScreenSmall returns true, so each style choice takes its ...10...
     * variant instead of the ...12... one.
     */
    private static final float MIN_SCREEN_WIDTH_IN_DP = 340f;

    private FrameLayout mDescriptionTvContainer;
    private TextView mDescriptionTv;
    private TextView mTaskProgressTv;
    private ProgressView mTaskProgressView;
    private TextView mTaskStatusTv;
    private TextView mTaskTitleTv;
    private ChipsView mTaskTypesChipView;
    private TextView mValidTillTimeTv;
    private TextView mCurrentProgressFooterTv;

    /**
     * Currency-icon load started by showBonusDescriptionText; bindData clears it and sets it to
     * null at its start, so it never outlives the task it was made for.
     */
    private Target<Bitmap> mTarget;

    public MissionsCardView(Context context) {
        super(context);
        init();
    }

    public MissionsCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MissionsCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors share this step. Inflating with attachToRoot true makes the layout's
     * views children of this card, so findViewById below can find them and bindData can use the
     * cached fields.
     */
    private void init() {
        setRadius(getResources().getDimension(R.dimen.offset_default));
        setCardElevation(getResources().getDimension(R.dimen.missions_cardview_elevation));
        setUseCompatPadding(true);

        LayoutInflater.from(getContext()).inflate(R.layout.view_missions_card, this, true);

        mDescriptionTvContainer = (FrameLayout) findViewById(R.id.missionsHolderTaskDescriptionContainer);
        mDescriptionTv = (TextView) findViewById(R.id.missionsHolderTaskDescriptionTv);
        mTaskProgressTv = (TextView) findViewById(R.id.missionsHolderTaskProgressTv);
        mTaskProgressView = (ProgressView) findViewById(R.id.missionsHolderTaskProgressView);
        mTaskStatusTv = (TextView) findViewById(R.id.missionsHolderTaskStatusTv);
        mTaskTitleTv = (TextView) findViewById(R.id.missionsHolderTaskTitleTv);
        mValidTillTimeTv = (TextView) findViewById(R.id.missionsHolderTaskValidTillTimeTv);
        mCurrentProgressFooterTv = (TextView) findViewById(R.id.missionsHolderCurrentProgressFooterTv);
        mTaskTypesChipView = (ChipsView) findViewById(R.id.missionsHolderChipView);
    }

    /**
     * Fills every child from the task and may be called again and again on a recycled card. The
     * task's validTo, progress and its gained and available values are dereferenced without
     * checks, so they must be non-null. The bonus branch and the ghost branch both change texts
     * and styles set earlier in the method, so the order of the blocks decides what is shown.
     */
    public void bindData(Task task, boolean isUserAGhost, ImageHandler imageHandler) {

        // Cancels the previous bonus icon load so that its onResourceReady cannot replace the
        // description set below for this task.
        if (mTarget != null) {
            imageHandler.get().clear(mTarget);
            mTarget = null;
        }

        if (CollectionUtils.hasItems(task.getKeyPerformanceIndicators())) {
            mTaskTypesChipView.setVisibility(View.VISIBLE);
            mTaskTypesChipView.setAdapter(new KpiChipAdapter(task.getKeyPerformanceIndicators(), getContext()));
        } else {
            mTaskTypesChipView.setVisibility(View.GONE);
        }
        mTaskTitleTv.setText(task.getTitle());
        // Bonus and try-hard tasks replace this text further down; the bonus text appears only
        // when its icon arrives.
        mDescriptionTv.setText(TextUtils.fromHtml(getContext(), task.getShortNote()));

        final String validFor = new DefaultAppTimeFormatter(getContext()).getTaskTime(task.getValidTo().getDate());

        mValidTillTimeTv.setText(getContext().getString(R.string.missions_valid_till, validFor));

        // Progress values are truncated to whole numbers. Example: gained 3 and available 5 put 3
        // and 5 into the progress string and set the bar to 60. An available value of 0 makes the
        // division below yield Infinity, or NaN when gained is also 0.
        float currentProgress = task.getProgress().getGained().intValue();
        float maxProgress = task.getProgress().getAvailable().intValue();
        mTaskProgressTv.setText(mTaskProgressTv.getContext()
                .getString(R.string.missions_holder_progress, (int) currentProgress, (int) maxProgress));

        float progress = (currentProgress / maxProgress) * 100f;
        mTaskProgressView.setProgress(progress);

        // Plot colors, when present, override the layout's colors for the count, both primary
        // progress colors and the secondary progress color.
        if (ColorUtils.hasPlotColors(getContext())) {
            mTaskProgressTv.setTextColor(ColorUtils.getPlotPrimaryColor(getContext()));
            mTaskProgressView.setProgressColors(ColorUtils.getPlotPrimaryColor(getContext()),
                    ColorUtils.getPlotPrimaryColor(getContext()));
            mTaskProgressView.setSecondaryProgressColor(ColorUtils.getPlotAccentColor(getContext()));
        }

        // Computed once and reused by every style choice below.
        boolean isScreenSmall = isScreenSmall();

        if (task.getBonus() != null) {
            mDescriptionTvContainer.setForeground(null);
            TextViewUtils.setTextAppearance(mDescriptionTv, !isScreenSmall
                    ? R.style.RobotoLgt1216Black54
                    : R.style.RobotoLgt1016Black54);
            mDescriptionTv.setMaxLines(mDescriptionTv.getContext().getResources()
                    .getInteger(R.integer.missions_holder_desc_bonus_max_lines));
            mDescriptionTv.setGravity(Gravity.CENTER);
            showBonusDescriptionText(task.getBonus(), imageHandler);

            TextViewUtils.setTextAppearance(mTaskStatusTv, !isScreenSmall
                    ? R.style.RobotoMed1216Accent
                    : R.style.RobotoMed1016Accent);

            if (ColorUtils.hasPlotColors(getContext())) {
                mTaskStatusTv.setTextColor(ColorUtils.getPlotAccentColor(getContext()));
            }

            // Gained points beyond the available ones count as bonus iterations. Example: gained 7
            // and available 5 give 2, which the footer shows in the accent style; at 5 or below
            // the footer shows the default text.
            int bonusIterations = (int) (currentProgress - maxProgress);
            if (bonusIterations > 0) {
                TextViewUtils.setTextAppearance(mCurrentProgressFooterTv, !isScreenSmall
                        ? R.style.RobotoMed1216Accent
                        : R.style.RobotoMed1016Accent);
                if (ColorUtils.hasPlotColors(getContext())) {
                    mCurrentProgressFooterTv.setTextColor(ColorUtils.getPlotAccentColor(getContext()));
                }
                mCurrentProgressFooterTv.setText(mCurrentProgressFooterTv.getContext()
                        .getString(R.string.missions_bonus_progress_text, bonusIterations));
            } else {
                TextViewUtils.setTextAppearance(mCurrentProgressFooterTv, !isScreenSmall
                        ? R.style.RobotoReg1216Black54
                        : R.style.RobotoReg1016Black54);
                mCurrentProgressFooterTv.setText(getContext().getString(R.string.missions_holder_current_progress_text));
            }
            mTaskStatusTv.setText(R.string.missions_additional_objectives);

            // Rescales the bar over the available points plus the bonus's maximum iterations.
            // Example: available 5, maxIteration 5 and gained 7 give a max of 10, so bonusProgress
            // is 50 and bonusSecondaryProgress is 70; since 70 >= 50, the primary bar stops at 50
            // and the secondary reaches 70. With gained 3 the secondary value is 30 and the
            // primary keeps the earlier 60.
            maxProgress = task.getProgress().getAvailable().intValue() + task.getBonus().getMaxIteration().intValue();
            float bonusProgress = (task.getProgress().getAvailable().intValue() / maxProgress) * 100f;
            float bonusSecondaryProgress = (currentProgress / maxProgress) * 100f;
            mTaskProgressView.setProgress(bonusSecondaryProgress >= bonusProgress ? bonusProgress : progress);
            mTaskProgressView.setSecondaryProgress(bonusSecondaryProgress);
        } else {
            // A null flag counts as false. Try-hard tasks replace the HTML description with a
            // fixed string.
            if ((task.isDisplayTryHard() != null && task.isDisplayTryHard())) {

                mDescriptionTvContainer.setForeground(null);
                TextViewUtils.setTextAppearance(mDescriptionTv, !isScreenSmall
                        ? R.style.RobotoLgt1216Black54
                        : R.style.RobotoLgt1016Black54);
                TextViewUtils.setTextAppearance(mTaskStatusTv, !isScreenSmall
                        ? R.style.RobotoMed1216Accent
                        : R.style.RobotoMed1016Accent);
                if (ColorUtils.hasPlotColors(getContext())) {
                    mTaskStatusTv.setTextColor(ColorUtils.getPlotAccentColor(getContext()));
                }

                mDescriptionTv.setText(R.string.mission_details_tryhard_desc_text);
                mTaskStatusTv.setText(R.string.missions_reward_for_attempt);

            } else if (task.getProgress().getAvailable().intValue() == task.getProgress().getGained().intValue()) {
                // Reached only when gained equals available exactly and the task has no bonus and
                // no try-hard flag.
                TextViewUtils.setTextAppearance(mTaskStatusTv, !isScreenSmall
                        ? R.style.RobotoLgt1216Black38
                        : R.style.RobotoLgt1016Black38);
                mTaskStatusTv.setText(R.string.missions_ready);
            } else {
                // A null isNew counts as false; new tasks get the accent style and plot color, all
                // others the muted in-progress label.
                if (task.isNew() != null && task.isNew()) {
                    TextViewUtils.setTextAppearance(mTaskStatusTv, !isScreenSmall
                            ? R.style.RobotoMed1216Accent
                            : R.style.RobotoMed1016Accent);
                    if (ColorUtils.hasPlotColors(getContext())) {
                        mTaskStatusTv.setTextColor(ColorUtils.getPlotAccentColor(getContext()));
                    }
                    mTaskStatusTv.setText(R.string.missions_new_mission);
                } else {
                    TextViewUtils.setTextAppearance(mTaskStatusTv, !isScreenSmall
                            ? R.style.RobotoLgt1216Black38
                            : R.style.RobotoLgt1016Black38);
                    mTaskStatusTv.setText(R.string.missions_in_progress);
                }
            }
        }

        // Runs after every status branch, so for ghosts it replaces any footer text set above. A
        // null subordinate count is shown as 0. The footer's bottom margin is changed on its
        // existing params, and requestLayout makes that change take effect. The progress text
        // shows the raw count and the bar is hidden.
        if (isUserAGhost) {
            TextViewUtils.setTextAppearance(mCurrentProgressFooterTv, !isScreenSmall
                    ? R.style.RobotoReg1216Black54
                    : R.style.RobotoReg1016Black54);
            mCurrentProgressFooterTv.setText(getResources().getQuantityString(R.plurals
                            .missions_holder_ghost_pupils_with_this_mission,
                            task.getNumSubordinates() == null ? 0 : task.getNumSubordinates()));
            ((LinearLayout.LayoutParams) mCurrentProgressFooterTv.getLayoutParams()).bottomMargin = getResources()
                    .getDimensionPixelOffset(R.dimen.no_offset);
            mCurrentProgressFooterTv.requestLayout();
            mTaskProgressTv.setText(String.valueOf(task.getNumSubordinates() == null ? 0 : task.getNumSubordinates()));
            mTaskProgressView.setVisibility(View.GONE);
        }
    }

    /**
     * Inserts the XP and currency values, each padded with spaces, into the bonus description
     * string. Icon offsets count back from the end of the result, so they land on the leading
     * padding only if the format string ends with the XP argument directly followed by the
     * currency argument. Example with a one-character space, XP 10 and currency 5: xpPerIteration
     * is 6 characters and currencyPerIteration is 3; in a 30-character description the XP icon
     * covers index 21 and the currency icon covers index 27.
     */
    private void showBonusDescriptionText(Bonus bonus, ImageHandler imageHandler) {
        final String space = getContext().getString(R.string.space);
        final String xpPerIteration = space + space + bonus.getXpPerIteration().toString() + space + space;
        final String currencyPerIteration = space + space + bonus.getCurrencyPerIteration().toString();
        final String bonusDesc = getContext()
                .getString(R.string.mission_details_bonus_desc_text, xpPerIteration, currencyPerIteration);
        final Spannable span = new SpannableStringBuilder(bonusDesc);

        final int bonusDescLength = bonusDesc.length();

        // The XP drawable's minimum size also serves as the size requested for the currency
        // bitmap, so both inline icons match.
        final Drawable xpDrawable = ContextCompat.getDrawable(getContext(), R.drawable.common_experience_normal);
        int iconHeight = xpDrawable.getMinimumHeight();
        int iconWidth = xpDrawable.getMinimumWidth();

        final ImageSpan experienceImageSpan;
        // With plot colors, the XP icon becomes a bitmap tinted with the primary color; otherwise
        // the drawable resource is used as it is.
        if (ColorUtils.hasPlotColors(getContext())) {
            experienceImageSpan = new ImageSpan(getContext(), ColorUtils.getColoredBitmapFromDrawable(
                    xpDrawable, ColorUtils.getPlotPrimaryColor(getContext())), ImageSpan.ALIGN_BOTTOM);
        } else {
            experienceImageSpan = new ImageSpan(getContext(), R.drawable.common_experience_normal,
                    ImageSpan.ALIGN_BOTTOM);
        }

        // Both spans and the new text are applied only inside onResourceReady, so until the
        // currency bitmap arrives the description keeps the short note set in bindData.
        mTarget = new BaseTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // Replace the leading space of the XP and currency values with their icons
                span.setSpan(experienceImageSpan,
                        bonusDescLength - (xpPerIteration.length() + currencyPerIteration.length()),
                        bonusDescLength - (xpPerIteration.length() + currencyPerIteration.length()) + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new ImageSpan(getContext(), resource, ImageSpan.ALIGN_BOTTOM),
                        bonusDescLength - currencyPerIteration.length(),
                        bonusDescLength - currencyPerIteration.length() + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mDescriptionTv.setText(span);
            }

            @Override
            public void getSize(@NonNull SizeReadyCallback cb) {
                // Reports the size at once, so the load goes ahead at the XP icon's dimensions;
                // nothing waits on a callback, which leaves removeCallback with nothing to undo.
                cb.onSizeReady(iconWidth, iconHeight);
            }

            @Override
            public void removeCallback(@NonNull SizeReadyCallback cb) {

            }
        };

        // Starting the load into mTarget is what later triggers onResourceReady; bindData's clear
        // call cancels it.
        imageHandler.get()
                .asBitmap()
                .load(StringUtils.getNotEmpty("jar:plot.zip!General.Currency.Normal.png"))
                .into(mTarget);
    }

    /**
     * Converts the current display width from pixels to dp by dividing by density. Example: 720 px
     * at density 2.0 is 360dp, which is not small; 640 px at 2.0 is 320dp, which is small.
     */
    private boolean isScreenSmall() {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        float widthDp = displayMetrics.widthPixels / displayMetrics.density;
        return widthDp < MIN_SCREEN_WIDTH_IN_DP;
    }
}
