/*
 * Hosts the group-profile screen. It builds the Presenter with its Model and shows the presenter's
 * items in a RecyclerView through an inline adapter with four view types. The presenter calls back
 * to toggle the loader, to render items at a scroll position, or to open the group statistics
 * screen. The activity sends compare clicks and scroll offsets back to the presenter. Scrolling
 * past the header also switches the toolbar background and shadow, and tapping a member row opens
 * that player's profile.
 */
package sp.app.android.screen.profile_group.view;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import sp.app.android.R;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.mvp.base.DialogListenerRegister;
import sp.app.android.screen.base.RestApiErrorViewActivity;
import sp.app.android.screen.player_profile.PlayerProfileRunner;
import sp.app.android.screen.player_profile.model.ScreenParams;
import sp.app.android.screen.profile_group.ProfileGroupContract;
import sp.app.android.screen.profile_group.model.Item;
import sp.app.android.screen.profile_group.model.Model;
import sp.app.android.screen.profile_group.model.State;
import sp.app.android.screen.profile_group.presenter.Presenter;
import sp.app.android.screen.profile_group_statistics.ProfileGroupStatisticsRunner;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.RecycleViewScrollHandler;
import sp.app.android.util.ScrollPosition;
import sp.app.android.util.StringUtils;
import sp.app.android.view.AppProgressBar;
import sp.app.android.view.AvatarWithCircleImageView;
import sp.app.android.view.ButtonWithProgress;
import sp.app.android.view.EmptyRowView;
import sp.app.android.view.MultiViewHolder;
import sp.app.android.view.SeparatorView;
import sp.app.android.view.ToolbarWithButtonAndTitle;
import sp.app.android.view.UserItemView;
import sp.log.android.SpLog;
import sp.screenrunner.android.ScreenRunnerFactory;
import sp.screenrunner.android.runner.ActivityRunner;

public class ProfileGroupActivity
        extends RestApiErrorViewActivity<ProfileGroupContract.View, State, ProfileGroupContract.Model, ProfileGroupContract.Presenter>
        implements ProfileGroupContract.View {

    /**
     * Holds the last rendered list. It is null until the first render, and while it is null the
     * adapter reports zero items.
     */
    private List<Item> mItemsGroupDetails;
    private AppProgressBar mAppProgressBar;
    private RecyclerView mRecyclerView;
    private ToolbarWithButtonAndTitle mToolbar;
    private View mToolbarShadow;
    private ButtonWithProgress mCompareBtn;
    private RecycleViewScrollHandler mRecycleViewScrollHandler;

    @Override
    public void onCreatePresenter(PresenterReqParams requestedParams) {
        final Presenter presenter = new Presenter(requestedParams);
        // The model gets the presenter as its callback target; it is attached before the presenter
        // is handed to the base activity.
        presenter.setModel(new Model(presenter, getServiceProvider()));
        setPresenter(presenter);
    }

    @Override
    public void findViews(@NonNull View rootView) {
        super.findViews(rootView);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.profile_group_rv);
        mToolbarShadow = rootView.findViewById(R.id.profile_group_shadow);
        mToolbar = (ToolbarWithButtonAndTitle) rootView.findViewById(R.id.profile_group_toolbar);
        mCompareBtn = (ButtonWithProgress) rootView.findViewById(R.id.profile_group_compare_btn);
        mAppProgressBar = (AppProgressBar) rootView.findViewById(R.id.profile_group_loader);
    }

    private void configureCompareButton() {
        // The compare button shows only for a user who is assigned to the group and is not a
        // ghost. Because this runs on every render, the check follows the latest model state.
        mCompareBtn.setVisibility(getPresenter().isUserAssignedToGroup() && !getPresenter().isUserAGhost() ? View.VISIBLE : View.GONE);
        mToolbarShadow.setVisibility(View.GONE);
    }

    @Override
    public void postConfigureViews(@NonNull View rootView) {
        super.postConfigureViews(rootView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // mAdapter is a field initializer, so it already exists when this runs.
        mRecyclerView.setAdapter(mAdapter);

        // When plot colors are defined, they replace the default colors of the loader and the
        // compare button.
        if (ColorUtils.hasPlotColors(this)) {
            mAppProgressBar.setProgressColor(ColorUtils.getPlotPrimaryColor(this));
            mCompareBtn.setTextColor(ColorUtils.getPlotPrimaryTextColor(this));
            ColorUtils.setBackgroundColor(mCompareBtn, ColorUtils.getPlotPrimaryColor(this));
        }
    }

    @Override
    public void configureActions(@NonNull View rootView) {
        super.configureActions(rootView);
        mCompareBtn.setOnClickListener(view -> getPresenter().requestGroupCompare());
        // Scroll offsets go to the presenter, which stores them in the model so that the next
        // render restores them ahead of the current-user row. onGroupProfileDataRenderRequested
        // scrolls through this handler, so it has to exist before the first render.
        mRecycleViewScrollHandler = new RecycleViewScrollHandler(mRecyclerView,
                (recyclerView, scrollPosition) -> {
                    getPresenter().registerVerticalOffset(scrollPosition);
                });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The cast relies on the LinearLayoutManager installed in postConfigureViews.
                int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .findFirstCompletelyVisibleItemPosition();
                // Position 0 is the header. While the header is fully visible the toolbar uses
                // bg_1 with no shadow. Once it scrolls off and the first fully visible item is 1
                // or more, the toolbar turns white and the shadow shows. A result of -1, when no
                // item is fully visible, also takes the else branch.
                if (firstVisibleItem > 0) {
                    mToolbarShadow.setVisibility(View.VISIBLE);
                    mToolbar.setBackgroundColor(ContextCompat.getColor(ProfileGroupActivity.this, R.color.white));
                } else {
                    mToolbarShadow.setVisibility(View.GONE);
                    mToolbar.setBackgroundColor(ContextCompat.getColor(ProfileGroupActivity.this, R.color.bg_1));
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile_group;
    }

    @Override
    public void onDialogListenerRegister(@NonNull DialogListenerRegister register) {
        super.onDialogListenerRegister(register);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = true;
        // The toolbar home/up button acts as back; every other item goes to the base class.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onGroupProfileDataLoadingStateChanged(boolean isLoading) {
        mAppProgressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRequestGroupCompareActivity(String id, String name) {
        final ProfileGroupStatisticsRunner runner = new ScreenRunnerFactory().create(ProfileGroupStatisticsRunner.class);
        runner.showProfileGroupStatistics(id, name, new ActivityRunner(this));
    }

    @Override
    public void onGroupProfileDataRenderRequested(List<Item> items, ScrollPosition scrollPosition) {
        // The list is kept by reference, and the adapter reads it on every count, type and bind
        // call.
        mItemsGroupDetails = items;
        configureCompareButton();
        // The whole list is refreshed before the scroll, so the target position exists when the
        // scroll is applied.
        mAdapter.notifyDataSetChanged();
        mRecycleViewScrollHandler.scrollTo(scrollPosition);
    }

    private void showUserDetails(String userId) {
        SpLog.v(TAG, "showUserDetails(): userId[%s]", userId);
        final PlayerProfileRunner runner = new ScreenRunnerFactory().create(PlayerProfileRunner.class);
        runner.showPlayerProfile(new ScreenParams(userId), new ActivityRunner(this));
    }

    /**
     * View types equal Item.type: 0 is a separator, 1 a member row, 2 the group header and 3 the
     * trailing empty row. Any other type throws in onCreateViewHolder.
     */
    private RecyclerView.Adapter mAdapter = new RecyclerView.Adapter<MultiViewHolder>() {

        @Override
        public int getItemViewType(int position) {
            return mItemsGroupDetails.get(position).type;
        }

        @Override
        public int getItemCount() {
            return mItemsGroupDetails != null ? mItemsGroupDetails.size() : 0;
        }

        @Override
        public MultiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MultiViewHolder holder;
            switch (viewType) {
                case 0:
                    holder = new MultiViewHolder(new SeparatorView(parent.getContext()));
                    break;
                case 1:
                    holder = new MultiViewHolder(new UserItemView(parent.getContext()));
                    break;
                case 2:
                    // Inflating without a parent drops the root's layout params; onBindSectionView
                    // sets match-parent width, wrap-content height and horizontal centering on the
                    // inner main layout on every bind.
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_profile_group_header, null);
                    holder = new MultiViewHolder(view);
                    break;
                case 3:
                    holder = new MultiViewHolder(new EmptyRowView(parent.getContext()));
                    break;
                default:
                    throw new IllegalArgumentException("not supported");
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(MultiViewHolder holder, int position) {
            // Only member and header rows carry data; separator and empty rows need no binding.
            switch (holder.getItemViewType()) {
                case 1:
                    onBindUserView(mItemsGroupDetails.get(position).userState, (UserItemView) holder.getItemView());
                    break;
                case 2:
                    onBindSectionView(mItemsGroupDetails.get(position), (View)holder.getItemView());
                    break;
                default:
                    // no-op
                    break;
            }
        }

        @Override
        public void onViewRecycled(MultiViewHolder holder) {
            super.onViewRecycled(holder);
            // Only member rows start avatar loads, so only they need clearing when recycled, which
            // stops a stale image from landing on a reused view.
            switch (holder.getItemViewType()) {
                case 1:
                    onUnbindUserView((UserItemView) holder.getItemView());
                    break;
                default:
                    // no-op
            }
        }

        private void onBindSectionView(Item item, View itemView) {
            LinearLayout mainLayout = (LinearLayout) itemView.findViewById(R.id.view_profile_group_header_main_layout);
            LinearLayout.LayoutParams attributLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            attributLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            mainLayout.setLayoutParams(attributLayoutParams);

            TextView groupTitle = (TextView) itemView.findViewById(R.id.group_profile_header_name);
            TextView groupExperience = (TextView) itemView.findViewById(R.id.group_profile_header_exp);
            AvatarWithCircleImageView mGroupProfileImage = (AvatarWithCircleImageView) itemView.findViewById(R.id.group_profile_header_avatar);

            groupTitle.setText(item.section);
            // The header experience is formatted into the group_profile_experience string
            // resource.
            groupExperience.setText(String.format(getString(R.string.group_profile_experience), item.experience));
            // An empty image URL shows the default avatar instead of starting a load.
            if (StringUtils.isEmpty(item.groupImageUrl)) {
                mGroupProfileImage.setDefaultAvatar();
            } else {
                getImageHandler().get().asBitmap().load(item.groupImageUrl).into(mGroupProfileImage.getAvatarTarget());
            }
            // The extra image always loads the current user's avatar, while showUserAvatar depends
            // on whether that user is assigned to the group.
            mGroupProfileImage.showUserAvatar(getPresenter().isUserAssignedToGroup());
            getImageHandler().get().asBitmap().load(getPresenter().getCurrentBasicUserProfile().getAvatarUrl()).into(mGroupProfileImage.getExtraImageTarget());
        }

        private void onBindUserView(UserItemView.UserState userState, UserItemView itemView) {
            itemView.renderState(userState);
            getImageHandler().get().asBitmap().load(userState.avatarUrl)
                    .apply(RequestOptions.centerCropTransform())
                    .into(itemView.getAvatarTarget());

            // The listener is replaced on every bind and captures this row's state, so a recycled
            // view opens the profile of the member it now shows.
            itemView.setOnClickListener(v -> {
                SpLog.v(TAG, "onBindUserView(): on item clicked");
                showUserDetails(userState.userId);
            });
        }

        private void onUnbindUserView(UserItemView itemView) {
            // Clearing the avatar target with the image handler releases the load started in
            // onBindUserView.
            getImageHandler().get().clear(itemView.getAvatarTarget());
        }
    };
}
