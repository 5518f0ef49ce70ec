/*
 * Shows one ranking division as a scrolling list that the presenter fills. The fragment builds its
 * presenter and model, hosts a RecyclerView, and swaps in each item list pushed through
 * onStateRenderRequested. Scroll positions go to the presenter through the scroll handler, and the
 * offset the presenter hands back is restored after every render. An anonymous adapter maps each
 * item's integer type to a view, starts image loads through the image handler on bind, and clears
 * them on recycle. Tapping a user row opens that player's profile.
 */
package sp.app.android.screen.ranking_division.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import sp.app.android.R;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorViewFragment;
import sp.app.android.screen.player_profile.PlayerProfileRunner;
import sp.app.android.screen.player_profile.model.ScreenParams;
import sp.app.android.screen.ranking_division.RankingDivisionContract;
import sp.app.android.screen.ranking_division.model.DivisionData;
import sp.app.android.screen.ranking_division.model.DivisionState;
import sp.app.android.screen.ranking_division.model.Item;
import sp.app.android.screen.ranking_division.model.Model;
import sp.app.android.screen.ranking_division.model.State;
import sp.app.android.screen.ranking_division.presenter.Presenter;
import sp.app.android.util.Preconditions;
import sp.app.android.util.RecycleViewScrollHandler;
import sp.app.android.util.ScrollPosition;
import sp.app.android.view.FixedAspectImageView;
import sp.app.android.view.MultiViewHolder;
import sp.app.android.view.Placeholder2View;
import sp.app.android.view.PredictedUserItemView;
import sp.app.android.view.SeparatorView;
import sp.app.android.view.UserItemView;
import sp.log.android.SpLog;
import sp.rest.android.const_list.ConstList;
import sp.screenrunner.android.ScreenRunnerFactory;
import sp.screenrunner.android.runner.ActivityRunner;

public class RankingDivisionFragment
        extends RestApiErrorViewFragment<
        RankingDivisionContract.View,
        State,
        RankingDivisionContract.Model,
        RankingDivisionContract.Presenter>
        implements RankingDivisionContract.View
{
    /**
     * Created in configureActions and used by onStateRenderRequested, so a render must not arrive
     * before configureActions has run.
     */
    private RecycleViewScrollHandler mRecycleViewScrollHandler;
    private RecyclerView mRecycleView;

    /**
     * Width and height terms of the ratio given to every division header view: 1125 to 360, about
     * 3.1 to 1.
     */
    private final int DIVISION_ASPECT_RATIO_WIDTH = 1125;
    private final int DIVISION_ASPECT_RATIO_HEIGHT = 360;

    /**
     * The list the adapter reads on every call, replaced as a whole on each render; it is null
     * until postConfigureViews, and getItemCount reports zero in that case.
     */
    private ConstList<Item> mItems;

    /**
     * The division data is stored as a Serializable in the fragment arguments under
     * KEY_SCREEN_PARAMS, which the framework keeps when it recreates the fragment.
     */
    public static RankingDivisionFragment create(DivisionData divisionData)
    {
        RankingDivisionFragment result = new RankingDivisionFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("KEY_SCREEN_PARAMS", Preconditions.getNonNull(divisionData));
        result.setArguments(arguments);
        return result;
    }

    @Override
    public void onCreatePresenter(PresenterReqParams requestedParams)
    {
        // The presenter must exist first because the model is constructed with it; only then is
        // the pair registered through setPresenter.
        final Presenter presenter = new Presenter(requestedParams);
        presenter.setModel(new Model(presenter, getServiceProvider()));
        setPresenter(presenter);
    }

    @Override
    public void findViews(@NonNull View rootView)
    {
        // The base class finds its own views before this screen looks up its list.
        super.findViews(rootView);
        mRecycleView = rootView.findViewById(R.id.ranking_division_recycleview);
    }

    @Override
    public void postConfigureViews(@NonNull View rootView)
    {
        super.postConfigureViews(rootView);

        // Until the presenter's first render, the list holds a single item from
        // Item.getFakeDivision(), so the header area is drawn instead of an empty list.
        final ArrayList<Item> items = new ArrayList<>();
        items.add(Item.getFakeDivision());

        mItems = ConstList.getFrom(items);
        // The layout manager is set before the adapter, so the list can lay out items as soon as
        // the adapter is attached.
        mRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycleView.setAdapter(mAdapter);
    }

    @Override
    public void configureActions(@NonNull View rootView)
    {
        super.configureActions(rootView);

        // Each scroll position the handler reports goes to the presenter, which keeps it and
        // passes it back through onStateRenderRequested.
        mRecycleViewScrollHandler = new RecycleViewScrollHandler(mRecycleView,
                (recyclerView, scrollPosition) -> getPresenter().registerVerticalOffset(scrollPosition)
        );
    }

    @Override
    public void onStateRenderRequested(ConstList<Item> items, ScrollPosition verticalOffset)
    {
        // The whole dataset is swapped and fully refreshed, with no per-item change events.
        mItems = items;
        mAdapter.notifyDataSetChanged();
        // Scrolling runs after the data change, so the restored offset applies to the new rows.
        mRecycleViewScrollHandler.scrollTo(verticalOffset);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_ranking_division;
    }

    @Override
    protected boolean skipsUserVisibleHintFlag()
    {
        return true;
    }

    private void showUserDetails(String userId)
    {
        // Resolves a PlayerProfileRunner from ScreenRunnerFactory and launches the profile for
        // this user, using an ActivityRunner that wraps this fragment.
        SpLog.v(TAG, "showUserDetails(): userId[%s]", userId);
        PlayerProfileRunner runner = new ScreenRunnerFactory().create(PlayerProfileRunner.class);
        runner.showPlayerProfile(new ScreenParams(userId), new ActivityRunner(this));
    }

    // View types: 0 separator, 1 user, 2 predicted user, 3 division, 4 fake division, 5 empty-state placeholder
    private RecyclerView.Adapter mAdapter = new RecyclerView.Adapter<MultiViewHolder>()
    {
        @Override
        public int getItemViewType(int position)
        {
            // The item's type field becomes the view type; any value outside 0 to 5 makes
            // onCreateViewHolder throw.
            return mItems.get(position).type;
        }

        @Override
        public int getItemCount()
        {
            return mItems != null ? mItems.size() : 0;
        }

        @Override
        public MultiViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            MultiViewHolder holder;
            // Each type gets its own view class. Types 3 and 4 share one setup: an image view
            // fixed at the 1125:360 ratio, center-cropped, on a bg_1 background. Any other value
            // throws IllegalArgumentException.
            switch (viewType)
            {
                case 1:
                    holder = new MultiViewHolder(new UserItemView(parent.getContext()));
                    break;
                case 2:
                    holder = new MultiViewHolder(new PredictedUserItemView(parent.getContext()));
                    break;
                case 3:
                case 4:
                    // This view is built from the fragment's context, while the other cases use
                    // the parent's context.
                    FixedAspectImageView imageView = new FixedAspectImageView(getContext());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setAspectWidth(DIVISION_ASPECT_RATIO_WIDTH);
                    imageView.setAspectHeight(DIVISION_ASPECT_RATIO_HEIGHT);
                    imageView.setBackgroundColor(getResources().getColor(R.color.bg_1));
                    holder = new MultiViewHolder(imageView);
                    break;
                case 5:
                    holder = new MultiViewHolder(new Placeholder2View(parent.getContext()));
                    break;
                case 0:
                    holder = new MultiViewHolder(new SeparatorView(parent.getContext()));
                    break;
                default:
                    throw new IllegalArgumentException("not supported");
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(MultiViewHolder holder, int position)
        {
            // Dispatch uses the holder's recorded view type. Type 0 separators have no case here
            // and need no binding.
            switch (holder.getItemViewType())
            {
                case 1:
                    onBindUserView(mItems.get(position).userState,
                            (UserItemView) holder.getItemView());
                    break;
                case 2:
                    onBindPredictedUserView(mItems.get(position).userStatePredicted,
                            (PredictedUserItemView) holder.getItemView());
                    break;
                case 3:
                    onBindDivisionView(mItems.get(position).divisionState,
                            (AppCompatImageView) holder.getItemView());
                    break;
                case 4:
                    onBindFakeDivisionView((AppCompatImageView) holder.getItemView());
                    break;
                case 5:
                    onBindPlaceholderView((Placeholder2View)holder.getItemView());
                    break;
            }
        }

        @Override
        public void onViewRecycled(MultiViewHolder holder)
        {
            super.onViewRecycled(holder);
            // Clearing each holder's pending image request on recycle keeps an image loaded for an
            // earlier item from landing in the reused view. Separators and predicted users start
            // no image request.
            switch (holder.getItemViewType())
            {
                case 1:
                    onUnbindUserView((UserItemView) holder.getItemView());
                    break;
                case 2:
                    onUnbindPredictedUserView((PredictedUserItemView) holder.getItemView());
                    break;
                case 3:
                    onUnbindDivisionView((AppCompatImageView) holder.getItemView());
                    break;
                case 4:
                    onUnbindFakeDivisionView((AppCompatImageView) holder.getItemView());
                    break;
                case 5:
                    onUnbindPlaceholderView((Placeholder2View) holder.getItemView());
                    break;
            }
        }

        // Fills the empty-state view with string resources and loads its background from a fixed
        // packaged asset path as a bitmap into the view's background target.
        private void onBindPlaceholderView(Placeholder2View itemView)
        {
            itemView.setTitleText(getString(R.string.plot_ranking_empty_state_title));
            itemView.setDescText(getString(R.string.plot_ranking_empty_state_msg));

            getImageHandler().get()
                    .asBitmap()
                    .load("jar:plot.zip!Empty.Ranking.Normal.png")
                    .into(itemView.getBackgroundTarget());
        }

        private void onUnbindPlaceholderView(Placeholder2View itemView)
        {
            getImageHandler().get().clear(itemView.getBackgroundTarget());
        }

        // Loads the bundled empty header drawable, with no network request.
        private void onBindFakeDivisionView(AppCompatImageView itemView)
        {
            getImageHandler().get()
                    .load(R.drawable.ranking_division_header_empty)
                    .into((ImageView) itemView);
        }

        private void onUnbindFakeDivisionView(AppCompatImageView itemView)
        {
            getImageHandler().get().clear((ImageView) itemView);
        }

        // Loads the division's picture URL and shows the same empty header drawable while loading
        // and on error. A failed real header therefore looks like the fake one.
        private void onBindDivisionView(DivisionState divisionState, AppCompatImageView itemView)
        {
            getImageHandler().get()
                    .load(divisionState.pictureUrl)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.ranking_division_header_empty)
                            .error(R.drawable.ranking_division_header_empty))
                    .into((ImageView) itemView);
        }

        private void onUnbindDivisionView(AppCompatImageView itemView)
        {
            getImageHandler().get().clear((ImageView) itemView);
        }

        // Renders the row's state, then loads the avatar as a center-cropped bitmap into the
        // view's avatar target.
        private void onBindUserView(UserItemView.UserState userState, UserItemView itemView)
        {
            itemView.renderState(userState);

            getImageHandler().get()
                    .asBitmap()
                    .load(userState.avatarUrl)
                    .apply(RequestOptions.centerCropTransform())
                    .into(itemView.getAvatarTarget());

            // The listener captures this bind's userId. A recycled view gets a new listener on its
            // next bind, so a tap always opens the current row's user.
            itemView.setOnClickListener(v -> {
                SpLog.v(TAG, "onBindUserView(): on item clicked");
                showUserDetails(userState.userId);
            });
        }

        private void onUnbindUserView(UserItemView itemView)
        {
            getImageHandler().get().clear(itemView.getAvatarTarget());
        }

        // Loads no image, so the matching unbind has nothing to clear. The click opens the profile
        // for the member's id.
        private void onBindPredictedUserView(PredictedUserItemView.PredictedUserState userState, PredictedUserItemView itemView)
        {
            itemView.renderState(userState);
            itemView.setOnClickListener(v -> {
                SpLog.v(TAG, "onBindPredictedUserView(): on item clicked");
                showUserDetails(userState.member.getId());
            });
        }

        private void onUnbindPredictedUserView(PredictedUserItemView itemView)
        {
        }
    };
}
