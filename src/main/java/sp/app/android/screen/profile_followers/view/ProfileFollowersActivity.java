/*
 * Shows a scrollable list of users with a loader and an empty-state placeholder, all driven by
 * view states that the presenter pushes through onViewStateRenderRequested. Each render replaces
 * the adapter's backing list with a copy of the state's users. onUserStateUpdateRequested swaps a
 * single row in place. Row taps go two ways: the action button goes to the presenter's
 * toggleState, and the content opens that user's player profile. Scroll changes toggle the toolbar
 * shadow and are reported to the presenter. Rendering relies on the scroll handler built in
 * configureActions, so views must be found and actions configured before the first render.
 */
package sp.app.android.screen.profile_followers.view;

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
import sp.app.android.screen.profile_followers.ProfileFollowersContract;
import sp.app.android.screen.profile_followers.model.Model;
import sp.app.android.screen.profile_followers.model.State;
import sp.app.android.screen.profile_followers.model.ViewState;
import sp.app.android.screen.profile_followers.presenter.Presenter;
import sp.app.android.util.CollectionUtils;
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

public class ProfileFollowersActivity
        extends RestApiErrorViewActivity<
                ProfileFollowersContract.View,
                State,
                ProfileFollowersContract.Model,
                ProfileFollowersContract.Presenter>
        implements ProfileFollowersContract.View {

    private AppProgressBar mLoaderView;
    private RecyclerView mRecyclerView;
    private View mToolbarShadowView;
    private SocialConnectionsPlaceholderView mPlaceholderView;

    /**
     * Backing list read directly by the adapter. It holds a copy of the latest view state's users,
     * or null, which the adapter shows as zero rows.
     */
    private ArrayList<SociallyConnectedUserItemView.State> mUsers;

    /**
     * Created in configureActions and used by onViewStateRenderRequested to restore the scroll
     * position, so it must exist before any render.
     */
    private RecycleViewScrollHandler mRecycleViewScrollHandler;
    /**
     * One listener shared by every row view the adapter creates. Each callback receives the row's
     * own state, so no position lookup is needed.
     */
    private SociallyConnectedUserItemView.Listener mFollowerListener =
            new SociallyConnectedUserItemView.Listener() {

        @Override
        public void onActionClicked(
                SociallyConnectedUserItemView view,
                SociallyConnectedUserItemView.State state) {
            SpLog.v(TAG, "onActionClicked()");
            // The row is not changed here. The presenter gets the row's state and decides what to
            // do with it.
            getPresenter().toggleState(state);
        }

        @Override
        public void onContentClicked(
                SociallyConnectedUserItemView view,
                SociallyConnectedUserItemView.State state) {
            SpLog.v(TAG, "onContentClicked()");

            // A new runner is made on each tap. It opens the tapped user's profile, keyed by
            // userId, with this activity as the launcher.
            PlayerProfileRunner runner = new ScreenRunnerFactory()
                    .create(PlayerProfileRunner.class);
            runner.showPlayerProfile(
                    new ScreenParams(state.userId),
                    new ActivityRunner(ProfileFollowersActivity.this));
        }
    };

    /**
     * Reads mUsers on every call, so each change to mUsers must be followed by a notify call on
     * this adapter.
     */
    private RecyclerView.Adapter mAdapter =
            new RecyclerView.Adapter<SimpleViewHolder<SociallyConnectedUserItemView>>() {
                @Override
                public int getItemCount() {
                    return mUsers != null ? mUsers.size() : 0;
                }

                @Override
                public SimpleViewHolder<SociallyConnectedUserItemView> onCreateViewHolder(
                        ViewGroup parent,
                        int viewType) {
                    // There is only one view type, and each holder wraps a fresh item view wired
                    // to the shared listener.
                    SociallyConnectedUserItemView view =
                            new SociallyConnectedUserItemView(parent.getContext());
                    view.setListener(mFollowerListener);
                    return new SimpleViewHolder<>(view);
                }

                @Override
                public void onBindViewHolder(
                        SimpleViewHolder<SociallyConnectedUserItemView> holder,
                        int position) {
                    holder.getView().renderState(
                            mUsers.get(position),
                            getImageHandler());
                }

                @Override
                public void onViewRecycled(
                        SimpleViewHolder<SociallyConnectedUserItemView> holder) {
                    // Pairs with renderState in onBindViewHolder. A recycled view releases its
                    // state through the same image handler before it is bound to another position.
                    holder.getView().releaseState(getImageHandler());
                }
            };

    @Override
    public void onCreatePresenter(PresenterReqParams requestedParams) {
        // The model is built with the presenter, so the presenter must exist first. Only then is
        // the model attached and the presenter installed.
        final Presenter presenter = new Presenter(requestedParams);
        presenter.setModel(new Model(presenter, getServiceProvider()));

        setPresenter(presenter);
    }

    @Override
    public void findViews(@NonNull View rootView) {
        super.findViews(rootView);
        mLoaderView = (AppProgressBar) rootView.findViewById(R.id.followers_loader);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.followers_recyclerview);
        mToolbarShadowView = rootView.findViewById(R.id.followers_title_shadow);
        mPlaceholderView = (SocialConnectionsPlaceholderView) rootView
                .findViewById(R.id.followers_placeholder);
    }

    @Override
    public void onViewStateRenderRequested(ViewState viewState) {
        // Loader and placeholder are driven by separate flags, so both, either or neither can be
        // visible.
        mLoaderView.setVisibility(viewState.isDataLoading ? View.VISIBLE : View.GONE);
        mPlaceholderView.setVisibility(viewState.showPlaceholder ? View.VISIBLE : View.GONE);

        // The list is copied so that row swaps in onUserStateUpdateRequested do not alter the view
        // state's list. Null stays null and shows no rows.
        mUsers = viewState.users != null
                ? new ArrayList<>(viewState.users)
                : null;

        // The whole list was replaced, so a full refresh is used. Scrolling comes after it so the
        // target position refers to the new data.
        mRecyclerView.getAdapter().notifyDataSetChanged();
        mRecycleViewScrollHandler.scrollTo(viewState.scrollPosition);
    }

    @Override
    public void onUserStateUpdateRequested(SociallyConnectedUserItemView.State userState) {
        // Looks for the first row whose userId equals the update's userId. A null result means the
        // user is not listed, and the update is then dropped.
        Integer index = CollectionUtils.indexOfFirst(mUsers,
                (element) -> element.userId.equals(userState.userId));

        if (index != null) {
            // intValue() selects remove(int); a boxed Integer would call remove(Object) and match
            // by equality instead. Example: for rows [A, B, C] and an update for B, the index is
            // 1, remove gives [A, C], and add at 1 gives [A, B', C]. Then only row 1 is rebound.
            mUsers.remove(index.intValue());
            mUsers.add(index, userState);
            mAdapter.notifyItemChanged(index);
        }
    }

    @Override
    public void postConfigureViews(@NonNull View rootView) {
        super.postConfigureViews(rootView);
        // Placeholder content is fixed, so it is rendered once here. Later renders only change its
        // visibility.
        mPlaceholderView.renderState(createPlaceholderFixedContent(), getImageHandler());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimatorNoChange());
        // The adapter is attached after the layout manager, decoration and animator are set up.
        mRecyclerView.setAdapter(mAdapter);

        // The loader is tinted only when plot colors exist; otherwise it keeps its default color.
        if (ColorUtils.hasPlotColors(this)) {
            mLoaderView.setProgressColor(ColorUtils.getPlotPrimaryColor(this));
        }
    }

    @Override
    public void configureActions(@NonNull View rootView) {
        super.configureActions(rootView);
        mRecycleViewScrollHandler = new RecycleViewScrollHandler(mRecyclerView,
                (recyclerView, scrollPosition) -> {
                    // The shadow shows whenever the list is scrolled away from its top. Every
                    // scroll position is also passed to the presenter.
                    mToolbarShadowView.setVisibility(
                            scrollPosition.hasOffset() ? View.VISIBLE : View.GONE);
                    getPresenter().registerVerticalScrollOffset(scrollPosition);
                });

        // The placeholder's action button leaves this screen for the main screen's missions page.
        mPlaceholderView.setListener(view -> {
            SpLog.v(TAG, "configureActions(): placeholder button tapped");
            showMissionsScreen();
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {

            // The toolbar's home (up) arrow behaves like the back button and reports the item as
            // handled.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;

            default:
                // Every other menu item is left to the base activity.
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile_followers;
    }

    /**
     * Opens the main screen on its missions page. CLEAR_TASK together with NEW_TASK clears the
     * current task, including this activity, and starts the main screen in a fresh one.
     */
    private void showMissionsScreen() {
        MainRunner mainRunner = new ScreenRunnerFactory().create(MainRunner.class);
        mainRunner.showMain(
                new sp.app.android.screen.main.model.ScreenParams.Builder()
                        .initialPage(PageId.MISSIONS)
                        .build(),
                new ActivityRunner(this) {
                    @Override
                    protected void configureIntent(Intent intent) {
                        super.configureIntent(intent);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                });
    }

    /**
     * Builds the fixed empty-state content. Title and description come through PlotTextProvider,
     * and the button label comes from plain string resources.
     */
    private SocialConnectionsPlaceholderView.State createPlaceholderFixedContent() {
        return new SocialConnectionsPlaceholderView.State.Builder()
                .title(PlotTextProvider.getDefault()
                        .getText(getResources(), R.string.plot_profile_no_followers_title))
                .description(PlotTextProvider.getDefault()
                        .getText(getResources(), R.string.plot_profile_no_followers_msg))
                .avatarUrl(
                        "jar:plot.zip!Empty.Profile.Followers.Normal.png")
                .actionTitle(getString(R.string.followers_placeholder_confirmation))
                .build();
    }
}
