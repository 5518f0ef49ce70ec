/*
 * Shows a user's badges in a three-column grid and applies each ViewState the presenter sends:
 * loader visibility, an empty-state placeholder image and the badge list. The static factory
 * stores the user id in the fragment arguments, and the presenter reads it back through its
 * request params. Every scroll reports the absolute offset to the presenter, which returns it in
 * later view states so the position survives a data swap. Tapping a badge opens the badge details
 * screen with the whole list and the tapped index.
 */
package sp.app.android.screen.profile_badges.view;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.request.RequestOptions;

import sp.app.android.R;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.badge_details.BadgeDetailsRunner;
import sp.app.android.screen.badge_details.model.ScreenParams;
import sp.app.android.screen.base.RestApiErrorViewFragment;
import sp.app.android.screen.profile_badges.ProfileBadgesContract;
import sp.app.android.screen.profile_badges.model.Model;
import sp.app.android.screen.profile_badges.model.State;
import sp.app.android.screen.profile_badges.model.ViewState;
import sp.app.android.screen.profile_badges.presenter.Presenter;
import sp.app.android.util.BadgeUtils;
import sp.app.android.util.ColorUtils;
import sp.app.android.view.AppProgressBar;
import sp.app.android.view.PlaceholderView;
import sp.app.android.view.SimpleViewHolder;
import sp.app.android.view.UserBadgeView;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.BadgeItem;
import sp.rest.android.utils.ObjUtils;
import sp.screenrunner.android.ScreenRunnerFactory;
import sp.screenrunner.android.runner.ActivityRunner;

public class ProfileBadgesFragment
        extends
        RestApiErrorViewFragment<
                ProfileBadgesContract.View,
                State,
                ProfileBadgesContract.Model,
                ProfileBadgesContract.Presenter>
        implements ProfileBadgesContract.View {

    private static final int DEFAULT_COLUMNS_COUNT = 3;

    private PlaceholderView         mPlaceholderView;
    private AppProgressBar          mLoaderView;
    private RecyclerView            mBadgesView;
    /**
     * Last rendered list; the adapter reads it directly, and it is compared against new view
     * states to skip redundant refreshes.
     */
    private ConstList<BadgeItem>    mBadges;

    public static ProfileBadgesFragment createForUserId(final String userId) {
        final Bundle arguments = new Bundle();
        // The key must match the one Presenter looks up with getRequestedParam.
        arguments.putSerializable(Presenter.KEY_REQUESTED_USER_ID, userId);

        final ProfileBadgesFragment result = new ProfileBadgesFragment();
        result.setArguments(arguments);
        return result;
    }

    @Override
    public void onCreatePresenter(final PresenterReqParams requestedParams) {
        final Presenter presenter = new Presenter(requestedParams);
        // The model is given the presenter and the presenter the model before setPresenter
        // registers it.
        presenter.setModel(new Model(presenter, getServiceProvider()));
        setPresenter(presenter);
    }

    @Override
    public void findViews(@NonNull final View rootView) {
        super.findViews(rootView);

        mPlaceholderView    = rootView.findViewById(R.id.profile_badges_placeholder);
        mLoaderView         = rootView.findViewById(R.id.profile_badges_loader);
        mBadgesView         = rootView.findViewById(R.id.profile_badges_recycleview);
    }

    @Override
    public void postConfigureViews(@NonNull final View rootView) {
        super.postConfigureViews(rootView);

        // Gives every cell the same padding on all four sides.
        mBadgesView.addItemDecoration(new Decorator(getResources()));
        mBadgesView.setLayoutManager(new GridLayoutManager(getContext(), DEFAULT_COLUMNS_COUNT));
        // mAdapter is a field initializer, so it already exists when this runs.
        mBadgesView.setAdapter(mAdapter);

        // The loader is tinted only when plot colors exist; otherwise it keeps its default color.
        if (ColorUtils.hasPlotColors(getContext())) {
            mLoaderView.setProgressColor(ColorUtils.getPlotPrimaryColor(getContext()));
        }
    }

    @Override
    public void configureActions(@NonNull final View rootView) {
        super.configureActions(rootView);

        mBadgesView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                // The absolute offset from computeVerticalScrollOffset is stored, not dy, so the
                // value stays right however many events arrive.
                getPresenter().registerVerticalScrollOffset(recyclerView.computeVerticalScrollOffset());
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profile_badges;
    }

    @Override
    public void onViewStateRenderRequested(final ViewState viewState) {
        mLoaderView.setVisibility(viewState.isDataLoading? View.VISIBLE : View.GONE);

        if (viewState.showPlaceholder) {
            getImageHandler().get()
                    .asBitmap()
                    .load("jar:plot.zip!Empty.Profile.Badges.Normal.png")
                    .into(mPlaceholderView.getBackgroundTarget());

            mPlaceholderView.setVisibility(View.VISIBLE);
        } else {
            mPlaceholderView.setVisibility(View.GONE);
        }

        // Work is done only when the list differs, so re-rendering the same state does not reset
        // the adapter or the scroll.
        if (!ObjUtils.areEquals(mBadges, viewState.badges)) {
            mBadges = viewState.badges;

            // The offset is taken before notifyDataSetChanged, because the change can alter it.
            final int currentOffset = mBadgesView.computeVerticalScrollOffset();

            mAdapter.notifyDataSetChanged();
            // post runs after the pending layout, so scrollBy acts on the new content. For
            // example, a stored offset of 600 and a current offset of 0 give scrollBy(0, 600).
            mBadgesView.post(() -> {
                if (currentOffset != viewState.verticalScrollOffset) {
                    mBadgesView.scrollBy(0, viewState.verticalScrollOffset - currentOffset);
                }
            });
        }

    }

    /**
     * Item count is 0 while mBadges is null; binding reads mBadges by position.
     */
    private RecyclerView.Adapter<SimpleViewHolder<UserBadgeView>> mAdapter = new RecyclerView.Adapter<SimpleViewHolder<UserBadgeView>>() {

        @Override
        public SimpleViewHolder<UserBadgeView> onCreateViewHolder(final ViewGroup parent, final int viewType) {
            return new SimpleViewHolder<>(new UserBadgeView(getContext()));
        }

        @Override
        public void onBindViewHolder(final SimpleViewHolder<UserBadgeView> holder, final int position) {
            final UserBadgeView badgeView = holder.getView();
            // The listener is set again on every bind, so it captures this bind's position and the
            // current list.
            badgeView.setOnClickListener(view -> {
                final ScreenParams screenParams = new ScreenParams.Builder()
                        .selectedBadgeIdx(position)
                        .badges(mBadges)
                        .build();

                final BadgeDetailsRunner badgeDetailsRunner = new ScreenRunnerFactory().create(BadgeDetailsRunner.class);
                badgeDetailsRunner.showBadgeDetails(screenParams, new ActivityRunner(ProfileBadgesFragment.this));
            });

            // The same placeholder drawable is shown while the image loads and when it fails.
            getImageHandler().get()
                    .asBitmap()
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.profile_badge_placeholder)
                            .error(R.drawable.profile_badge_placeholder)
                    )
                    .load(BadgeUtils.getUrlForBadge(mBadges.get(position)))
                    .into(badgeView.getTarget());
        }

        @Override
        public void onViewRecycled(final SimpleViewHolder<UserBadgeView> holder) {
            super.onViewRecycled(holder);

            final UserBadgeView badgeView = holder.getView();
            // Clears the image request of a recycled view, so a late load cannot land in a holder
            // that now shows another badge.
            getImageHandler().get().clear(badgeView.getTarget());
        }

        @Override
        public int getItemCount() {
            return mBadges != null? mBadges.size() : 0;
        }

    };

    /**
     * Gives each cell medium horizontal and large vertical padding on every side, so the gap
     * between neighbours is twice the gap at the edges.
     */
    private static class Decorator extends RecyclerView.ItemDecoration {

        private int mOffsetVertical;
        private int mOffsetHorizontal;

        Decorator(final Resources resources) {
            mOffsetVertical     = resources.getDimensionPixelOffset(R.dimen.offset_large);
            mOffsetHorizontal   = resources.getDimensionPixelOffset(R.dimen.offset_medium);
        }

        @Override
        public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
            outRect.set(mOffsetHorizontal, mOffsetVertical, mOffsetHorizontal, mOffsetVertical);
        }

    }

}
