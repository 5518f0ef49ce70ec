/*
 * Displays followed profiles in a RecyclerView whose contents come only from ViewState renders
 * sent by the presenter. The activity builds the presenter and model, finds its views, sets up the
 * list and placeholder, and then wires the scroll and tap handlers. Each render sets loader and
 * placeholder visibility, replaces the adapter's user copy and scrolls back to the stored offset,
 * so it relies on configureActions having created the scroll handler first. Tapping a user opens
 * that player's profile. Tapping the placeholder button restarts the main screen on its social
 * page in a cleared task.
 */
package sp.app.android.screen.profile_followed.view;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import sp.app.android.R;
import sp.app.android.manager.package_manager.story.PlotTextProvider;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorViewActivity;
import sp.app.android.screen.main.MainRunner;
import sp.app.android.screen.main.model.PageId;
import sp.app.android.screen.player_profile.PlayerProfileRunner;
import sp.app.android.screen.player_profile.model.ScreenParams;
import sp.app.android.screen.profile_followed.ProfileFollowedContract;
import sp.app.android.screen.profile_followed.model.Model;
import sp.app.android.screen.profile_followed.model.State;
import sp.app.android.screen.profile_followed.model.ViewState;
import sp.app.android.screen.profile_followed.presenter.Presenter;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.DefaultItemAnimatorNoChange;
import sp.app.android.util.RecycleViewScrollHandler;
import sp.app.android.view.AppProgressBar;
import sp.app.android.view.SimpleViewHolder;
import sp.app.android.view.SocialConnectionsPlaceholderView;
import sp.app.android.view.SociallyConnectedUserItemView;
import sp.log.android.SpLog;
import sp.screenrunner.android.ScreenRunnerFactory;
import sp.screenrunner.android.runner.ActivityRunner;

public class ProfileFollowedActivity
        extends
        RestApiErrorViewActivity<
                ProfileFollowedContract.View,
                State,
                ProfileFollowedContract.Model,
                ProfileFollowedContract.Presenter>
        implements ProfileFollowedContract.View {

    /**
     * View references set in findViews; every later method assumes they are non-null.
     */
    private AppProgressBar mLoaderView;
    private RecyclerView mRecyclerView;
    private View mToolbarShadowView;
    private SocialConnectionsPlaceholderView mPlaceholderView;

    private RecycleViewScrollHandler mRecycleViewScrollHandler;
    /**
     * Copy of the most recently rendered users and the adapter's only data source; null means the
     * list shows zero items.
     */
    private ArrayList<SociallyConnectedUserItemView.State> mUsers;

    /**
     * One listener instance is shared by every item view that the adapter creates.
     */
    private SociallyConnectedUserItemView.Listener mFollowerListener = new SociallyConnectedUserItemView.Listener() {

        @Override
        public void onActionClicked(SociallyConnectedUserItemView view, SociallyConnectedUserItemView.State state) {
        }

        @Override
        public void onContentClicked(SociallyConnectedUserItemView view, SociallyConnectedUserItemView.State state) {
            SpLog.v(TAG, "onContentClicked()");
            // Content taps open the player profile for the tapped item's userId, launched from
            // this activity.
            PlayerProfileRunner runner = new ScreenRunnerFactory().create(PlayerProfileRunner.class);
            runner.showPlayerProfile(new ScreenParams(state.userId), new ActivityRunner(ProfileFollowedActivity.this));
        }
    };

    private RecyclerView.Adapter mAdapter =
            new RecyclerView.Adapter<SimpleViewHolder<SociallyConnectedUserItemView>>() {
                @Override
                public int getItemCount() {
                    // Null-safe count, so the list is empty until a render supplies users.
                    return (mUsers != null) ? mUsers.size() : 0;
                }

                @Override
                public SimpleViewHolder<SociallyConnectedUserItemView> onCreateViewHolder(ViewGroup parent, int viewType) {
                    // Item views are built in code rather than inflated, and each gets the shared
                    // listener.
                    SociallyConnectedUserItemView view = new SociallyConnectedUserItemView(parent.getContext());
                    view.setListener(mFollowerListener);
                    return new SimpleViewHolder<>(view);
                }

                @Override
                public void onBindViewHolder(SimpleViewHolder<SociallyConnectedUserItemView> holder, int position) {
                    // Positions only exist while mUsers is non-null, because getItemCount reports
                    // zero otherwise.
                    holder.getView().renderState(mUsers.get(position), getImageHandler());
                }

                @Override
                public void onViewRecycled(SimpleViewHolder<SociallyConnectedUserItemView> holder) {
                    // Releases the item's rendered state through the same image handler used when
                    // it was bound.
                    holder.getView().releaseState(getImageHandler());
                }
            };

    @Override
    public void onCreatePresenter(PresenterReqParams requestedParams) {
        // The model is constructed with the presenter, and the presenter then holds that model, so
        // each references the other.
        Presenter presenter = new Presenter(requestedParams);
        presenter.setModel(new Model(presenter, getServiceProvider()));
        setPresenter(presenter);
    }

    @Override
    public void findViews(@NonNull View rootView) {
        // The base class looks up its own views first.
        super.findViews(rootView);
        mLoaderView = rootView.findViewById(R.id.followed_loader);
        mRecyclerView = rootView.findViewById(R.id.followed_recyclerview);
        mToolbarShadowView = rootView.findViewById(R.id.followed_title_shadow);
        mPlaceholderView = rootView.findViewById(R.id.followed_placeholder);
    }

    @Override
    public void onViewStateRenderRequested(ViewState viewState) {
        mLoaderView.setVisibility(viewState.isDataLoading ? View.VISIBLE : View.GONE);
        mPlaceholderView.setVisibility(viewState.showPlaceholder ? View.VISIBLE : View.GONE);


        // The list is copied, so the adapter works on its own list rather than the ViewState's
        // ConstList.
        mUsers = (viewState.users != null) ? new ArrayList<>(viewState.users) : null;
        // A full dataset refresh, because a render may replace the entire list.
        mRecyclerView.getAdapter().notifyDataSetChanged();

        // Scrolling happens after the new data is set, so the stored offset applies to the current
        // items.
        mRecycleViewScrollHandler.scrollTo(viewState.scrollPosition);
    }

    @Override
    public void postConfigureViews(@NonNull View rootView) {
        super.postConfigureViews(rootView);

        // The placeholder content is fixed and rendered once; later renders only change its
        // visibility.
        mPlaceholderView.renderState(createPlaceholderFixedContent(), getImageHandler());

        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimatorNoChange());
        mRecyclerView.setAdapter(mAdapter);

        // The loader uses the plot's primary color only when plot colors are available.
        if (ColorUtils.hasPlotColors(this)) {
            mLoaderView.setProgressColor(ColorUtils.getPlotPrimaryColor(this));
        }
    }

    @Override
    public void configureActions(@NonNull View rootView) {
        super.configureActions(rootView);

        mRecycleViewScrollHandler = new RecycleViewScrollHandler(
                mRecyclerView,
                (recyclerView, scrollPosition) -> {
                    // The toolbar shadow shows only while the list has an offset, and each offset
                    // is passed on to be stored in the model.
                    mToolbarShadowView.setVisibility(scrollPosition.hasOffset() ? View.VISIBLE : View.GONE);
                    getPresenter().registerVerticalScrollOffset(scrollPosition);
                });

        mPlaceholderView.setListener(view -> {
            SpLog.v(TAG, "configureActions(): placeholder button tapped");
            showSocialScreen();
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile_followed;
    }

    //
    // private methods
    //

    private void showSocialScreen() {
        MainRunner runner = new ScreenRunnerFactory().create(MainRunner.class);
        runner.showMain(
                new sp.app.android.screen.main.model.ScreenParams.Builder()
                        .initialPage(PageId.SOCIAL)
                        .build(),
                new ActivityRunner(this) {
                    @Override
                    protected void configureIntent(Intent intent) {
                        super.configureIntent(intent);
                        // CLEAR_TASK combined with NEW_TASK clears the existing task, so the main
                        // screen becomes its new root.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                });
    }

    @NonNull
    private SocialConnectionsPlaceholderView.State createPlaceholderFixedContent() {
        return new SocialConnectionsPlaceholderView.State.Builder()
                .title(PlotTextProvider.getDefault().getText(
                        getResources(),
                        R.string.plot_profile_no_followed_title))
                .description(PlotTextProvider.getDefault().getText(
                        getResources(),
                        R.string.plot_profile_no_followed_msg))
                .avatarUrl("jar:plot.zip!Empty.Profile.Following.Normal.png")
                .actionTitle(getString(R.string.followed_placeholder_confirmation))
                .build();
    }
}
