/*
 * Android screen that shows the ranking list in a RecyclerView and connects it to the presenter
 * and model. It creates the presenter with its model, sets up the list with a linear layout and a
 * multi-type adapter, and sends scroll positions back through a scroll handler. When the presenter
 * calls onStateRenderRequested, the items are replaced, the adapter is refreshed and the list
 * scrolls to the given offset. Tapping a user row opens that player's profile.
 */
package sp.app.android.screen.ranking_details.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import sp.app.android.R;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorViewActivity;
import sp.app.android.screen.player_profile.PlayerProfileRunner;
import sp.app.android.screen.player_profile.model.ScreenParams;
import sp.app.android.screen.ranking_details.RankingDetailsContract;
import sp.app.android.screen.ranking_details.model.Item;
import sp.app.android.screen.ranking_details.model.Model;
import sp.app.android.screen.ranking_details.model.State;
import sp.app.android.screen.ranking_details.presenter.Presenter;
import sp.app.android.util.RecycleViewScrollHandler;
import sp.app.android.util.ScrollPosition;
import sp.app.android.view.MultiViewHolder;
import sp.app.android.view.SeparatorView;
import sp.app.android.view.UserItemView;
import sp.log.android.SpLog;
import sp.screenrunner.android.ScreenRunnerFactory;
import sp.screenrunner.android.runner.ActivityRunner;

public class RankingDetailsActivity extends RestApiErrorViewActivity
                                    <RankingDetailsContract.View,
                                            State,
                                            RankingDetailsContract.Model,
                                            RankingDetailsContract.Presenter>
                                    implements RankingDetailsContract.View {

    // ======================================================================
    // Members

    /** The recycle view */
    private RecyclerView mRecycleView;

    /** recycle view scroll handler */
    private RecycleViewScrollHandler mRecycleViewScrollHandler;

    /** current items to display */
    private List<Item> mItems;

    /** the adapter of the recycle view */
    private RecyclerView.Adapter mAdapter = new RecyclerView.Adapter<MultiViewHolder>() {

        // The Item type code doubles as the view type, so every type must have a case in
        // onCreateViewHolder.
        @Override
        public int getItemViewType(int position) {
            return mItems.get(position).type;
        }

        @Override
        public int getItemCount() {
            // Before the first render mItems is null and the list shows nothing.
            return null != mItems ? mItems.size() : 0;
        }

        @Override
        public MultiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            MultiViewHolder holder;

            switch (viewType) {

                default:
                    // Any type other than section, separator or user is rejected.
                    throw new IllegalArgumentException("not supported");

                case Item.TYPE_SECTION:

                    // The view is inflated without a parent, and its root must be a TextView
                    // because binding casts it to one.
                    View view = LayoutInflater
                                    .from(parent.getContext())
                                    .inflate(R.layout.view_list_item_section, null);

                    holder = new MultiViewHolder(view);
                    break;

                case Item.TYPE_SEPARATOR:
                    holder = new MultiViewHolder( new SeparatorView(parent.getContext()) );
                    break;

                case Item.TYPE_USER:
                    holder = new MultiViewHolder( new UserItemView(parent.getContext()) );
                    break;
            }
            return holder;
        }


        @Override
        public void onBindViewHolder(MultiViewHolder holder, int position) {

            // Separator rows have nothing to bind and fall through to default.
            switch (holder.getItemViewType()) {

                default:
                    break;

                case Item.TYPE_SECTION:
                    onBindSectionView(mItems.get(position).section, (TextView) holder.getItemView());
                    break;

                case Item.TYPE_USER:
                    onBindUserView(mItems.get(position).userState, (UserItemView) holder.getItemView());
                    break;
            }
        }

        @Override
        public void onViewRecycled(MultiViewHolder holder) {
            super.onViewRecycled(holder);

            // Only user rows load an avatar, so only they need their image request cleared when
            // their view is recycled.
            switch (holder.getItemViewType()) {

                default:
                    break;

                case Item.TYPE_USER:
                    onUnbindUserView((UserItemView) holder.getItemView());
                    break;
            }
        }

        private void onBindSectionView(String division, TextView itemView) {
            itemView.setText(division);
        }

        private void onBindUserView(UserItemView.UserState userState, UserItemView itemView) {
                // Renders the text fields, then loads the avatar as a centre-cropped bitmap into
                // the view's avatar target.
                itemView.renderState(userState);
                getImageHandler()
                        .get()
                        .asBitmap()
                        .load(userState.avatarUrl)
                        .apply(RequestOptions.centerCropTransform())
                        .into(itemView.getAvatarTarget());

            // The listener is replaced on each bind, so a recycled view opens the profile of the
            // user it shows now.
            itemView.setOnClickListener( (v) -> {
                SpLog.v(TAG, "onBindUserView(): on item clicked");
                showUserDetails(userState.userId);
            });
        }

        // Clearing the target cancels any pending avatar load, so an old image cannot land in a
        // reused view.
        private void onUnbindUserView(UserItemView itemView) {
            getImageHandler()
                    .get()
                    .clear(itemView.getAvatarTarget());
        }

    };

    @Override
    public void onCreatePresenter(PresenterReqParams requestedParams) {
        // The model gets the presenter as its listener, and the presenter gets the model before it
        // is registered.
        final Presenter presenter = new Presenter(requestedParams);
        presenter.setModel(new Model(presenter, getServiceProvider()));
        setPresenter(presenter);
    }

    @Override
    public void findViews(@NonNull View rootView) {
        super.findViews(rootView);
        mRecycleView = rootView.findViewById(R.id.ranking_details_recycleview);
    }

    @Override
    public void postConfigureViews(@NonNull View rootView) {
        super.postConfigureViews(rootView);
        // Relies on mRecycleView having been found in findViews.
        mRecycleView.setLayoutManager(new LinearLayoutManager(this));
        mRecycleView.setAdapter(mAdapter);
    }

    @Override
    public void configureActions(@NonNull View rootView) {
        super.configureActions(rootView);
        // Each scroll position the handler reports goes to the presenter, which stores it in the
        // model so it can be restored.
        mRecycleViewScrollHandler = new RecycleViewScrollHandler(
                mRecycleView,
                (recyclerView, scrollPosition) -> getPresenter().registerVerticalOffset(scrollPosition));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final boolean result;
        // The toolbar home button acts like back; other menu items go to the base class.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            result = true;
        }
        else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onStateRenderRequested(List<Item> items, ScrollPosition verticalOffset) {
        // The given list is kept by reference and the whole adapter is refreshed before scrolling;
        // scrollTo needs the handler created in configureActions.
        mItems = items;
        mAdapter.notifyDataSetChanged();
        mRecycleViewScrollHandler.scrollTo(verticalOffset);
    }

    // ======================================================================
    // Abstract implementations

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ranking_details;
    }

    // ======================================================================
    // Utility methods

    private void showUserDetails(String userId) {
        SpLog.v(TAG, "showUserDetails(): userId[%s]", userId);
        // Opens the player profile through a runner from the screen runner factory, launched from
        // this activity with the user id as its screen parameter.
        final ScreenRunnerFactory factory = new ScreenRunnerFactory();
        final PlayerProfileRunner runner = factory.create(PlayerProfileRunner.class);
        runner.showPlayerProfile(new ScreenParams(userId), new ActivityRunner(this));
    }
}
