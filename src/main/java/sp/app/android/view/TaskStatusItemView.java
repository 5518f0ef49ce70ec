/*
 * Renders one task as a list row. The constructor inflates the layout, looks up the child views
 * and sets padding, background and the currency icon; renderState then fills the row from a Task.
 * renderState stores mIsPlanned before renderDate and renderProgress read it, so the flag always
 * matches the task being drawn. Each render step switches on the task status, and some also on the
 * task type, to choose texts and to show or hide the progress text, stars, description and the
 * pending, experience and currency views. HISTORICAL and IN_PROGRESS statuses, and any status or
 * type not listed, throw IllegalArgumentException.
 */
package sp.app.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sp.app.android.R;
import sp.app.android.manager.image_handler.ImageHandler;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.date_formatter.AppTimeFormatter;
import sp.rest.android.model.Progress;
import sp.rest.android.model.Task;

public class TaskStatusItemView extends RelativeLayout {

    private TextView mTaskTypeView;
    private TextView mDateView;
    private TextView mTitleView;
    private TextView mProgressView;
    private StarsView mStarsView;
    private TextView mProgressDescriptionView;

    private TextView mPendingInfoView;
    private TextWithIconView mExperienceView;
    private TextWithIconView mCurrencyView;

    /**
     * Reassigned on every renderState call from the task status. renderDate uses it to choose
     * between the planned start time and the submitted time, and the PLANNED branch of
     * renderProgress checks it.
     */
    private boolean mIsPlanned;

    public TaskStatusItemView(Context context, ImageHandler imageHandler) {
        super(context);
        initView(imageHandler);
    }

    /**
     * Call once per displayed task after construction; the same view can be rebound to another
     * task because every branch sets the visibility of each view it controls. The title is set
     * here directly, while renderTitle fills the separate type label.
     */
    public void renderState(Task task, AppTimeFormatter timeFormatter) {
        mTitleView.setText(task.getTitle());
        mIsPlanned = task.getStatus() == Task.Status.PLANNED;
        renderDate(task, timeFormatter);
        renderTitle(task);
        renderProgress(task);
        renderExperience(task);
    }

    private void renderExperience(Task task) {
        // The tint is applied only when plot colors exist; otherwise setIconColor is not called
        // and the icon keeps whatever tint it already had.
        if (ColorUtils.hasPlotColors(getContext())) {
            mExperienceView.setIconColor(ColorUtils.getPlotPrimaryColor(getContext()));
        }
        switch (task.getStatus()) {
            // A submitted task shows only the pending info. INVISIBLE, unlike GONE, keeps the
            // hidden views' space, so the row height does not change between states.
            case SUBMITTED: {
                mPendingInfoView.setVisibility(View.VISIBLE);
                mExperienceView.setVisibility(View.INVISIBLE);
                mCurrencyView.setVisibility(View.INVISIBLE);
                break;
            }
            case REJECTED: {
                // Rejected tasks show the raw gained numbers, with no split into base and bonus as
                // in APPROVED and TRYING_HARD. Both getXp and getCurrency must be non-null here.
                mExperienceView.setText(task.getXp().getGained().toString());
                mCurrencyView.setText(task.getCurrency().getGained().toString());
                mPendingInfoView.setVisibility(View.INVISIBLE);
                mExperienceView.setVisibility(View.VISIBLE);
                mCurrencyView.setVisibility(View.VISIBLE);
                break;
            }
            case APPROVED:
            case TRYING_HARD: {
                mExperienceView.setText(parseGainedProgress(task.getXp()));
                mCurrencyView.setText(parseGainedProgress(task.getCurrency()));
                mPendingInfoView.setVisibility(View.INVISIBLE);
                mExperienceView.setVisibility(View.VISIBLE);
                mCurrencyView.setVisibility(View.VISIBLE);
                break;
            }
            case PLANNED: {
                // Without a bonus both extra arguments are null, and parsePlannedProgress then
                // shows the available amount alone.
                mExperienceView.setText(parsePlannedProgress(task.getXp(), task.getBonus() != null ? task.getBonus().getMaxIteration() : null, task.getBonus() != null ? task.getBonus().getXpPerIteration() : null));
                mCurrencyView.setText(parsePlannedProgress(task.getCurrency(), task.getBonus() != null ? task.getBonus().getMaxIteration() : null, task.getBonus() != null ? task.getBonus().getCurrencyPerIteration() : null));
                mPendingInfoView.setVisibility(View.INVISIBLE);
                mExperienceView.setVisibility(View.VISIBLE);
                mCurrencyView.setVisibility(View.VISIBLE);
                break;
            }
            // These statuses are never rendered by this row; a caller must filter them out before
            // calling renderState.
            case HISTORICAL:
            case IN_PROGRESS: {
                throw new IllegalArgumentException("inconsistency");
            }
            default: {
                throw new IllegalArgumentException("not supported");
            }
        }
    }

    private void renderProgress(Task task) {
        Resources resources = getResources();
        switch (task.getStatus()) {
            case SUBMITTED: {
                // The percentage is set but hidden for submitted tasks. The text is still up to
                // date if a later call makes the view visible.
                mProgressView.setText(getProgressValue(task));
                mProgressView.setTextColor(ColorUtils.hasPlotColors(getContext())?ColorUtils.getPlotPrimaryColor(getContext()):resources.getColor(R.color.primary));
                mProgressView.setVisibility(View.INVISIBLE);
                mStarsView.setVisibility(View.INVISIBLE);
                mProgressDescriptionView.setText("");
                mProgressDescriptionView.setVisibility(View.VISIBLE);
                break;
            }
            case APPROVED: {
                switch (task.getType()) {
                    case QUIZ:
                        mProgressView.setText(getProgressValue(task));
                        mProgressView.setTextColor(ColorUtils.hasPlotColors(getContext())?ColorUtils.getPlotPrimaryColor(getContext()):resources.getColor(R.color.primary));
                        mProgressView.setVisibility(View.VISIBLE);
                        // Only approved quizzes show stars, so getStars must be non-null for them.
                        // Approved missions show the approved description instead.
                        Progress progress = task.getStars();
                        mStarsView.renderStars(progress.getGained(), progress.getAvailable());
                        mStarsView.setVisibility(View.VISIBLE);
                        mProgressDescriptionView.setText("");
                        mProgressDescriptionView.setVisibility(View.INVISIBLE);
                        break;
                    case MISSION:
                        mProgressView.setText(getProgressValue(task));
                        mProgressView.setTextColor(ColorUtils.hasPlotColors(getContext())?ColorUtils.getPlotPrimaryColor(getContext()):resources.getColor(R.color.primary));
                        mProgressView.setVisibility(View.VISIBLE);
                        mStarsView.setVisibility(View.INVISIBLE);
                        mProgressDescriptionView.setText(R.string.profile_history_approved);
                        mProgressDescriptionView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        throw new IllegalArgumentException("not supported");
                }
                break;
            }
            case TRYING_HARD: {
                mProgressView.setText(getProgressValue(task));
                mProgressView.setTextColor(ColorUtils.hasPlotColors(getContext())?ColorUtils.getPlotPrimaryColor(getContext()):resources.getColor(R.color.primary));
                mProgressView.setVisibility(View.VISIBLE);
                mStarsView.setVisibility(View.INVISIBLE);
                mProgressDescriptionView.setText(R.string.profile_history_approved);
                mProgressDescriptionView.setVisibility(View.VISIBLE);
                break;
            }
            case REJECTED: {
                mProgressView.setText(getProgressValue(task));
                // The rejected state always uses the fixed black_38 color and ignores the plot
                // color used by the other states.
                mProgressView.setTextColor(resources.getColor(R.color.black_38));
                mProgressView.setVisibility(View.VISIBLE);
                mStarsView.setVisibility(View.INVISIBLE);
                mProgressDescriptionView.setText(R.string.profile_history_rejected);
                mProgressDescriptionView.setVisibility(View.VISIBLE);
                break;
            }
            case PLANNED: {
                // renderState sets mIsPlanned from this same status just before this call, so the
                // else branch is reached only if renderProgress runs without that update.
                if (mIsPlanned) {
                    mProgressView.setVisibility(View.INVISIBLE);
                    mStarsView.setVisibility(View.INVISIBLE);
                    mProgressDescriptionView.setText("");
                    mProgressDescriptionView.setVisibility(View.VISIBLE);
                } else {
                    throw new IllegalArgumentException("inconsistency");
                }
                break;
            }
            case HISTORICAL:
            case IN_PROGRESS: {
                throw new IllegalArgumentException("inconsistency");
            }
            default: {
                throw new IllegalArgumentException("not supported");
            }
        }
    }

    private void renderTitle(Task task) {
        Resources resources = getResources();
        StringBuilder sb = new StringBuilder();
        // The type label starts with the quiz or task word; any other type throws before the label
        // is set.
        switch (task.getType()) {
            case QUIZ: {
                sb.append(resources.getString(R.string.profile_history_task_type_quiz));
                break;
            }
            case MISSION: {
                sb.append(resources.getString(R.string.profile_history_task_type_task));
                break;
            }
            default: {
                throw new IllegalArgumentException("not supported");
            }
        }
        // A bonus label takes precedence over try-hard, so a TRYING_HARD task with a bonus reads
        // type + separator + bonus. Boolean.TRUE.equals treats a null isDisplayTryHard as false.
        if (task.getBonus() != null) {
            sb.append(resources.getString(R.string.profile_history_title_separator)).append(resources.getString(R.string.profile_history_bonus));
        } else if (task.getStatus() == Task.Status.TRYING_HARD || Boolean.TRUE.equals(task.isDisplayTryHard())) {
            sb.append(resources.getString(R.string.profile_history_title_separator)).append(resources.getString(R.string.profile_history_try_hard));
        }
        mTaskTypeView.setText(sb.toString());
    }

    private void renderDate(Task task, AppTimeFormatter timeFormatter) {
        // A planned task shows validFrom inside the start-prefix string. Any other task shows its
        // submitted time, so it needs a non-null getSubmitted().
        mDateView.setText(mIsPlanned?getContext().getString(R.string.planned_missions_date_start_prefix, timeFormatter.getPlannedTaskTime(task.getValidFrom().getDate())):timeFormatter.getHistoryTaskTime(task.getSubmitted().getDate()));
    }

    private String getProgressValue(Task task) {
        Progress progress = task.getProgress();
        // Float division, then truncation by the int cast: gained 7 of available 9 gives 77.7,
        // shown as 77. A null progress gives null text. With available 0, 7/0f is Infinity and
        // casts to Integer.MAX_VALUE, while 0/0f is NaN and casts to 0.
        return progress == null?null:getResources().getString(R.string.mission_details_progress_percent, (int) (progress.getGained() / (float) progress.getAvailable() * 100));
    }

    private String parsePlannedProgress(@Nullable Progress progress, Integer maxIterations, Integer strikeBonusAmount) {
        if (progress == null) {
            return null;
        } else {
            // The total bonus is the iteration count times the per-iteration amount: 3 × 20 gives
            // 60, shown next to the available value. If either value is null, or the product is
            // not positive, only the available value is shown.
            int totalAmountOfBonus = maxIterations == null || strikeBonusAmount == null?0:maxIterations * strikeBonusAmount;
            return totalAmountOfBonus > 0?getResources().getString(R.string.profile_history_value_with_bonus_reached, progress.getAvailable(), totalAmountOfBonus):getResources().getString(R.string.profile_history_value_reached, progress.getAvailable());
        }
    }

    private String parseGainedProgress(@Nullable Progress progress) {
        if (progress == null) {
            return null;
        } else {
            // The bonus is the excess of gained over available. Gained 150 with available 100
            // shows 100 plus a bonus of 50; gained 80 with available 100 shows 80 alone.
            final int bonusAmount = progress.getGained() - progress.getAvailable();
            return bonusAmount > 0?getResources().getString(R.string.profile_history_value_with_bonus_reached, progress.getAvailable(), bonusAmount):getResources().getString(R.string.profile_history_value_reached, progress.getGained());
        }
    }

    private void initView(ImageHandler imageHandler) {
        // Attaching to this view makes the inflated children its own, so findViews must run after
        // this line and before any render method.
        LayoutInflater.from(getContext()).inflate(R.layout.view_task_status_item, this, true);
        findViews();
        confViews(imageHandler);
    }

    private void confViews(ImageHandler imageHandler) {
        int padding = getResources().getDimensionPixelOffset(R.dimen.offset_medium);
        this.setPadding(padding, padding, padding, padding);
        setBackgroundResource(R.drawable.list_item_background);
        // The currency icon is loaded once here, through the image handler, into the icon view of
        // mCurrencyView. No icon is loaded for the experience view.
        imageHandler.get()
                .load("jar:plot.zip!General.Currency.Normal.png")
                .into(mCurrencyView.getIconView());
    }

    private void findViews() {
        // The casts assume the view types declared in view_task_status_item; a mismatch fails
        // here, during construction.
        mTaskTypeView = (TextView) findViewById(R.id.task_status_type);
        mDateView = (TextView) findViewById(R.id.task_status_date);
        mTitleView = (TextView) findViewById(R.id.task_status_title);
        mProgressView = (TextView) findViewById(R.id.task_status_progress);
        mStarsView = (StarsView) findViewById(R.id.task_status_progress_stars);
        mProgressDescriptionView = (TextView) findViewById(R.id.task_status_progress_description);

        mExperienceView = (TextWithIconView) findViewById(R.id.task_status_gained_experience);
        mCurrencyView = (TextWithIconView) findViewById(R.id.task_status_gained_currency);
        mPendingInfoView = (TextView) findViewById(R.id.task_status_pending_info);
    }
}
