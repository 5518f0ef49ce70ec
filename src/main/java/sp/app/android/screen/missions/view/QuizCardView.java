/*
 * Card that shows one quiz task in the missions pager. Each constructor inflates the quiz layout
 * into the card and caches its child views; bindData then fills title, short note, validity time,
 * stars and KPI chips, and styles the status line by whether the quiz is new and whether the
 * screen is narrow. For ghost users it shows the number of subordinates with this quiz instead of
 * stars.
 */
package sp.app.android.screen.missions.view;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import sp.app.android.R;
import sp.app.android.screen.missions.model.KpiChipAdapter;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.TextUtils;
import sp.app.android.util.TextViewUtils;
import sp.app.android.util.date_formatter.DefaultAppTimeFormatter;
import sp.app.android.view.ChipsView;
import sp.app.android.view.StarsView;
import sp.rest.android.model.Progress;
import sp.rest.android.model.Task;

public class QuizCardView extends CardView {
    /**
     * Screens narrower than this many dp get the smaller text styles.
     */
    private static final float MIN_SCREEN_WIDTH_IN_DP = 340;

    private TextView mDescriptionTv;
    private TextView mTitleTv;
    private TextView mValidTillTimeTv;
    private StarsView mStarsView;
    private TextView mStatusTv;
    private TextView mCurrentResultTv;
    private TextView mPupilsWithThisQuizTv;
    private ChipsView mKPIChipView;

    public QuizCardView(Context context) {
        super(context);
        init();
    }

    public QuizCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QuizCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared by all three constructors; the layout is inflated with attachToRoot true, so its
     * views become children of this card and the lookups below can find them.
     */
    private void init() {
        setRadius(getResources().getDimension(R.dimen.offset_default));
        setCardElevation(getResources().getDimension(R.dimen.missions_cardview_elevation));
        setUseCompatPadding(true);


        LayoutInflater.from(getContext()).inflate(R.layout.view_quiz_card, this, true);
        mDescriptionTv = findViewById(R.id.quiz_description_text_view);
        mStarsView = findViewById(R.id.quiz_stars_view);
        mStatusTv = findViewById(R.id.quiz_status_text_view);
        mTitleTv = findViewById(R.id.quiz_title_text_view);
        mValidTillTimeTv = findViewById(R.id.quiz_valid_till_time_text_view);
        mKPIChipView = findViewById(R.id.quiz_chip_view);
        mCurrentResultTv = findViewById(R.id.quiz_current_result);
        mPupilsWithThisQuizTv = findViewById(R.id.quiz_pupils_count_text_view);
    }

    public void bindData(Task task, boolean isUserAGhost) {
         mKPIChipView.setAdapter(new KpiChipAdapter(task.getKeyPerformanceIndicators(), getContext()));
         mTitleTv.setText(task.getTitle());
         mDescriptionTv.setText(TextUtils.fromHtml(getContext(), task.getShortNote()));

         String validFor = new DefaultAppTimeFormatter(getContext()).getTaskTime(task.getValidTo().getDate());
         mValidTillTimeTv.setText(getContext().getString(R.string.missions_valid_till, validFor));
         Progress stars = task.getStars();
         mStarsView.renderStars(stars.getGained(), stars.getAvailable());

         boolean isScreenSmall = isScreenSmall();
         // Boolean.TRUE.equals treats a null isNew as not new.
         if (Boolean.TRUE.equals(task.isNew())) {
             TextViewUtils.setTextAppearance(mStatusTv, !isScreenSmall ? R.style.RobotoMed1216Accent : R.style.RobotoMed1016Accent);
             // The accent colour is applied after the text appearance, because applying a style
             // sets the text colour and would override it.
             if (ColorUtils.hasPlotColors(getContext()))
                 mStatusTv.setTextColor(ColorUtils.getPlotAccentColor(getContext()));
             mStatusTv.setText(R.string.quiz_new_quiz);
         } else {
             TextViewUtils.setTextAppearance(mStatusTv, !isScreenSmall ? R.style.RobotoLgt1216Black38 : R.style.RobotoLgt1016Black38);
             mStatusTv.setText(R.string.missions_in_progress);
         }

         // For ghosts the result line carries a plural phrase driven by the subordinate count, the
         // count is shown, and the stars are hidden.
         if (isUserAGhost) {
             mCurrentResultTv.setText(getResources().getQuantityString(R.plurals.missions_holder_ghost_pupils_with_this_quiz, task.getNumSubordinates()));
             mPupilsWithThisQuizTv.setText(String.valueOf(task.getNumSubordinates()));
             mStarsView.setVisibility(View.GONE);
             mPupilsWithThisQuizTv.setVisibility(View.VISIBLE);
         }

    }

    /**
     * Width in dp is pixels divided by density: 1080 px at density 3 gives 360 dp, not small,
     * while 720 px at density 2.25 gives 320 dp, which is small.
     */
    private boolean isScreenSmall() {

        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        float dpWidth = dm.widthPixels / dm.density;

        return dpWidth < MIN_SCREEN_WIDTH_IN_DP;
    }

}
