/*
 * Renders the ghost profile screen for the presenter. It shows a header whose menu forwards
 * actions to the presenter, a full-screen loader, and a RecyclerView whose rows are rebuilt from
 * each ViewState into a flat Item list. onViewStateRenderRequested replaces the rows, notifies the
 * adapter and restores the scroll position. Scroll changes are reported back to the presenter, so
 * the model keeps the offset across rebuilds. Team choice goes through an AlertDialog whose pick
 * or cancel is forwarded to the presenter. Navigation requests open other screens through runners,
 * and login and main restart clear the task.
 */
package sp.app.android.screen.profile_ghost.view;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import sp.app.android.R;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.about.AboutRunner;
import sp.app.android.screen.base.RestApiErrorViewFragment;
import sp.app.android.screen.login.LoginRunner;
import sp.app.android.screen.main.MainRunner;
import sp.app.android.screen.main.model.PageId;
import sp.app.android.screen.player_profile.PlayerProfileRunner;
import sp.app.android.screen.player_profile.model.ScreenParams;
import sp.app.android.screen.profile_edit.ProfileEditRunner;
import sp.app.android.screen.profile_ghost.ProfileGhostContract;
import sp.app.android.screen.profile_ghost.model.Model;
import sp.app.android.screen.profile_ghost.model.State;
import sp.app.android.screen.profile_ghost.model.ViewState;
import sp.app.android.screen.profile_ghost.presenter.Presenter;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.IntentUtils;
import sp.app.android.util.ProfileMenuHandler;
import sp.app.android.util.RecycleViewScrollHandler;
import sp.app.android.util.TextUtils;
import sp.app.android.view.AppProgressBar;
import sp.app.android.view.GhostHeaderView;
import sp.app.android.view.MultiViewHolder;
import sp.app.android.view.ProfileMenuView;
import sp.app.android.view.SeparatorView;
import sp.log.android.SpLog;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.SubordinateProfile;
import sp.rest.android.model.SubordinatesTeam;
import sp.screenrunner.android.ScreenRunnerFactory;
import sp.screenrunner.android.runner.ActivityRunner;

public class ProfileGhostFragment
        extends RestApiErrorViewFragment<ProfileGhostContract.View, State, ProfileGhostContract.Model, ProfileGhostContract.Presenter>
        implements ProfileGhostContract.View
{

    private GhostHeaderView mGhostHeaderView;
    private RecyclerView mRecyclerView;
    private AppProgressBar mLoaderView;

    private RecycleViewScrollHandler mRecyclerViewScrollHandler;

    /**
     * Set by onHeaderStateRenderRequested and read when the header menu button is pressed, so the
     * menu reflects the latest header render.
     */
    private ConstList<ProfileMenuView.Item> mMenuItems;

    /**
     * Null until the first view state is rendered. getItemCount treats null as an empty list.
     */
    private List<Item> mItems;

    // view.listeners

    private GhostHeaderView.Listener mHeaderListener = (headerView, button) -> {
        // A new handler is built on every tap and shows the menu items last sent by the presenter.
        ProfileMenuHandler profileMenuManager = new ProfileMenuHandler();
        profileMenuManager.show(mMenuItems, button, new ProfileMenuView.Listener() {
            @Override
            public void onSwitchToGhostClicked() {
                // empty operation
            }

            @Override
            public void onSwitchToPlayerClicked() {
                SpLog.v(TAG, "onSwitchToPlayerClicked()");
                getPresenter().switchToPlayer();
            }

            @Override
            public void onProfileEditionClicked() {
                SpLog.v(TAG, "onProfileEditionClicked()");
                getPresenter().showEditProfile();
            }

            @Override
            public void onApplicationAboutClicked() {
                SpLog.v(TAG, "onApplicationAboutClicked()");
                getPresenter().showAbout();
            }

            @Override
            public void onContactClicked() {
                SpLog.v(TAG, "onContactClicked()");
                // Contact is handled here directly and does not go through the presenter.
                IntentUtils.sendEmail(getActivity(), IntentUtils.CONTACT_EMAIL, IntentUtils.CONTACT_SUBJECT, "");
            }

            @Override
            public void onLogoutClicked() {
                SpLog.v(TAG, "onLogoutClicked()");
                getPresenter().showLogin();
            }
        });
    };

    // adapter

    private RecyclerView.Adapter<MultiViewHolder> mAdapter = new RecyclerView.Adapter<MultiViewHolder>() {
        @Override
        public int getItemViewType(int position) {
            // The Item type code is the view type, so onCreateViewHolder below switches on the
            // same constants.
            return ProfileGhostFragment.this.mItems.get(position).type;
        }

        @Override
        public MultiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MultiViewHolder holder;

            switch(viewType) {
                case Item.TYPE_SEPARATOR:
                    holder = new MultiViewHolder(new SeparatorView(parent.getContext()));
                    break;

                case Item.TYPE_PROFILES_SECTION:
                    View sectionView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.holder_ghost_profile_profiles_section, parent, false);
                    holder = new MultiViewHolder(sectionView);
                    break;

                case Item.TYPE_PROFILE:
                    SubordinateUserItemView userView = new SubordinateUserItemView(parent.getContext());
                    holder = new MultiViewHolder(userView);
                    break;

                case Item.TYPE_TEAM_SELECTION:
                    TeamSelectionView teamSelectionView = new TeamSelectionView(parent.getContext());
                    teamSelectionView.setListener(view -> {
                        SpLog.v(TAG, "onCreateViewHolder(): team selection clicked");
                        getPresenter().requestTeamChange();
                    });
                    holder = new MultiViewHolder(teamSelectionView);
                    break;

                case Item.TYPE_TEAM_CHANGING_PROGRESS:
                    View progressView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.holder_ghost_profile_team_changing_progress, parent, false);

                    // The progress row gets the same plot color tint as the full-screen loader in
                    // postConfigureViews.
                    if(ColorUtils.hasPlotColors(getContext())) {
                        AppProgressBar progressBar = (AppProgressBar) progressView.findViewById(R.id.progress);
                        progressBar.setProgressColor(ColorUtils.getPlotPrimaryColor(getContext()));
                    }

                    holder = new MultiViewHolder(progressView);
                    break;

                default:
                    // Any type code not listed above throws, so a new Item type needs a case here.
                    throw new IllegalArgumentException("not supported");
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(MultiViewHolder holder, int position) {
            // Separator, section and progress rows carry no data, so only profile and team rows
            // are bound.
            switch(holder.getItemViewType()) {
                case Item.TYPE_PROFILE:
                    onBindProfile(ProfileGhostFragment.this.mItems.get(position).profile, (SubordinateUserItemView) holder.getItemView());
                    break;

                case Item.TYPE_TEAM_SELECTION:
                    onBindTeamSelection(ProfileGhostFragment.this.mItems.get(position).team, (TeamSelectionView) holder.getItemView());
                    break;
            }
        }

        @Override
        public void onViewRecycled(MultiViewHolder holder) {
            switch(holder.getItemViewType()) {
                case Item.TYPE_PROFILE:
                    // Releases what renderState set up with the same image handler before the view
                    // is reused for another profile.
                    onUnbindProfile((SubordinateUserItemView) holder.getItemView());
                    break;
                case Item.TYPE_TEAM_SELECTION:
                    onUnbindTeamSelection((TeamSelectionView) holder.getItemView());
                    break;
            }
        }

        private void onBindTeamSelection(SubordinatesTeam team, TeamSelectionView view) {
            // The team name is formatted into a resource string and rendered as HTML.
            final String html = getResources().getString(R.string.ghost_team_selection_info_more_teams, team.getName());
            view.setTeamInfo(TextUtils.fromHtml(html));
        }

        private void onBindProfile(SubordinateProfile user, SubordinateUserItemView view) {
            view.renderState(user, getImageHandler());
            // The listener is replaced on every bind so a recycled view opens the profile it
            // currently shows, looked up by the user's id.
            view.setOnClickListener((v) -> {
                SpLog.v(TAG, "onBindProfile(): profile clicked");

                PlayerProfileRunner profileRunner = new ScreenRunnerFactory().create(PlayerProfileRunner.class);
                profileRunner.showPlayerProfile(new ScreenParams(user.getId()), new ActivityRunner(ProfileGhostFragment.this));
            });
        }

        private void onUnbindTeamSelection(TeamSelectionView itemView) {
            // empty operation
        }

        private void onUnbindProfile(SubordinateUserItemView itemView) {
            itemView.releaseState(getImageHandler());
        }

        @Override
        public int getItemCount() {
            return ProfileGhostFragment.this.mItems != null ? ProfileGhostFragment.this.mItems.size() : 0;
        }
    };

    // presenter & view

    @Override
    public void onCreatePresenter(PresenterReqParams requestedParams) {
        Presenter presenter = new Presenter(requestedParams);
        // The model is given the presenter, which receives the load-finish callbacks that drive
        // the loading chain.
        presenter.setModel(new Model(presenter, getServiceProvider()));
        setPresenter(presenter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profile_ghost;
    }

    @Override
    public void findViews(@NonNull View rootView) {
        super.findViews(rootView);

        mGhostHeaderView = (GhostHeaderView) rootView.findViewById(R.id.profile_ghost_toolbar);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.profile_ghost_recyclerview);
        mLoaderView = (AppProgressBar) rootView.findViewById(R.id.profile_ghost_loader);
    }

    @Override
    public void postConfigureViews(@NonNull View rootView) {
        super.postConfigureViews(rootView);

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        if(ColorUtils.hasPlotColors(getContext())) {
            mLoaderView.setProgressColor(ColorUtils.getPlotPrimaryColor(getContext()));
        }
    }

    @Override
    public void configureActions(@NonNull View rootView) {
        super.configureActions(rootView);

        mGhostHeaderView.setListener(mHeaderListener);
        // onViewStateRenderRequested calls scrollTo on this handler, so it must exist before the
        // first view state is rendered.
        mRecyclerViewScrollHandler = new RecycleViewScrollHandler(mRecyclerView, (recyclerView, scrollPosition) -> {
            getPresenter().registerVerticalOffset(scrollPosition);
        });
    }

    // ProfileGhostContract.View

    @Override
    public void onHeaderStateRenderRequested(GhostHeaderView.State viewState, ConstList<ProfileMenuView.Item> menuItems) {
        mMenuItems = menuItems;
        mGhostHeaderView.renderState(viewState, getImageHandler());
    }

    @Override
    public void onViewStateRenderRequested(ViewState viewState) {
        // Only the loading state shows the full-screen loader. The team-changing state shows its
        // progress inside the list instead.
        mLoaderView.setVisibility(viewState.isDataLoading ? View.VISIBLE : View.GONE);

        mItems = createItems(viewState);
        // The whole list is rebuilt on each render, so any view state replaces every row.
        mAdapter.notifyDataSetChanged();

        // Restoring the offset the model registered keeps the position after the rebuild or after
        // the view is recreated.
        mRecyclerViewScrollHandler.scrollTo(viewState.scrollPosition);
    }

    @Override
    public void onTeamSelectionRequested(ConstList<SubordinatesTeam> teams, SubordinatesTeam selectedTeam) {
        SpLog.v(TAG, "onTeamSelectionRequested()");

        // The names array is index-aligned with teams, so the dialog's which index maps straight
        // back to teams.get(which).
        final int TEAMS = teams.size();

        // create values
        String[] values = new String[TEAMS];

        for(int teamIdx = 0; teamIdx < TEAMS; ++teamIdx) {
            values[teamIdx] = teams.get(teamIdx).getName();
        }

        // show dialog
        AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme)
                .setTitle(R.string.ghost_team_selection_select)
                .setCancelable(true)
                .setOnCancelListener(sender -> {
                    SpLog.v(TAG, "onTeamSelectionRequested(): canceled");
                    getPresenter().teamSelectionCanceled();
                })
                .setItems(values, (sender, which) -> {
                    SpLog.v(TAG, "onTeamSelectionRequested(): selected[%s]", values[which]);
                    getPresenter().teamSelected(teams.get(which));
                }).create();

        // configure dialog's list view
        Resources resources = getResources();
        // The list view only exists after create(), which is why styling happens between create
        // and show.
        ListView listView = dialog.getListView();
        listView.setDivider(new ColorDrawable(resources.getColor(R.color.black_12)));
        listView.setDividerHeight(resources.getDimensionPixelSize(R.dimen.separator));
        listView.setFooterDividersEnabled(false);
        listView.setOverscrollFooter(new ColorDrawable(Color.TRANSPARENT));

        // finally show dialog
        dialog.show();
    }

    @Override
    public void onEditProfileShowRequested() {
        SpLog.v(TAG, "onEditProfileShowRequested()");

        ProfileEditRunner profileEditRunner = new ScreenRunnerFactory().create(ProfileEditRunner.class);
        profileEditRunner.showProfileEdit(new ActivityRunner(this));
    }

    @Override
    public void onLoginShowRequested() {
        SpLog.v(TAG, "onLoginShowRequested()");

        LoginRunner loginRunner = new ScreenRunnerFactory().create(LoginRunner.class);
        loginRunner.showLogin(new ActivityRunner(this) {
            @Override
            protected void configureIntent(Intent intent) {
                super.configureIntent(intent);
                // NEW_TASK with CLEAR_TASK discards the existing back stack, so after logout the
                // user cannot return to this screen with back.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
        });
    }

    @Override
    public void onAboutShowRequested() {
        SpLog.v(TAG, "onAboutShowRequested()");

        AboutRunner aboutRunner = new ScreenRunnerFactory().create(AboutRunner.class);
        aboutRunner.showAbout(new ActivityRunner(this));
    }

    @Override
    public void onMainScreenRestartRequested(PageId initialPage) {
        SpLog.v(TAG, "onMainScreenRestartRequested()");

        final MainRunner mainRunner = new ScreenRunnerFactory().create(MainRunner.class);
        mainRunner.showMain(
                new sp.app.android.screen.main.model.ScreenParams.Builder().initialPage(initialPage).build(),
                new ActivityRunner(ProfileGhostFragment.this) {
                    @Override
                    protected void configureIntent(Intent intent) {
                        super.configureIntent(intent);
                        // The task is cleared so the main screen restarts fresh with the roles
                        // just set, starting on the given page.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }
                }
        );
    }

    // other

    private List<Item> createItems(ViewState viewState) {
        // Rows are built in this order: a team selection row when there are many teams, then
        // either a section plus a progress row while the team changes, or a section followed by a
        // profile and separator pair per profile. For example, two teams and three profiles give 1
        // + 1 + 6 = 8 rows. Null profiles, as while loading, add nothing after the selection row.
        List<Item> result = new ArrayList<>();

        if(viewState.hasManyTeams) {
            result.add(Item.getTeamSelection(viewState.selectedTeam));
        }

        if(viewState.isTeamChanging) {
            result.add(Item.getProfilesSection());
            result.add(Item.getTeamChangingProgress());
        } else if(viewState.profiles != null) {
            result.add(Item.getProfilesSection());

            for(SubordinateProfile item : viewState.profiles) {
                result.add(Item.getSubordinateProfile(item));
                result.add(Item.getSeparator());
            }
        }

        return result;
    }
}
