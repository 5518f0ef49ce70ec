/*
 * Displays a comparison of two sides' statistics for a group. The screen has a header with two
 * avatars, a list with one progress row per KPI, a placeholder when there are no KPIs, and a
 * loader while fetching. It builds its presenter and model in onCreatePresenter and sets up views
 * in the base activity's setup hooks. After that it only reacts to presenter calls. The rows read
 * mKpisList, which onGroupCompareDataRenderRequested replaces before notifying the adapter.
 */
package sp.app.android.screen.profile_group_statistics.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import sp.app.android.R;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.mvp.base.DialogListenerRegister;
import sp.app.android.screen.base.RestApiErrorViewActivity;
import sp.app.android.screen.profile_group_statistics.ProfileGroupStatisticsContract;
import sp.app.android.screen.profile_group_statistics.ProfileGroupStatisticsContract.View;
import sp.app.android.screen.profile_group_statistics.model.Model;
import sp.app.android.screen.profile_group_statistics.model.State;
import sp.app.android.screen.profile_group_statistics.presenter.Presenter;
import sp.app.android.util.CollectionUtils;
import sp.app.android.util.ColorUtils;
import sp.app.android.view.AppProgressBar;
import sp.app.android.view.ComparePhotoView;
import sp.app.android.view.PlaceholderView;
import sp.app.android.view.ProgressWithTwoDataAndLabelView;
import sp.app.android.view.SimpleViewHolder;
import sp.app.android.view.ToolbarWithButtonAndTitle;
import sp.rest.android.model.StatsData;
import sp.rest.android.model.StatsDataKPIs;

public class ProfileGroupStatisticsActivity
        extends RestApiErrorViewActivity<View, State, ProfileGroupStatisticsContract.Model, ProfileGroupStatisticsContract.Presenter>
        implements View {

    private ComparePhotoView mHeader;
    private PlaceholderView mPlaceholderView;
    private RecyclerView mRecyclerView;
    private ToolbarWithButtonAndTitle mToolbar;
    private AppProgressBar mLoader;

    private ProgressDataViewAdapter mAdapter;
    private StatsData mStatsData;
    /**
     * Starts empty so the adapter can count rows before data arrives. Each render replaces it, and
     * it may become null, which getItemCount tolerates.
     */
    private List<StatsDataKPIs> mKpisList = new ArrayList<>();

    /**
     * A float, so the percentage below is computed in floating point.
     */
    private final float PERCENTAGE_100 = 100f;

    @Override
    public void onCreatePresenter(PresenterReqParams requestedParams) {
        Presenter presenter = new Presenter(requestedParams);
        // The presenter is the model's listener, so model callbacks reach it directly.
        presenter.setModel(new Model(presenter, getServiceProvider()));
        setPresenter(presenter);
    }

    @Override
    public void findViews(@NonNull android.view.View rootView) {
        super.findViews(rootView);
        mToolbar = rootView.findViewById(R.id.profile_group_statistics_toolbar);
        mHeader = rootView.findViewById(R.id.profile_group_compare_header);
        mRecyclerView = rootView.findViewById(R.id.profile_group_compare_rv);
        mPlaceholderView = rootView.findViewById(R.id.profile_group_statistics_placeholder);
        mLoader = rootView.findViewById(R.id.profile_group_statistics_loader);
    }

    @Override
    public void preConfigureViews(@NonNull android.view.View rootView) {
        super.preConfigureViews(rootView);
    }

    @Override
    public void postConfigureViews(@NonNull android.view.View rootView) {
        super.postConfigureViews(rootView);
        // Loads the placeholder's background image through the image handler.
        getImageHandler().get()
                .asBitmap()
                .load("jar:plot.zip!Empty.Profile.Statistics.Normal.png")
                .into(mPlaceholderView.getBackgroundTarget());

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps no list of its own and reads the activity's mKpisList.
        mAdapter = new ProgressDataViewAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // Tints the loader with the plot's primary color only when plot colors are available;
        // otherwise its default color stays.
        if (ColorUtils.hasPlotColors(this)) {
            mLoader.setProgressColor(ColorUtils.getPlotPrimaryColor(this));
        }
    }

    @Override
    public void configureActions(@NonNull android.view.View rootView) {
        super.configureActions(rootView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile_group_statistics;
    }

    @Override
    public void onDialogListenerRegister(@NonNull DialogListenerRegister register) {
        super.onDialogListenerRegister(register);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The toolbar's home button acts as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void getGroupName(String groupName) {
        mToolbar.setTitle(groupName);
    }

    @Override
    public void onGroupCompareDataLoadingStateChanged(boolean loading) {
        // Loader and header are shown one at a time, so the header appears only once loading is
        // over.
        mLoader.setVisibility(loading ? android.view.View.VISIBLE : android.view.View.GONE);
        mHeader.setVisibility(!loading ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    @Override
    public void onGroupCompareDataRenderRequested(StatsData compareGroupData) {
        mStatsData = compareGroupData;
        // The adapter reads this field directly, so it must be set before notifyDataSetChanged.
        mKpisList = mStatsData.getKpIs();
        // Avatars and rows are shown only when there is at least one KPI. Otherwise only the
        // placeholder becomes visible, and the list is not refreshed.
        if (!CollectionUtils.isNullOrEmpty(mKpisList)) {
            mRecyclerView.setVisibility(android.view.View.VISIBLE);
            getImageHandler().get()
                    .asBitmap()
                    .load(mStatsData.getFirst().getAvatarUrl())
                    .apply(RequestOptions.centerCropTransform())
                    .into(mHeader.getFirstAvatarTarget());

            getImageHandler().get()
                    .asBitmap()
                    .load(mStatsData.getSecond().getAvatarUrl())
                    .apply(RequestOptions.centerCropTransform())
                    .into(mHeader.getSecondAvatarTarget());
            mAdapter.notifyDataSetChanged();
        } else {
            mPlaceholderView.setVisibility(android.view.View.VISIBLE);
        }
    }

    /**
     * An inner class because it binds rows from the enclosing activity's mKpisList and resources.
     */
    public class ProgressDataViewAdapter extends RecyclerView.Adapter<SimpleViewHolder<ProgressWithTwoDataAndLabelView>> {
        @Override
        public SimpleViewHolder<ProgressWithTwoDataAndLabelView> onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is a new ProgressWithTwoDataAndLabelView wrapped in a SimpleViewHolder.
            return new SimpleViewHolder<>(new ProgressWithTwoDataAndLabelView(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(SimpleViewHolder<ProgressWithTwoDataAndLabelView> holder, int position) {
            ProgressWithTwoDataAndLabelView progressView = holder.getView();
            // Each row compares one KPI, with the first side's gained value on the left, the
            // second side's on the right, and the KPI name in the center.
            StatsDataKPIs kpiData = mKpisList.get(position);
            int firstProgressCounter = kpiData.getFirst().getGained();
            int secondProgressCounter = kpiData.getSecond().getGained();

            progressView.setLeftText(getResources().getString(R.string.group_profile_experience, firstProgressCounter));
            progressView.setRightText(getResources().getString(R.string.group_profile_experience, secondProgressCounter));
            progressView.setCenterText(kpiData.getName());

            // When both values are zero, the sum is zero and the percentage would divide by zero,
            // so an empty bar is shown instead.
            if (firstProgressCounter == 0 && secondProgressCounter == 0) {
                progressView.setEmptyProgress();
            } else {
                progressView.setProgress(calculateProgressInPercentage(firstProgressCounter, secondProgressCounter));
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as no rows.
            return mKpisList == null ? 0 : mKpisList.size();
        }

        // Share of the first value in the sum of both, in percent
        private float calculateProgressInPercentage (int firstProgressCounter, int secondProgressCounter) {
            // For gained values of 30 and 10, the sum is 40 and the result is 30 × 100 / 40 = 75,
            // so the bar is three quarters the first side's.
            int maxData = firstProgressCounter + secondProgressCounter;
            return (float) (firstProgressCounter * PERCENTAGE_100) / (float) maxData;
        }
    }
}
