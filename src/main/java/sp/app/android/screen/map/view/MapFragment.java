/*
 * Drives the map screen: a vertical list of header/footer images and map tiles, a user header with
 * a notification badge, a level header, a rankings panel and a new-season panel that takes the
 * list's place. The presenter pushes whole ViewStates into onViewStateRenderRequested, which swaps
 * the items, positions the list through scrollToOffset and toggles new-season mode. Scroll
 * positions flow back through registerVerticalScrollOffset. configureActions relies on fields set
 * in findViews and postConfigureViews, so those must run first. Tile, rankings and notification
 * clicks open other screens through runners.
 */
package sp.app.android.screen.map.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.Objects;

import sp.app.android.R;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorViewFragment;
import sp.app.android.screen.map.MapContract;
import sp.app.android.screen.map.model.HeaderFooterState;
import sp.app.android.screen.map.model.Item;
import sp.app.android.screen.map.model.MapHeaderGhostState;
import sp.app.android.screen.map.model.MapHeaderPlayerState;
import sp.app.android.screen.map.model.MapOffset;
import sp.app.android.screen.map.model.MapTileState;
import sp.app.android.screen.map.model.Model;
import sp.app.android.screen.map.model.State;
import sp.app.android.screen.map.presenter.Presenter;
import sp.app.android.screen.map_point.MapPointRunner;
import sp.app.android.screen.notification.NotificationRunner;
import sp.app.android.screen.ranking.RankingRunner;
import sp.app.android.screen.ranking.model.ScreenParams;
import sp.app.android.screen.ranking_group.RankingGroupRunner;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.RecycleViewScrollHandler;
import sp.app.android.util.Size;
import sp.app.android.view.AppProgressBar;
import sp.app.android.view.FixedAspectImageView;
import sp.app.android.view.MultiViewHolder;
import sp.app.android.view.UserHeaderView;
import sp.log.android.SpLog;
import sp.rest.android.const_list.ConstList;
import sp.screenrunner.android.ScreenRunnerFactory;
import sp.screenrunner.android.runner.ActivityRunner;

public class MapFragment extends RestApiErrorViewFragment<MapContract.View, State, MapContract.Model, MapContract.Presenter> implements MapContract.View
{
	private static final String TAG = "view.map";

	private View mRootView;

	private UserHeaderView mUserHeaderView;
	private ScrollView mNewSeasonContainerView;
	private MapNewSeasonView mNewSeasonView;
	private MapHeaderView mHeaderView;
	private MapRankingsView mRankingsView;
	private AppProgressBar mLoaderView;

	private AlertDialog mDialog;

	private RecyclerView mRecycleView;
	private LinearLayoutManager mLinearLayoutManager;
	private RecycleViewScrollHandler mRecycleViewScrollHandler;
	private ConstList<Item> mItems;

	private LocalBroadcastManager mBroadcastManager;
	/**
	 * Registered only between onResume and onPause. Any "new_notification" broadcast turns the
	 * badge on directly, without going through the presenter.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			mUserHeaderView.configureNotificationBadge(true);
		}
	};

	/**
	 * View types follow Item.type: 0 is a header/footer image and 1 is a map tile. Any other type
	 * throws when a holder is created.
	 */
	private RecyclerView.Adapter<MultiViewHolder> mAdapter = new RecyclerView.Adapter<MultiViewHolder>()
	{
		@Override
		public int getItemCount()
		{
			// mItems stays null until the first ViewState arrives, so the list shows no rows until
			// then.
			return (mItems != null) ? mItems.size() : 0;
		}

		@Override
		public int getItemViewType(int position)
		{
			return mItems.get(position).type;
		}

		@Override
		public MultiViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			MultiViewHolder holder;

			switch (viewType)
			{
				// header / footer
				case 0:
				{
					holder = new MultiViewHolder(new FixedAspectImageView(parent.getContext()));

					break;
				}
				// map tile
				case 1:
				{
					holder = new MultiViewHolder(new MapTileView(parent.getContext()));

					break;
				}
				default:
				{
					throw new IllegalArgumentException("not supported");
				}
			}

			return holder;
		}

		@Override
		public void onBindViewHolder(MultiViewHolder holderHolder, int position)
		{
			// Switches on the holder's own type, so each cast matches the view that
			// onCreateViewHolder made for it.
			switch (holderHolder.getItemViewType())
			{
				case 0:
				{
					bindHeaderFooter((FixedAspectImageView) holderHolder.getItemView(), mItems.get(position).headerFooterState);

					break;
				}
				case 1:
				{
					bindTile((MapTileView) holderHolder.getItemView(), mItems.get(position).mapTileState);

					break;
				}
			}
		}

		@Override
		public void onViewRecycled(MultiViewHolder holderHolder)
		{
			// Recycled rows give up their images, so a reused view never briefly shows content
			// from its old position.
			switch (holderHolder.getItemViewType())
			{
				case 0:
				{
					unbindHeaderFooter((FixedAspectImageView) holderHolder.getItemView());

					break;
				}
				case 1:
				{
					unbindTile((MapTileView) holderHolder.getItemView());

					break;
				}
			}
		}

		private void bindHeaderFooter(FixedAspectImageView itemView, HeaderFooterState state)
		{
			Size resolution = state.tileResolution;

			itemView.setAspectWidth(resolution.width);
			itemView.setAspectHeight(resolution.height);

			// The aspect width and height are set before the image load starts.
			getImageHandler().get()
					.load(state.tileBackground)
					.into(itemView);
		}

		private void unbindHeaderFooter(FixedAspectImageView itemView)
		{
			getImageHandler().get().clear(itemView);
		}

		private void bindTile(MapTileView mapTileView, MapTileState state)
		{
			mapTileView.renderState(state, getImageHandler());

			// The listener is replaced on every bind and captures that bind's state. A click
			// therefore opens the map point of the tile currently shown, with its data taken from
			// the presenter.
			mapTileView.setOnListener((tileView, data) ->
			{
				MapPointRunner runner = new ScreenRunnerFactory().create(MapPointRunner.class);

				runner.showMapPoint(new ActivityRunner(MapFragment.this), getPresenter().getPointState(state));
			});
		}

		private void unbindTile(MapTileView mapTileView)
		{
			mapTileView.releaseState(getImageHandler());
		}
	};

	@Override
	protected int getLayoutId()
	{
		return R.layout.fragment_map;
	}

	@Override
	public void onCreatePresenter(PresenterReqParams requestedParams)
	{
		// The presenter and model refer to each other. The model is built with the presenter and
		// attached through setModel before the presenter is handed to the base class.
		Presenter presenter = new Presenter(requestedParams);

		presenter.setModel(new Model(presenter, getServiceProvider()));

		setPresenter(presenter);
	}

	@Override
	public void findViews(@NonNull View rootView)
	{
		super.findViews(rootView);

		// Kept so configureActions can attach the layout listener that recomputes the new-season
		// padding.
		mRootView = rootView;

		mRankingsView = rootView.findViewById(R.id.map_rankings);
		mRecycleView = rootView.findViewById(R.id.map_recycyleview);
		mUserHeaderView = rootView.findViewById(R.id.map_user_header);
		mHeaderView = rootView.findViewById(R.id.map_header);
		mLoaderView = rootView.findViewById(R.id.map_loader);

		mNewSeasonContainerView = rootView.findViewById(R.id.map_new_season_container);
		mNewSeasonView = rootView.findViewById(R.id.map_new_season);
	}

	@Override
	public void postConfigureViews(@NonNull View rootView)
	{
		super.postConfigureViews(rootView);

		if (ColorUtils.hasPlotColors(getContext()))
		{
			mLoaderView.setProgressColor(ColorUtils.getPlotPrimaryColor(getContext()));
		}

		mLinearLayoutManager = new LinearLayoutManager(getContext());
		mRecycleView.setLayoutManager(mLinearLayoutManager);
		// The adapter is set only once. Later data changes just replace mItems and notify it.
		mRecycleView.setAdapter(mAdapter);

		// The new-season background is requested here, even while that panel may still be hidden.
		mNewSeasonView.renderState(getImageHandler());
	}

	@Override
	public void configureActions(@NonNull View rootView)
	{
		super.configureActions(rootView);

		mBroadcastManager = LocalBroadcastManager.getInstance(getContext());

		mRankingsView.setListener(new MapRankingsView.Listener()
		{
			@Override
			public void onGroupRankingClicked(MapRankingsView view)
			{
				SpLog.v(TAG, "onGroupRankingClicked()");

				RankingGroupRunner runner = new ScreenRunnerFactory().create(RankingGroupRunner.class);

				runner.showRankingGroup(new ActivityRunner(MapFragment.this));
			}

			@Override
			public void onRankingClicked(MapRankingsView view)
			{
				SpLog.v(TAG, "onRankingClicked()");

				RankingRunner runner = new ScreenRunnerFactory().create(RankingRunner.class);

				runner.showRanking(ScreenParams.createForCurrentSeason(), new ActivityRunner(MapFragment.this));
			}
		});

		mUserHeaderView.setUserHeaderListener(new UserHeaderView.UserHeaderListener()
		{
			@Override
			public void onAvatarClicked()
			{
			}

			@Override
			public void onButtonClicked(UserHeaderView header, View button)
			{
				SpLog.v(TAG, "onNotificationsClicked()");

				NotificationRunner runner = new ScreenRunnerFactory().create(NotificationRunner.class);

				runner.showNotification(new ActivityRunner(MapFragment.this));
			}
		});

		// On each scroll the rankings panel opens only while the last row is fully visible. For
		// example, with 12 items it opens once index 11 is completely on screen and closes again
		// as soon as it is not. The scroll position is then reported to the presenter.
		mRecycleViewScrollHandler = new RecycleViewScrollHandler(mRecycleView, (recyclerView, scrollPosition) ->
		{
			int position = mLinearLayoutManager.findLastCompletelyVisibleItemPosition();

			if (position != RecyclerView.NO_POSITION && position == mItems.size() - 1)
			{
				mRankingsView.open();
			}
			else
			{
				mRankingsView.close();
			}

			getPresenter().registerVerticalScrollOffset(scrollPosition);
		});

		// The padding depends on where the rankings panel ends up after layout, so it is
		// recomputed on every layout change of the root.
		mRootView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> updateNewSeasonPadding());
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Paired with the unregister in onPause, so the receiver is registered at most once while
		// the fragment is resumed.
		mBroadcastManager.registerReceiver(mBroadcastReceiver, new IntentFilter("new_notification"));
	}

	@Override
	public void onPause()
	{
		super.onPause();

		mBroadcastManager.unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void onViewStateRenderRequested(ViewState viewState)
	{
		// INVISIBLE rather than GONE keeps the loader's space in the layout.
		mLoaderView.setVisibility(viewState.isStatusLoading ? View.VISIBLE : View.INVISIBLE);

		// Objects.deepEquals falls back to equals for a non-array list, so the adapter is
		// refreshed only when the list's own equality reports a change.
		if (!Objects.deepEquals(mItems, viewState.items))
		{
			mItems = viewState.items;

			mRecycleView.getAdapter().notifyDataSetChanged();
		}

		// Runs after the item swap, so the STAGE and BOTTOM modes count rows in the new list.
		scrollToOffset(viewState.mapOffset);

		// New-season mode hides the list and forces the rankings panel open. Leaving the mode does
		// not close the panel; the scroll handler does that.
		if (viewState.isNewSeason)
		{
			mNewSeasonContainerView.setVisibility(View.VISIBLE);
			mRecycleView.setVisibility(View.GONE);
			mRankingsView.open();
		}
		else
		{
			mNewSeasonContainerView.setVisibility(View.GONE);
			mRecycleView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onMapNotificationsShowRequested(int notificationIdx, DialogMapContentView.State notification)
	{
		SpLog.v(TAG, "onMapNotificationsShowRequested()");

		// Only one notification dialog exists at a time. Requests that arrive while one is open
		// are dropped, not queued.
		if (mDialog == null)
		{
			DialogMapContentView view = new DialogMapContentView(getContext());
			view.renderState(notification, getImageHandler());

			// Back press and outside touch do not cancel this dialog. The positive button clears
			// mDialog before telling the presenter, so a confirmation that asks for the next
			// notification can open a new dialog straight away.
			mDialog = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme)
					.setCancelable(false)
					.setView(view)
					.setPositiveButton(R.string.account_error_dialog_positive_btn, (dialog, which) ->
					{
						mDialog = null;

						getPresenter().registerMapNotificationConfirmation(notificationIdx);
					})
					.setOnCancelListener(dialog -> mDialog = null)
					.setOnDismissListener((dialog) ->
					{
						// The dismiss is posted, so a dialog the confirmation opened may already be stored.
						if (mDialog == dialog)
						{
							mDialog = null;
						}
					})
					.create();

			mDialog.show();

			// A dialog's buttons exist only after show(), so the plot color is applied afterwards.
			if (ColorUtils.hasPlotColors(getContext()))
			{
				mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ColorUtils.getPlotPrimaryColor(getContext()));
			}
		}
	}

	@Override
	public void onHeaderStateRenderRequested(MapHeaderPlayerState state)
	{
		SpLog.v(TAG, "onHeaderStateRenderRequested(player)");

		mUserHeaderView.renderState(state, getImageHandler());

		// A player state shows the level header and renders it. A ghost state only updates the
		// user header.
		mHeaderView.setVisibility(View.VISIBLE);
		mHeaderView.renderState(state);
	}

	@Override
	public void onHeaderStateRenderRequested(MapHeaderGhostState state)
	{
		SpLog.v(TAG, "onHeaderStateRenderRequested(ghost)");

		mUserHeaderView.renderState(state, getImageHandler());

		mHeaderView.setVisibility(View.GONE);
	}

	@Override
	public void onNotificationsChecked(boolean hasNew)
	{
		mUserHeaderView.configureNotificationBadge(hasNew);
	}

	private void scrollToOffset(MapOffset mapOffset)
	{
		// A null offset leaves the current scroll position unchanged.
		if (mapOffset != null)
		{
			switch (mapOffset.mode)
			{
				case POSITION:
				{
					mRecycleViewScrollHandler.scrollTo(mapOffset.position);

					break;
				}
				case STAGE:
				{
					int items = mRecycleView.getAdapter().getItemCount();
					// STAGE counts back from the end of the list. With 20 items and stage 3 the
					// target index is 20 - 3 - 2 = 15.
					int position = items - mapOffset.stage - 2;

					mRecycleView.scrollToPosition(position);

					break;
				}
				case BOTTOM:
				{
					int items = mRecycleView.getAdapter().getItemCount();

					// BOTTOM goes to the last index, e.g. 19 for 20 items.
					mRecycleView.scrollToPosition(items - 1);

					break;
				}
			}
		}
	}

	private void updateNewSeasonPadding()
	{
		// Padding is adjusted only while the new-season panel is showing.
		if (mNewSeasonContainerView.getVisibility() == View.VISIBLE)
		{
			// Converts the rankings panel's top into the container's coordinates, assuming both
			// views share a parent.
			int rankingsViewTopPosInContainer = mRankingsView.getTop() - mNewSeasonContainerView.getTop();

			int containerHeight = mNewSeasonContainerView.getHeight();

			int newSeasonViewHeight = mNewSeasonView.getHeight();

			// Padding changes only when the new-season content reaches down to the rankings
			// panel's top; otherwise any earlier padding is left as it is.
			if (newSeasonViewHeight >= rankingsViewTopPosInContainer)
			{
				int offset;

				if (containerHeight < newSeasonViewHeight)
				{
					// When the content is taller than its container, the offset is how far the
					// rankings panel reaches into the container from its bottom edge.
					offset = mNewSeasonContainerView.getBottom() - mRankingsView.getTop();
				}
				else
				{
					// This reduces to containerHeight - rankingsViewTopPosInContainer. For
					// example, with container 800, content 700 and rankings top 650, the offset is
					// 150.
					offset = (containerHeight - newSeasonViewHeight) + newSeasonViewHeight - rankingsViewTopPosInContainer;
				}

				// The check prevents a layout loop: setPadding requests a new layout, which would
				// call this method again.
				if (mNewSeasonContainerView.getPaddingBottom() != offset)
				{
					// With clipping off, the content can scroll into the padded area under the
					// rankings panel.
					mNewSeasonContainerView.setClipToPadding(false);
					mNewSeasonContainerView.setPadding(0, 0, 0, offset);
				}
			}
		}
	}
}
