/*
 * Hosts the ranking filters screen. It creates the Presenter with its Model, binds the layout
 * views, and forwards user input to the presenter: the predicted switch, chip taps, the action
 * title tap and scrolling. Each ViewState the presenter sends is rendered in full and kept in
 * mState, which the chips adapter reads to draw one chip per key. When the presenter asks, it
 * opens the ranking details or predicted ranking screen through runners. Scroll offsets
 * round-trip: scroll events are stored through the presenter, and every render scrolls back to the
 * offset carried in the state.
 */
package sp.app.android.screen.ranking_filters.view;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import sp.app.android.R;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorViewActivity;
import sp.app.android.screen.ranking_details.RankingDetailsRunner;
import sp.app.android.screen.ranking_filters.RankingFiltersContract;
import sp.app.android.screen.ranking_filters.model.KeyState;
import sp.app.android.screen.ranking_filters.model.Model;
import sp.app.android.screen.ranking_filters.model.State;
import sp.app.android.screen.ranking_filters.model.ViewState;
import sp.app.android.screen.ranking_filters.presenter.Presenter;
import sp.app.android.screen.ranking_predicted.RankingPredictedRunner;
import sp.app.android.screen.ranking_predicted.model.ScreenParams;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.Lazy;
import sp.app.android.view.AppProgressBar;
import sp.app.android.view.CheckableTextView;
import sp.app.android.view.ChipsView;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.FilteredRanking;
import sp.rest.android.model.RankingPredictedDivision;
import sp.screenrunner.android.ScreenRunnerFactory;
import sp.screenrunner.android.runner.ActivityRunner;

public class RankingFiltersActivity extends RestApiErrorViewActivity<RankingFiltersContract.View,
        State, RankingFiltersContract.Model,
        RankingFiltersContract.Presenter> implements RankingFiltersContract.View {

    private View mToolbarShadowView;
    private NestedScrollView mScrollView;
    private SwitchCompat mSwitchView;
    private ChipsView mChipsView;
    private AppProgressBar mChipsLoaderView;

    private TextView mActionTitleView;
    private View mActivitySectionView;
    private AppProgressBar mActionLoaderView;
    private View mActionContainerView;

    private ViewState mState;

    /**
     * The adapter reads mState at call time, so once mState is replaced, notifyDataSetChange
     * redraws the chips from the new keys. The count is 0 when there is no state yet or keys is
     * null.
     */
    private ChipsView.Adapter mAdapter = new ChipsView.Adapter() {
        // The inflater is created on the first inflation and then reused.
        private Lazy<LayoutInflater> mInflater = Lazy.create(this::createInflater);

        @Override
        public int getChipsCount() {
            return mState != null && mState.keys != null ? mState.keys.size() : 0;
        }

        @Override
        public View createChipView(int chipIdx, View viewToReuse, ViewGroup parent) {
            final CheckableTextView textView;
            // Plot colours are applied only to newly inflated chips; a reused view keeps the
            // styling it was inflated with.
            if (viewToReuse == null) {
                textView = (CheckableTextView) mInflater.get().inflate(R.layout.view_chip_key_performance, parent, false);
                if (ColorUtils.hasPlotColors(RankingFiltersActivity.this)) {
                    textView.setBackground(ColorUtils.createChipBackground(ColorUtils.getPlotPrimaryColor(RankingFiltersActivity.this), RankingFiltersActivity.this));
                    textView.setTextColor(ColorUtils.createChipTextColor(ContextCompat.getColor(RankingFiltersActivity.this, R.color.black_38),
                            ColorUtils.getPlotPrimaryTextColor(RankingFiltersActivity.this)));
                }
            } else {
                textView = (CheckableTextView) viewToReuse;
            }

            // Text, checked state and click listener are set on every bind, because a reused view
            // may have shown a different key.
            final KeyState keyState = mState.keys.get(chipIdx);
            textView.setText(keyState.name);
            textView.setChecked(keyState.isSelected);
            // The listener captures this chip's KeyState, so a tap toggles the key the chip was
            // bound to.
            textView.setOnClickListener(view -> {
                getPresenter().toggleKey(keyState.id);
            });
            return textView;
        }

        private LayoutInflater createInflater() {
            return LayoutInflater.from(RankingFiltersActivity.this);
        }
    };

    @Override
    public void onCreatePresenter(PresenterReqParams requestedParams) {
        Presenter presenter = new Presenter(requestedParams);
        // The model is given the presenter and then set on it before the presenter is registered
        // with the activity.
        presenter.setModel(new Model(presenter, getServiceProvider()));
        setPresenter(presenter);
    }

    @Override
    public void findViews(@NonNull View view) {
        super.findViews(view);
        mToolbarShadowView = view.findViewById(R.id.ranking_filters_shadow);
        mScrollView = (NestedScrollView) view.findViewById(R.id.ranking_filters_scroll);
        mSwitchView = (SwitchCompat) view.findViewById(R.id.ranking_filters_predicted_switch);
        mChipsView = (ChipsView) view.findViewById(R.id.ranking_filters_chips);
        mChipsLoaderView = (AppProgressBar) view.findViewById(R.id.ranking_filters_chips_loader);
        mActionLoaderView = (AppProgressBar) view.findViewById(R.id.ranking_filters_action_loader);
        mActionTitleView = (TextView) view.findViewById(R.id.ranking_filters_action_title);
        mActivitySectionView = view.findViewById(R.id.ranking_filters_activity_section);
        mActionContainerView = view.findViewById(R.id.ranking_filters_action_container);
    }

    @Override
    public void postConfigureViews(@NonNull View view) {
        super.postConfigureViews(view);
        // The adapter is attached only after findViews has bound mChipsView.
        mChipsView.setAdapter(mAdapter);
        if (ColorUtils.hasPlotColors(this)) {
            mChipsLoaderView.setProgressColor(ColorUtils.getPlotPrimaryColor(this));
            mActionLoaderView.setProgressColor(ColorUtils.getPlotPrimaryTextColor(this));
            mActionTitleView.setTextColor(ColorUtils.getPlotPrimaryTextColor(this));
            mActionTitleView.setBackgroundColor(ColorUtils.getPlotPrimaryColor(this));
            ColorUtils.setSwitchCompatColor(mSwitchView, ColorUtils.getPlotPrimaryColor(this));
        }
    }

    @Override
    public void configureActions(@NonNull View view) {
        super.configureActions(view);
        mActionTitleView.setOnClickListener(view1 -> getPresenter().requestRanking());
        // CompoundButton notifies this listener only when the checked value changes, so rendering
        // the state the presenter just produced does not call it again.
        mSwitchView.setOnCheckedChangeListener((compoundButton, enabled) -> {
            getPresenter().setPredictedRankingState(enabled);
        });
        mScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // Each scroll stores the offset through the presenter so later renders can restore it;
            // the toolbar shadow shows whenever the view is scrolled away from the top.
            final int offset = mScrollView.getScrollY();
            getPresenter().registerVerticalScrollOffset(offset);
            mToolbarShadowView.setVisibility(offset != 0 ? View.VISIBLE : View.GONE);
        });
    }

    @Override
    public void onFilteredRankingShowRequested(FilteredRanking filteredRanking) {
        final RankingDetailsRunner rankingDetailsRunner = new ScreenRunnerFactory().create(RankingDetailsRunner.class);
        rankingDetailsRunner.showRankingDetails(filteredRanking, new ActivityRunner(this));
    }

    @Override
    public void onPredictedRankingShowRequested(String userId, ConstList<RankingPredictedDivision> predictedRanking) {
        final RankingPredictedRunner runner = new ScreenRunnerFactory().create(RankingPredictedRunner.class);
        runner.showRankingPredicted(new ScreenParams(userId, predictedRanking), new ActivityRunner(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The home (up) button behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onStateRenderRequested(ViewState state) {
        // mState is stored before notifyDataSetChange, so the adapter reads the new keys.
        mState = state;

        mChipsView.notifyDataSetChange();

        mSwitchView.setChecked(state.isPredictedRankingEnabled);
        if (state.isFilteredRankingEnabled) {
            mActivitySectionView.setVisibility(View.VISIBLE);
        } else {
            mActivitySectionView.setVisibility(View.GONE);
        }

        if (state.areKeysLoading) {
            mChipsLoaderView.setVisibility(View.VISIBLE);
        } else {
            mChipsLoaderView.setVisibility(View.GONE);
        }

        // NONE hides the action area. LOADING shows the container with the loader and an empty
        // title. PREDICTED and FILTERED show a title and hide the loader.
        switch (state.action) {
            case NONE:
                mActionTitleView.setText("");
                mActionContainerView.setVisibility(View.GONE);
                mActionLoaderView.setVisibility(View.GONE);
                break;
            case LOADING:
                mActionTitleView.setText("");
                mActionContainerView.setVisibility(View.VISIBLE);
                mActionLoaderView.setVisibility(View.VISIBLE);
                break;
            case PREDICTED:
                mActionTitleView.setText(getResources().getString(R.string.ranking_filters_action_predicted));
                mActionContainerView.setVisibility(View.VISIBLE);
                mActionLoaderView.setVisibility(View.GONE);
                break;
            case FILTERED:
                // filteredUsers is both the plural quantity and the format argument, so 1 and 5
                // pick different plural forms.
                mActionTitleView.setText(getResources().getQuantityString(R.plurals.ranking_filters_action_filtered, state.filteredUsers, state.filteredUsers));
                mActionContainerView.setVisibility(View.VISIBLE);
                mActionLoaderView.setVisibility(View.GONE);
                break;

            default:
                // Any action value not handled above fails fast.
                throw new IllegalStateException("not supported");
        }

        mToolbarShadowView.setVisibility(state.scrollOffset == 0 ? View.GONE : View.VISIBLE);
        // Posting defers the scroll until the new content has been laid out. The view then scrolls
        // by the difference; for example, if it is at 40 and the state holds 120, it scrolls by
        // 80.
        mScrollView.post(() -> {
            final int currentScrollYOffset = mScrollView.getScrollY();
            if (currentScrollYOffset != state.scrollOffset) {
                final int dif = state.scrollOffset - currentScrollYOffset;
                mScrollView.scrollBy(0, dif);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ranking_filters;
    }
}
