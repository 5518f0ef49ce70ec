/*
 * Fills the top section of a task details screen for either a mission or a quiz: the experience
 * and currency rewards, a percentage progress badge, a status label, a validity line, the title,
 * KPI chips, an HTML description, and for quizzes a stars row. The layout is inflated and its
 * child views are looked up once, at construction. After that a caller invokes confViewForMission
 * or confViewForQuiz. Each first runs confSharedViews to write the values common to both task
 * types, then overwrites reward and status texts in a switch on the task status. For bonus
 * missions the description text is set inside an image-loading callback, so it may appear only
 * after the configure call has returned.
 */
package sp.app.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import sp.rest.android.model.MissionDetails;
import sp.rest.android.model.Progress;
import sp.rest.android.model.QuizDetails;
import sp.rest.android.utils.ObjUtils;

/**
 * The children come from R.layout.view_mission_detials_top_section, and the configure methods only
 * change text, styles and visibility on them. A second configure call on the same instance
 * therefore changes only what its own branches touch, and views hidden or shown earlier keep that
 * state.
 */
public class TaskDetailsTopSectionView extends RelativeLayout {

    /**
     * findViews fills these right after inflation. A missing id leaves a field null, and an id
     * that resolves to a view of another type makes its cast throw ClassCastException.
     */
    private TextWithIconView mExperienceTextWithIconView;
    private TextWithIconView mCurrencyTextWithIconView;
    private TextView mPercentageProgressTv;
    private TextView mTaskStatusTv;
    private TextView mValidTillTv;
    private TextView mMissionTitleTv;
    private ChipsView mKpiContainer;
    private TextView mMissionDescriptionTv;
    private TextView mBonusAndTryHardDescTv;
    private StarsView mStarsView;
    private TextView mStarsDescTextView;

    /**
     * Holds the Glide target that receives the currency bitmap for the bonus description. Each
     * call to showBonusDescriptionText replaces it, so the field holds the most recent target.
     */
    private Target<Bitmap> mTarget;

    /**
     * Every constructor passes its arguments to the matching RelativeLayout constructor and then
     * calls initView. The child-view fields are therefore set whether this view is created in code
     * or inflated from XML.
     */
    public TaskDetailsTopSectionView(Context context) {
        super(context);
        initView();
    }

    public TaskDetailsTopSectionView(Context context,
                                     AttributeSet attrs) {
        super(context,
              attrs);
        initView();
    }

    public TaskDetailsTopSectionView(Context context,
                                     AttributeSet attrs,
                                     int defStyleAttr) {
        super(context,
              attrs,
              defStyleAttr);
        initView();
    }

    /**
     * Inflates with attachToRoot true so the layout's children become children of this view.
     * findViews must run afterwards, because findViewById searches only views that are already
     * attached.
     */
    private void initView() {
        LayoutInflater.from(getContext())
                      .inflate(R.layout.view_mission_detials_top_section,
                               this,
                               true);
        findViews();
    }

    private void findViews() {
        mExperienceTextWithIconView = (TextWithIconView) findViewById(R.id.task_details_xp_text_with_icon);
        mCurrencyTextWithIconView = (TextWithIconView) findViewById(R.id.task_details_currency_text_with_icon);
        mPercentageProgressTv = (TextView) findViewById(R.id.task_details_percentage_progress_text);
        mTaskStatusTv = (TextView) findViewById(R.id.task_details_task_status_text);
        mValidTillTv = (TextView) findViewById(R.id.task_details_valid_till_time_text);
        mMissionTitleTv = (TextView) findViewById(R.id.task_details_title);
        mKpiContainer = (ChipsView) findViewById(R.id.task_details_kpi_container);
        mMissionDescriptionTv = (TextView) findViewById(R.id.task_details_desc_text);
        mBonusAndTryHardDescTv = (TextView) findViewById(R.id.task_details_bonus_and_tryhard_desc_text);
        mStarsView = (StarsView) findViewById(R.id.task_details_stars_view);
        mStarsDescTextView = (TextView) findViewById(R.id.task_details_stars_desc_text_view);
    }

    /**
     * Writes the values common to missions and quizzes, reading exactly one source. A non-null
     * missionDetails is used and quizDetails is ignored; otherwise quizDetails must be non-null,
     * or its getStatus call throws NullPointerException. Callers run this before their status
     * switch so the switch can overwrite the reward texts and validity line set here.
     */
    private void confSharedViews(MissionDetails missionDetails,
                                 QuizDetails quizDetails,
                                 ImageHandler imageHandler) {
        // isMission decides every ternary below. The status of the unused task type stays null,
        // and setPercentProgressText treats null as matching none of its checks.
        boolean isMission = (missionDetails != null);
        MissionDetails.StatusEnum missionStatus = null;
        QuizDetails.Status quizStatus = null;
        if (isMission) {
            missionStatus = missionDetails.getStatus();
        } else {
            quizStatus = quizDetails.getStatus();
        }
        // The default offset is truncated from a dimension to whole pixels and used as the gap
        // under both icons. Each icon sits above its horizontally centered text.
        int textIconOffset = (int) getResources().getDimension(R.dimen.offset_default);
        mExperienceTextWithIconView.setTextGravity(Gravity.CENTER_HORIZONTAL);
        mCurrencyTextWithIconView.setTextGravity(Gravity.CENTER_HORIZONTAL);
        mExperienceTextWithIconView.setLayoutGravity(Gravity.CENTER_HORIZONTAL);
        mCurrencyTextWithIconView.setLayoutGravity(Gravity.CENTER_HORIZONTAL);
        mExperienceTextWithIconView.setOrientation(LinearLayout.VERTICAL);
        mCurrencyTextWithIconView.setOrientation(LinearLayout.VERTICAL);
        mExperienceTextWithIconView.setIconBottomMargin(textIconOffset);
        mCurrencyTextWithIconView.setIconBottomMargin(textIconOffset);
        // The default reward text is the available amount, so getXp, getCurrency and their
        // available values must be non-null or the call chain throws. Only the experience icon is
        // tinted here; the currency icon is loaded as an image below.
        mExperienceTextWithIconView.setText(isMission ? missionDetails.getXp().getAvailable().toString() : quizDetails.getXp().getAvailable().toString());
        if (ColorUtils.hasPlotColors(getContext())) {
            mExperienceTextWithIconView.setIconColor(ColorUtils.getPlotPrimaryColor(getContext()));
        }
        mCurrencyTextWithIconView.setText(isMission ? missionDetails.getCurrency().getAvailable().toString() : quizDetails.getCurrency().getAvailable().toString());
        // Loads the currency icon from the plot archive path into the currency view's icon view.
        // The experience icon keeps the drawable from the layout.
        imageHandler.get()
                    .load("jar:plot.zip!General.Currency.Normal.png")
                    .into(mCurrencyTextWithIconView.getIconView());
        // Passes the progress of whichever task is present. Only that task type's status is
        // non-null, so only its PLANNED, REJECTED or APPROVED checks can match.
        setPercentProgressText(isMission ? missionDetails.getProgress() : quizDetails.getProgress(),
                               missionStatus,
                               quizStatus);
        mMissionTitleTv.setText(isMission ? missionDetails.getTitle() : quizDetails.getTitle());
        // When there are no KPI items, the chip container is hidden. Nothing in this class makes
        // it visible again.
        if (CollectionUtils.hasItems(isMission ? missionDetails.getKpIs() : quizDetails.getKeyPerformanceIndicators())) {
            mKpiContainer.setAdapter(new KpiChipAdapter(isMission ? missionDetails.getKpIs() : quizDetails.getKeyPerformanceIndicators(),
                                                        getContext()));
        } else {
            mKpiContainer.setVisibility(GONE);
        }
        // The description is HTML converted through TextUtils.fromHtml, so getDescription must be
        // non-null.
        mMissionDescriptionTv.setText(TextUtils.fromHtml(getContext(),
                                               isMission ? missionDetails.getDescription()
                                                                         .getText() : quizDetails.getDescription()
                                                                                                 .getText()));
        // The validity line is set only when validTo exists; otherwise the text view keeps its
        // layout text. For PLANNED tasks, the status switch later replaces this line with a
        // valid-from text.
        if (isMission ? missionDetails.getValidTo() != null : quizDetails.getValidTo() != null) {
            mValidTillTv.setText(getContext().getString(R.string.missions_valid_till,
                                                       new DefaultAppTimeFormatter(getContext()).getTaskTime(isMission ? missionDetails.getValidTo()
                                                                                                                                        .getDate() : quizDetails.getValidTo()
                                                                                                                                                               .getDate())));
        }
    }

    /**
     * Configures the section for a mission; a null missionDetails leaves every view untouched.
     * Shared values are written first, then the bonus description if a bonus exists, then the
     * status switch adjusts the reward numbers, status label and extra text. A null status throws
     * NullPointerException at the switch, and a status with no case here keeps the shared
     * defaults.
     */
    public void confViewForMission(MissionDetails missionDetails,
                                   ImageHandler imageHandler) {
        if (missionDetails != null) {
            MissionDetails.StatusEnum status = missionDetails.getStatus();
            confSharedViews(missionDetails,
                            null,
                            imageHandler);
            // A present bonus gets its per-iteration description before the status switch runs,
            // whatever the status.
            Bonus bonus = missionDetails.getBonus();
            if (bonus != null) {
                showBonusDescriptionText(bonus,
                                         imageHandler);
            }
            switch (status) {
                case SUBMITTED:
                    // With a bonus, a submitted mission shows the base reward plus the maximum
                    // bonus. Without one, it rewrites the available amounts already set by
                    // confSharedViews.
                    if (bonus != null) {
                        confForBonus(bonus,
                                     missionDetails);
                    } else {
                        mExperienceTextWithIconView.setText(missionDetails.getXp().getAvailable().toString());
                        mCurrencyTextWithIconView.setText(missionDetails.getCurrency().getAvailable().toString());
                    }
                    mTaskStatusTv.setText(R.string.missions_waiting_for_verification);
                    break;
                // A finalized mission shows the gained amounts through a format string and uses
                // success styling for the status label.
                case APPROVED:
                    mExperienceTextWithIconView.setText(getContext().getString(R.string.missions_finalized_experience_or_currency,
                                                                              missionDetails.getXp().getGained()));
                    mCurrencyTextWithIconView.setText(getContext().getString(R.string.missions_finalized_experience_or_currency,
                                                                             missionDetails.getCurrency()
                                                                                           .getGained()));
                    TextViewUtils.setTextAppearance(mTaskStatusTv,
                                                    R.style.RobotoMed1216Success);
                    mTaskStatusTv.setText(R.string.missions_finalized);
                    break;
                // A rejected mission replaces both reward texts with the same fixed string and
                // uses error styling.
                case REJECTED:
                    mExperienceTextWithIconView.setText(getContext().getString(R.string.missions_rejected_experience_or_currency));
                    mCurrencyTextWithIconView.setText(getContext().getString(R.string.missions_rejected_experience_or_currency));
                    TextViewUtils.setTextAppearance(mTaskStatusTv,
                                                    R.style.RobotoMed1216Error);
                    mTaskStatusTv.setText(R.string.missions_rejected);
                    break;
                // The label for an in-progress mission is chosen in this order: a bonus first,
                // then the try-hard flag, then the new flag, then ready when gained equals
                // available progress, else the plain in-progress label. The Boolean flags are
                // null-checked before unboxing, and the progress comparison uses intValue so
                // numbers are compared rather than object identity. Example: with no bonus, no
                // try-hard and not new, available 5 with gained 5 shows ready, while gained 3
                // shows in progress.
                case IN_PROGRESS:
                    if (bonus != null) {
                        confForMaxBonus(bonus,
                                        missionDetails,
                                        imageHandler);
                    } else if (missionDetails.isDisplayTryHard() != null && missionDetails.isDisplayTryHard()) {
                        // The accent text appearance is applied first. The plot accent color is
                        // set after it so that it replaces any color the appearance sets.
                        TextViewUtils.setTextAppearance(mTaskStatusTv,
                                                        R.style.RobotoMed1216Accent);
                        if (ColorUtils.hasPlotColors(getContext())) {
                            mTaskStatusTv.setTextColor(ColorUtils.getPlotAccentColor(getContext()));
                        }
                        mTaskStatusTv.setText(R.string.missions_reward_for_attempt);
                        // The try-hard explanation reuses the view that otherwise holds the bonus
                        // description.
                        mBonusAndTryHardDescTv.setVisibility(VISIBLE);
                        mBonusAndTryHardDescTv.setText(R.string.mission_details_tryhard_desc_text);

                    } else if (missionDetails.isNew() != null && missionDetails.isNew()) {
                        TextViewUtils.setTextAppearance(mTaskStatusTv,
                                                        R.style.RobotoMed1216Accent);
                        if (ColorUtils.hasPlotColors(getContext())) {
                            mTaskStatusTv.setTextColor(ColorUtils.getPlotAccentColor(getContext()));
                        }
                        mTaskStatusTv.setText(R.string.missions_new_mission);
                    } else if (missionDetails.getProgress().getAvailable().intValue() == missionDetails.getProgress()
                                                                                                      .getGained()
                                                                                                      .intValue()) {
                        TextViewUtils.setTextAppearance(mTaskStatusTv,
                                                        R.style.RobotoLgt1216Black38);
                        mTaskStatusTv.setText(R.string.missions_ready);
                    } else {
                        TextViewUtils.setTextAppearance(mTaskStatusTv,
                                                        R.style.RobotoLgt1216Black38);
                        mTaskStatusTv.setText(R.string.missions_in_progress);
                    }
                    break;
                // A planned mission shows its rewards the same way as a submitted one, with a
                // muted label. Its validity line is rebuilt from validFrom through
                // getPlannedTaskTime, replacing any valid-till text from confSharedViews, so
                // validFrom must be non-null.
                case PLANNED:
                    if (bonus != null) {
                        confForMaxBonus(bonus,
                                        missionDetails,
                                        imageHandler);
                    } else {
                        mExperienceTextWithIconView.setText(missionDetails.getXp().getAvailable().toString());
                        mCurrencyTextWithIconView.setText(missionDetails.getCurrency().getAvailable().toString());
                    }
                    TextViewUtils.setTextAppearance(mTaskStatusTv,
                                                    R.style.RobotoLgt1216Black38);
                    mValidTillTv.setText(getContext().getString(R.string.missions_valid_till_planned,
                                                                new DefaultAppTimeFormatter(getContext()).getPlannedTaskTime(missionDetails.getValidFrom().getDate())));
                    mTaskStatusTv.setText(R.string.missions_planned);
                    break;
                // A try-hard mission shows the gained amounts like an approved one. It pairs them
                // with the accent label and the try-hard explanation.
                case TRYING_HARD:
                    mExperienceTextWithIconView.setText(getContext().getString(R.string.missions_finalized_experience_or_currency,
                                                                              missionDetails.getXp().getGained()));
                    mCurrencyTextWithIconView.setText(getContext().getString(R.string.missions_finalized_experience_or_currency,
                                                                             missionDetails.getCurrency()
                                                                                           .getGained()));
                    TextViewUtils.setTextAppearance(mTaskStatusTv,
                                                    R.style.RobotoMed1216Accent);
                    if (ColorUtils.hasPlotColors(getContext())) {
                        mTaskStatusTv.setTextColor(ColorUtils.getPlotAccentColor(getContext()));
                    }
                    mTaskStatusTv.setText(R.string.missions_reward_for_attempt);
                    mBonusAndTryHardDescTv.setVisibility(VISIBLE);
                    mBonusAndTryHardDescTv.setText(R.string.mission_details_tryhard_desc_text);
                    break;
            }
        }
    }


    /**
     * Gives a bonus mission the accent additional-objectives label, the base-plus-maximum reward
     * texts, and the bonus description with its icons.
     */
    private void confForMaxBonus(Bonus bonus,
                                 MissionDetails missionDetails,
                                 ImageHandler imageHandler) {
        TextViewUtils.setTextAppearance(mTaskStatusTv,
                                        R.style.RobotoMed1216Accent);
        if (ColorUtils.hasPlotColors(getContext())) {
            mTaskStatusTv.setTextColor(ColorUtils.getPlotAccentColor(getContext()));
        }
        mTaskStatusTv.setText(R.string.missions_additional_objectives);
        confForBonus(bonus,
                     missionDetails);
        showBonusDescriptionText(bonus,
                                 imageHandler);

    }

    /**
     * Fills both reward texts with a format that combines the base available amount and the
     * maximum bonus, where the maximum bonus is the per-iteration amount times maxIteration.
     * Example: available XP 50, xpPerIteration 10 and maxIteration 3 give bonusMaxXp 30, which is
     * formatted together with 50. All Bonus values read here must be non-null, and the int product
     * wraps on overflow.
     */
    private void confForBonus(Bonus bonus,
                              MissionDetails missionDetails) {
        int bonusMaxXp = bonus.getXpPerIteration().intValue() * (bonus.getMaxIteration().intValue());
        String maxXp = getContext().getString(R.string.missions_bonus_experience_or_currency,
                                             missionDetails.getXp().getAvailable(),
                                             bonusMaxXp);
        mExperienceTextWithIconView.setText(maxXp);
        int bonusMaxCurrency = bonus.getCurrencyPerIteration()
                                    .intValue() * (bonus.getMaxIteration().intValue());
        String maxCurrency = getContext().getString(R.string.missions_bonus_experience_or_currency,
                                                   missionDetails.getCurrency().getAvailable(),
                                                   bonusMaxCurrency);
        mCurrencyTextWithIconView.setText(maxCurrency);
    }

    /**
     * Shows the bonus explanation with the experience icon before the per-iteration XP value and
     * the currency icon before the per-iteration currency value. The plain string is built now,
     * but the text view gets it only in the Glide callback. Until the bitmap arrives, the view is
     * visible with whatever text it already had.
     */
    private void showBonusDescriptionText(Bonus bonus,
                                          ImageHandler imageHandler) {
        mBonusAndTryHardDescTv.setVisibility(VISIBLE);
        String space = getContext().getString(R.string.space);
        // The padding spaces give each icon a character to cover: each value starts with two
        // spaces, and XP also ends with two to keep it apart from the currency icon. The offsets
        // in the callback assume the format string ends with the XP argument immediately followed
        // by the currency argument.
        final String xpPerIteration = space + space + bonus.getXpPerIteration().toString() + space + space;
        final String currencyPerIteration = space + space + bonus.getCurrencyPerIteration().toString();
        String bonusDesc = getContext().getString(R.string.mission_details_bonus_desc_text,
                                                 xpPerIteration,
                                                 currencyPerIteration);
        // Both values are final so the anonymous target can use them later. The length is captured
        // once because every span position is measured back from the end of the string.
        final Spannable span = new SpannableStringBuilder(bonusDesc);
        final int bonusDescLength = bonusDesc.length();

        Drawable xpDrawable = ContextCompat.getDrawable(getContext(),
                                                        R.drawable.common_experience_normal);
        // The experience drawable's minimum size is the size Glide is told to deliver the currency
        // bitmap at, through getSize below, so both icons match.
        final int iconHeight = xpDrawable.getMinimumHeight();
        final int iconWidth = xpDrawable.getMinimumWidth();
        final ImageSpan experienceImageSpan;
        // When plot colors exist, the experience icon is tinted into a bitmap; otherwise the
        // drawable resource is used as is. Both icons are aligned to the bottom of the text line.
        if (ColorUtils.hasPlotColors(getContext())) {
            Bitmap bmp = ColorUtils.getColoredBitmapFromDrawable(xpDrawable,
                                                                 ColorUtils.getPlotPrimaryColor(getContext()));
            experienceImageSpan = new ImageSpan(getContext(),
                                                bmp,
                                                ImageSpan.ALIGN_BOTTOM);
        } else {
            experienceImageSpan = new ImageSpan(getContext(),
                                                R.drawable.common_experience_normal,
                                                ImageSpan.ALIGN_BOTTOM);
        }
        // Places the experience icon and the loaded currency icon in front of their values
        mTarget = new BaseTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // The XP icon covers the first character of xpPerIteration, counted back from the
                // end. Example: if the space string is one character, XP 10 gives a 6-character
                // argument and currency 5 gives a 3-character one. With a 40-character
                // description, the XP icon then covers index 31 and the currency icon index 37.
                span.setSpan(experienceImageSpan,
                             bonusDescLength - (xpPerIteration.length() + currencyPerIteration.length()),
                             bonusDescLength - (xpPerIteration.length() + currencyPerIteration.length()) + 1,
                             Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The currency icon wraps the delivered bitmap and covers the first character of
                // currencyPerIteration. Setting the text here shows both icons at once.
                span.setSpan(new ImageSpan(getContext(),
                                           resource,
                                           ImageSpan.ALIGN_BOTTOM),
                             bonusDescLength - (currencyPerIteration.length()),
                             bonusDescLength - (currencyPerIteration.length()) + 1,
                             Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mBonusAndTryHardDescTv.setText(span);
            }

            // Reports the fixed icon size immediately, so Glide does not wait for a layout pass
            // and no size callback is ever kept.
            @Override
            public void getSize(@NonNull SizeReadyCallback cb) {
                cb.onSizeReady(iconWidth,
                               iconHeight);
            }

            // Nothing to remove, because getSize answers at once and never stores the callback.
            @Override
            public void removeCallback(@NonNull SizeReadyCallback cb) {
            }
        };
        // Starts the bitmap load into mTarget. Only onResourceReady sets the description text, so
        // a load that never delivers leaves the view without the bonus description.
        imageHandler.get()
                    .asBitmap()
                    .load(StringUtils.getNotEmpty("jar:plot.zip!General.Currency.Normal.png"))
                    .into(mTarget);
    }

    /**
     * Sets the percentage badge from gained over available progress; a null progress leaves the
     * badge untouched. A missing gained or available value counts as 0 through
     * ObjUtils.valueOrDefault.
     */
    private void setPercentProgressText(Progress progress,
                                        MissionDetails.StatusEnum missionStatus,
                                        QuizDetails.Status quizStatus) {
        if (progress != null) {
            int availableProgress = ObjUtils.valueOrDefault(progress.getGained(),
                                                            () -> 0);
            int maxProgress = ObjUtils.valueOrDefault(progress.getAvailable(),
                                                      () -> 0);
            // This default style is replaced only for PLANNED, REJECTED or APPROVED, and those
            // checks cannot overlap because each compares against one status. Each of them also
            // swaps the badge background and its text appearance.
            int textStyleRes = R.style.RobotoReg1424Primary;
            boolean textStyleResChanged = false;
            // Plot colors set the badge text and stroke before the status checks. A status
            // appearance applied afterwards can therefore replace the text color.
            if (ColorUtils.hasPlotColors(getContext())) {
                mPercentageProgressTv.setTextColor(ColorUtils.getPlotPrimaryColor(getContext()));
                ColorUtils.setStrokeColor(mPercentageProgressTv,
                                          ColorUtils.getPlotPrimaryColor(getContext()),
                                          (int) getContext().getResources()
                                                            .getDimension(R.dimen.offset_xsmall));
            }
            if ((missionStatus != null && missionStatus == MissionDetails.StatusEnum.PLANNED) || (quizStatus != null && quizStatus == QuizDetails.Status.PLANNED)) {
                textStyleRes = R.style.RobotoReg1424Black38;
                textStyleResChanged = true;
                mPercentageProgressTv.setBackground(ContextCompat.getDrawable(getContext(),
                                                                              R.drawable.mission_details_progress_text_background_disabled));
                TextViewUtils.setTextAppearance(mPercentageProgressTv,
                                                R.style.RobotoReg2024Black38);
            }
            if ((missionStatus != null && missionStatus == MissionDetails.StatusEnum.REJECTED) || (quizStatus != null && quizStatus == QuizDetails.Status.REJECTED)) {
                textStyleRes = R.style.RobotoReg1424Error;
                textStyleResChanged = true;
                mPercentageProgressTv.setBackground(ContextCompat.getDrawable(getContext(),
                                                                              R.drawable.mission_details_progress_text_background_red));
                TextViewUtils.setTextAppearance(mPercentageProgressTv,
                                                R.style.RobotoReg2024Error);
            }
            if ((missionStatus != null && missionStatus == MissionDetails.StatusEnum.APPROVED) || (quizStatus != null && quizStatus == QuizDetails.Status.APPROVED)) {
                textStyleRes = R.style.RobotoReg1424Success;
                textStyleResChanged = true;
                mPercentageProgressTv.setBackground(ContextCompat.getDrawable(getContext(),
                                                                              R.drawable.mission_details_progress_text_background_green));
                TextViewUtils.setTextAppearance(mPercentageProgressTv,
                                                R.style.RobotoReg2024Success);
            }
            // The percentage is computed in float and truncated toward zero. Example: gained 2 of
            // 3 gives 66.66 and shows 66. With available 0, zero gained gives NaN, which casts to
            // 0, while a positive gained gives Infinity, which casts to Integer.MAX_VALUE.
            final String text = getContext().getString(R.string.mission_details_progress_percent,
                                                       (int) ((float) availableProgress / maxProgress * 100f));
            Spannable spannable = new SpannableStringBuilder(text);
            // Only the last character of the formatted string is styled. With plot colors and no
            // status style, it gets the plot primary color; otherwise it gets the text appearance
            // chosen above.
            if (!textStyleResChanged && ColorUtils.hasPlotColors(getContext())) {
                spannable.setSpan(new ForegroundColorSpan(ColorUtils.getPlotPrimaryColor(getContext())),
                                  text.length() - 1,
                                  text.length(),
                                  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannable.setSpan(new TextAppearanceSpan(getContext(),
                                                         textStyleRes),
                                  text.length() - 1,
                                  text.length(),
                                  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // BufferType.SPANNABLE stores the text as a spannable, so the span on the last
            // character is kept.
            mPercentageProgressTv.setText(spannable,
                                          TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * Configures the section for a quiz; a null quizDetails changes nothing. The stars row and its
     * description are shown first, then the shared values are written, then a status switch like
     * the mission one but without bonus or try-hard branches. A null status throws at the switch.
     */
    public void confViewForQuiz(QuizDetails quizDetails,
                                ImageHandler imageHandler,
                                boolean isUserAGhost) {
        if (quizDetails != null) {

            mStarsView.setVisibility(VISIBLE);
            mStarsDescTextView.setVisibility(VISIBLE);
            // Ghost users get the stars description but no stars. Other users get stars rendered
            // from the gained and available counts, so getStars must be non-null.
            if (isUserAGhost) {
                mStarsView.setVisibility(GONE);
            } else {
                mStarsView.setVisibility(VISIBLE);
                mStarsView.renderStars(quizDetails.getStars().getGained(),
                                       quizDetails.getStars().getAvailable());
            }

            QuizDetails.Status status = quizDetails.getStatus();
            confSharedViews(null,
                            quizDetails,
                            imageHandler);
            switch (status) {
                case SUBMITTED:
                    mExperienceTextWithIconView.setText(quizDetails.getXp().getAvailable().toString());
                    mCurrencyTextWithIconView.setText(quizDetails.getCurrency().getAvailable().toString());
                    mTaskStatusTv.setText(R.string.missions_waiting_for_verification);
                    break;
                case APPROVED:
                    mExperienceTextWithIconView.setText(getContext().getString(R.string.missions_finalized_experience_or_currency,
                                                                              quizDetails.getXp().getGained()));
                    mCurrencyTextWithIconView.setText(getContext().getString(R.string.missions_finalized_experience_or_currency,
                                                                             quizDetails.getCurrency().getGained()));
                    TextViewUtils.setTextAppearance(mTaskStatusTv,
                                                    R.style.RobotoMed1216Success);
                    mTaskStatusTv.setText(R.string.missions_finalized);
                    break;
                case REJECTED:
                    mExperienceTextWithIconView.setText(getContext().getString(R.string.missions_rejected_experience_or_currency));
                    mCurrencyTextWithIconView.setText(getContext().getString(R.string.missions_rejected_experience_or_currency));
                    TextViewUtils.setTextAppearance(mTaskStatusTv,
                                                    R.style.RobotoMed1216Error);
                    mTaskStatusTv.setText(R.string.missions_rejected);
                    break;
                case IN_PROGRESS:
                    // A new quiz gets the accent label; otherwise the label is ready when gained
                    // equals available progress, else in progress. The ready and in-progress
                    // labels keep the current status text appearance, unlike the mission flow,
                    // which sets a muted style for them.
                    if (quizDetails.isNew() != null && quizDetails.isNew()) {
                        TextViewUtils.setTextAppearance(mTaskStatusTv,
                                                        R.style.RobotoMed1216Accent);
                        if (ColorUtils.hasPlotColors(getContext())) {
                            mTaskStatusTv.setTextColor(ColorUtils.getPlotAccentColor(getContext()));
                        }
                        mTaskStatusTv.setText(R.string.quiz_new_quiz);
                    } else if (quizDetails.getProgress().getAvailable().intValue() == quizDetails.getProgress()
                                                                                                   .getGained()
                                                                                                   .intValue()) {
                        mTaskStatusTv.setText(R.string.missions_ready);
                    } else {
                        mTaskStatusTv.setText(R.string.missions_in_progress);
                    }
                    break;
                // A planned quiz shows its available rewards and a valid-from line that replaces
                // the validity text, so validFrom must be non-null.
                case PLANNED:
                    mExperienceTextWithIconView.setText(quizDetails.getXp().getAvailable().toString());
                    mCurrencyTextWithIconView.setText(quizDetails.getCurrency().getAvailable().toString());
                    TextViewUtils.setTextAppearance(mTaskStatusTv,
                                                    R.style.RobotoLgt1216Black38);
                    mValidTillTv.setText(getContext().getString(R.string.missions_valid_till_planned,
                                                                new DefaultAppTimeFormatter(getContext()).getPlannedTaskTime(quizDetails.getValidFrom().getDate())));
                    mTaskStatusTv.setText(R.string.missions_planned);
                    break;
            }

        }
    }
}
