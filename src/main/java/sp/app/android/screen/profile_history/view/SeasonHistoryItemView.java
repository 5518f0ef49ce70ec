/*
 * Renders one row of the season history: a title bar with the season name and status, above a
 * collapsible section. For in-progress or pending seasons that section is a coach note; for
 * finalized seasons it is a results summary. renderState keeps the given SeasonState, fills texts
 * and images, then decides which section is visible from isSelected and the season status.
 * releaseState drops that state and clears the avatar image. Clicks on the title and on the three
 * summary buttons all pass through one proxy listener, which either toggles selection in place or
 * forwards the request to the Listener set by the owner.
 */
package sp.app.android.screen.profile_history.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;

import sp.app.android.R;
import sp.app.android.manager.image_handler.ImageHandler;
import sp.app.android.manager.package_manager.story.PlotTextProvider;
import sp.app.android.screen.profile_history.model.SeasonState;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.StringUtils;
import sp.app.android.view.AvatarWithOverlayView;
import sp.app.android.view.CheckableImageView;
import sp.app.android.view.DoubleTextView;
import sp.rest.android.model.Season;
import sp.rest.android.model.SeasonSummaryRanking;
import sp.rest.android.model.SeasonSummaryTasks;
import sp.rest.android.model.SeasonsSummary;

public class SeasonHistoryItemView extends LinearLayout {
    /**
     * Receiver for row actions; while it is null, clicks are ignored.
     */
    private Listener mListener;
    /**
     * State currently bound to this row. Click callbacks pass it on, and a title click mutates it.
     * It is null from releaseState until the next renderState.
     */
    private SeasonState mSeasonState;

    private View mShadowView;

    private TextView mStatusView;
    private TextView mSeasonView;

    private CheckableImageView mChevronView;

    private DoubleTextView mSummaryLevelView;
    private DoubleTextView mSummaryDivisionView;
    private DoubleTextView mSummaryGainView;
    private DoubleTextView mSummaryAvailableView;

    private TextView mNoteTextView;
    private AvatarWithOverlayView mNoteAvatarView;

    private View mSectionSummaryView;
    private View mSectionNoteView;

    public SeasonHistoryItemView(Context context) {
        super(context);
        initView(null);
    }

    public SeasonHistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public SeasonHistoryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SeasonHistoryItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    /**
     * Every constructor ends here. The layout is inflated with this LinearLayout as its attached
     * parent, so the lookups that follow search this view's own children.
     */
    private void initView(AttributeSet attrs) {
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.white);

        LayoutInflater.from(getContext()).inflate(R.layout.view_season_history_item, this, true);

        findViews();
        confViews();
        // mProxyOnClickListener is already set at this point because field initializers run before
        // the constructor body that calls initView.
        configureActions();
    }

    private void findViews() {
        mSeasonView = findViewById(R.id.season_history_item_season);
        mStatusView = findViewById(R.id.season_history_item_status);
        mChevronView = findViewById(R.id.season_history_item_chevron);

        mSectionNoteView = findViewById(R.id.season_history_item_note_section);
        mSectionSummaryView = findViewById(R.id.season_history_item_summary_section);

        mShadowView = findViewById(R.id.season_history_item_shadow);

        mSummaryLevelView = findViewById(R.id.season_history_item_summary_level);
        mSummaryDivisionView = findViewById(R.id.season_history_item_summary_division);
        mSummaryGainView = findViewById(R.id.season_history_item_summary_gain);
        mSummaryAvailableView = findViewById(R.id.season_history_item_summary_available);

        mNoteAvatarView = findViewById(R.id.season_history_item_note_avatar);
        mNoteTextView = findViewById(R.id.season_history_item_note_text);
    }

    private void confViews() {
        // Only when plot colors exist: the status text and the first text of each summary pair
        // take the plot primary color, and otherwise they keep their layout colors.
        if (ColorUtils.hasPlotColors(getContext())) {
            mStatusView.setTextColor(ColorUtils.getPlotPrimaryColor(getContext()));

            mSummaryLevelView.setFirstTextColor(ColorUtils.getPlotPrimaryColor(getContext()));
            mSummaryDivisionView.setFirstTextColor(ColorUtils.getPlotPrimaryColor(getContext()));
            mSummaryGainView.setFirstTextColor(ColorUtils.getPlotPrimaryColor(getContext()));
            mSummaryAvailableView.setFirstTextColor(ColorUtils.getPlotPrimaryColor(getContext()));
        }
    }

    private void configureActions() {
        findViewById(R.id.season_history_item_summary_ranking).setOnClickListener(mProxyOnClickListener);
        findViewById(R.id.season_history_item_summary_stats).setOnClickListener(mProxyOnClickListener);
        findViewById(R.id.season_history_item_summary_tasks).setOnClickListener(mProxyOnClickListener);
        findViewById(R.id.season_history_item_title_section).setOnClickListener(mProxyOnClickListener);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Pairs with renderState. The adapter calls this on recycling so the row holds no stale state
     * and no pending avatar load.
     */
    public void releaseState(ImageHandler imageHandler) {
        mSeasonState = null;
        imageHandler.get().clear(mNoteAvatarView.getAvatarTarget());
    }

    /**
     * The section that matches the status is filled even while the row is collapsed, so expanding
     * it on a title click only needs updateSectionsVisibility.
     */
    public void renderState(SeasonState state, ImageHandler imageHandler) {
        mSeasonState = state;

        final Season season = state.season;

        mSeasonView.setText(season.getName());
        mStatusView.setText(getTextForStatus(season.getStatus()));

        renderSectionData(state, imageHandler);

        updateSectionsVisibility(state);
    }

    /**
     * A collapsed row hides both sections and shows the shadow only when hasFixedShadow is set. An
     * expanded row always shows the shadow, plus the note for IN_PROGRESS or PENDING or the
     * summary for FINALIZED. Any other status throws.
     */
    private void updateSectionsVisibility(SeasonState state) {
        mChevronView.setChecked(state.isSelected);

        if (!state.isSelected) {
            mSectionNoteView.setVisibility(View.GONE);
            mSectionSummaryView.setVisibility(View.GONE);

            mShadowView.setVisibility(state.hasFixedShadow ? View.VISIBLE : View.GONE);

            return;
        }

        switch (state.season.getStatus()) {
            case IN_PROGRESS:
            case PENDING: {
                mSectionNoteView.setVisibility(View.VISIBLE);
                mSectionSummaryView.setVisibility(View.GONE);

                mShadowView.setVisibility(View.VISIBLE);
            }
            break;
            case FINALIZED: {
                mSectionNoteView.setVisibility(View.GONE);
                mSectionSummaryView.setVisibility(View.VISIBLE);

                mShadowView.setVisibility(View.VISIBLE);
            }
            break;
            default: {
                throw new IllegalStateException("not supported");
            }
        }
    }

    private void renderSectionData(SeasonState state, ImageHandler imageHandler) {
        // Exactly one section is filled per known status; a status outside the three leaves both
        // sections as they were.
        switch (state.season.getStatus()) {
            case IN_PROGRESS:
            case PENDING: {
                renderNoteSection(state, imageHandler);
            }
            break;
            case FINALIZED: {
                renderSummarySection(state.season.getSummary());
            }
            break;
        }
    }

    private void renderNoteSection(SeasonState state, ImageHandler imageHandler) {
        // The coach avatar path goes through StringUtils.getNotEmpty before loading and is
        // center-cropped into the avatar's target.
        imageHandler.get()
                .asBitmap()
                .load(StringUtils.getNotEmpty(state.season.getCoachAvatarPath()))
                .apply(RequestOptions.centerCropTransform())
                .into(mNoteAvatarView.getAvatarTarget());

        // The note text comes from the plot text provider, with one message for seasons still
        // going on and another for seasons awaiting verification.
        switch (state.season.getStatus()) {
            case IN_PROGRESS: {
                mNoteTextView.setText(PlotTextProvider.getDefault().getText(getResources(), R.string.plot_profile_history_season_going_on_msg));
            } break;

            case PENDING: {
                mNoteTextView.setText(PlotTextProvider.getDefault().getText(getResources(), R.string.plot_profile_history_verification_msg));
            } break;

            case FINALIZED: {
                mNoteTextView.setText("");
            } break;

            default: {
                throw new IllegalArgumentException("not supported");
            }
        }
    }

    private void renderSummarySection(SeasonsSummary seasonsSummary) {
        final SeasonSummaryRanking ranking = seasonsSummary.getRanking();
        final SeasonSummaryTasks tasks = seasonsSummary.getTasks();

        // Level is shown as its toString. Position, approved tasks and available tasks go through
        // getNumberDescription, so a missing count shows as "0".
        mSummaryLevelView.setFirstText(seasonsSummary.getLevel().toString());

        // The division is formatted into a string resource and placed as the second text under the
        // position.
        final String division = getResources().getString(R.string.profile_history_summary_division, ranking.getDivision());
        mSummaryDivisionView.setFirstText(getNumberDescription(ranking.getPosition()));
        mSummaryDivisionView.setSecondText(division);

        mSummaryGainView.setFirstText(getNumberDescription(tasks.getApproved()));
        mSummaryAvailableView.setFirstText(getNumberDescription(tasks.getAvailable()));
    }

    /**
     * Dispatches on the clicked view's id. A title click flips isSelected on the bound state,
     * which is the same object the fragment's list holds, updates the sections at once and then
     * notifies the listener. For example, a collapsed FINALIZED row becomes selected, shows its
     * summary and shadow, and reports isSelected true.
     */
    private View.OnClickListener mProxyOnClickListener = view -> {
        if (mListener == null) {
            return;
        }

        switch (view.getId()) {
            case R.id.season_history_item_summary_ranking: {
                mListener.onRankingRequested(this, mSeasonState);
            } break;

            case R.id.season_history_item_summary_stats: {
                mListener.onStatisticsRequested(this, mSeasonState);
            } break;

            case R.id.season_history_item_summary_tasks: {
                mListener.onTasksRequested(this, mSeasonState);
            } break;

            case R.id.season_history_item_title_section: {
                mSeasonState.isSelected = !mSeasonState.isSelected;

                updateSectionsVisibility(mSeasonState);

                mListener.onSelectionStateChanged(this, mSeasonState);
            } break;
        }
    };

    /**
     * Callbacks receive this row and its bound SeasonState; the fragment implements them to reach
     * its presenter.
     */
    public interface Listener {
        void onSelectionStateChanged(SeasonHistoryItemView view, SeasonState updatedState);
        void onRankingRequested(SeasonHistoryItemView view, SeasonState state);
        void onStatisticsRequested(SeasonHistoryItemView view, SeasonState state);
        void onTasksRequested(SeasonHistoryItemView view, SeasonState state);
    }

    @StringRes
    private int getTextForStatus(Season.Status status) {
        final int textRes;
        switch (status) {
            case IN_PROGRESS: {
                textRes = R.string.profile_history_in_progress;
            } break;

            case PENDING: {
                textRes = R.string.profile_history_pending;
            } break;

            case FINALIZED: {
                textRes = R.string.profile_history_finalized;
            } break;

            default: {
                throw new IllegalArgumentException("not supported");
            }
        }
        return textRes;
    }

    private String getNumberDescription(Integer number) {
        // Turns a nullable count into display text: null gives "0", 12 gives "12".
        return number != null ? number.toString() : "0";
    }
}
