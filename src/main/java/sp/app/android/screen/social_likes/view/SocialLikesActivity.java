/*
 * Shows the likes as a vertical list of profile rows and reacts to taps and scrolling. The
 * activity builds its presenter with a model whose listener is that same presenter. Data arrives
 * through onViewStateRenderRequested, which replaces the adapter's list, refreshes it and applies
 * the scroll position. Each scroll event toggles the toolbar shadow and reports the position to
 * the presenter, so it ends up in the saved state. Tapping a row opens that player's profile,
 * unless the row is the current user.
 */
package sp.app.android.screen.social_likes.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Objects;

import sp.app.android.R;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorViewActivity;
import sp.app.android.screen.player_profile.PlayerProfileRunner;
import sp.app.android.screen.player_profile.model.ScreenParams;
import sp.app.android.screen.social_likes.SocialLikesContract;
import sp.app.android.screen.social_likes.model.Model;
import sp.app.android.screen.social_likes.model.State;
import sp.app.android.screen.social_likes.presenter.Presenter;
import sp.app.android.screen.social_search_players.view.SocialSearchProfileView;
import sp.app.android.util.DefaultItemAnimatorNoChange;
import sp.app.android.util.RecycleViewScrollHandler;
import sp.app.android.util.ScrollPosition;
import sp.app.android.view.SimpleViewHolder;
import sp.rest.android.model.BasicProfile;
import sp.screenrunner.android.ScreenRunnerFactory;
import sp.screenrunner.android.runner.ActivityRunner;

public class SocialLikesActivity
        extends RestApiErrorViewActivity<SocialLikesContract.View, State, SocialLikesContract.Model, SocialLikesContract.Presenter>
        implements SocialLikesContract.View {

    /**
     * Created in configureActions; onViewStateRenderRequested uses it to apply the offset.
     */
    private RecycleViewScrollHandler mRecycleViewScrollHandler;

    private RecyclerView mRecyclerView;
    private View mToolbarShadowView;

    /** Local data holder, which related with the RecyclerView's adapter **/
    private List<BasicProfile> mUsers;


    // Opens the selected profile, unless it is the current user's own
    private SocialSearchProfileView.OnSocialSearchProfileListener mOnSocialSearchProfileListener =
            profileId -> {
                // Objects.equals compares the tapped id with the current user id and accepts
                // nulls, so a tap on your own row does nothing.
                if (!Objects.equals(
                        profileId,
                        getPresenter()
                                .getUserDataStorage()
                                .getCurrentUserId())) {
                    PlayerProfileRunner profileScreenRunner = new ScreenRunnerFactory()
                            .create(PlayerProfileRunner.class);
                    profileScreenRunner.showPlayerProfile(
                            new ScreenParams(profileId),
                            new ActivityRunner(this));
                }
            };


    private RecyclerView.Adapter mAdapter = new RecyclerView.Adapter<SimpleViewHolder<SocialSearchProfileView>>() {

        @Override
        public int getItemCount() {
            // Before the first render mUsers is null, so the list reports zero rows instead of
            // throwing.
            return mUsers != null ?
                    mUsers.size() :
                    0;
        }

        @Override
        public SimpleViewHolder<SocialSearchProfileView> onCreateViewHolder(ViewGroup parent, int viewType) {
            SocialSearchProfileView view = new SocialSearchProfileView(parent.getContext());
            // Each new row gets the shared listener, so all rows go through the same self-check
            // before navigating.
            view.setOnSocialSearchProfileListener(mOnSocialSearchProfileListener);
            return new SimpleViewHolder<>(view);
        }

        @Override
        public void onBindViewHolder(SimpleViewHolder<SocialSearchProfileView> holder, int position) {
            // Called only for positions below getItemCount, which means mUsers is non-null
            // whenever this runs.
            holder.getView().renderState(mUsers.get(position), getImageHandler());
        }

        @Override
        public void onViewRecycled(SimpleViewHolder<SocialSearchProfileView> holder) {
            // Detaches the row's content when the holder goes back to the pool, before the holder
            // is rebound to another profile.
            holder.getView().unbindView();
        }
    };


    @Override
    public void onCreatePresenter(PresenterReqParams requestedParams) {
        Presenter presenter = new Presenter(requestedParams);
        // The presenter doubles as the model's listener, so errors from the model come back to the
        // same presenter.
        presenter.setModel(new Model(presenter, getServiceProvider()));
        setPresenter(presenter);
    }

    @Override
    public void findViews(@NonNull android.view.View rootView) {
        super.findViews(rootView);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.likes_recyclerview);
        mToolbarShadowView = rootView.findViewById(R.id.likes_title_shadow);
    }

    @Override
    public void postConfigureViews(@NonNull android.view.View rootView) {
        super.postConfigureViews(rootView);

        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimatorNoChange());
        // The adapter reads mUsers, so this list shows nothing until a render call sets that
        // field.
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void configureActions(@NonNull android.view.View rootView) {
        super.configureActions(rootView);

        mRecycleViewScrollHandler =
                new RecycleViewScrollHandler(mRecyclerView, (recyclerView, scrollPosition) -> {
                    // The shadow is shown only while the list is scrolled away from its start.
                    mToolbarShadowView.setVisibility(scrollPosition.hasOffset() ?
                            android.view.View.VISIBLE :
                            android.view.View.GONE);
                    // Keeps the model's offset current, so a restored screen can return to the
                    // same position.
                    getPresenter().registerVerticalScrollOffset(scrollPosition);
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_social_likes;
    }

    @Override
    public void onViewStateRenderRequested(List<BasicProfile> users, ScrollPosition verticalOffset) {
        // Holds the same list reference the model stores; it is not copied here.
        mUsers = users; // Install data
        mRecyclerView.getAdapter().notifyDataSetChanged(); // And refresh ui
        // On a first start the offset is null, because the presenter passes null when there is no
        // saved position.
        mRecycleViewScrollHandler.scrollTo(verticalOffset); // Restore scroll position
    }
}
