/*
 * Renders a comparison of two players' statistics as one vertical list. onCreatePresenter wires a
 * Presenter and a Model that reference each other, and the presenter pushes ViewState objects to
 * onViewStateRenderRequested. That method shows or hides the loader, swaps in the new item list
 * and restores the saved scroll position. The inner adapter turns each item's type code (0 to 4)
 * into a section header, a two-avatar row, a single progress bar, a two-sided progress bar or an
 * empty-stats placeholder, and Decorator spaces rows by the same codes. Rendering needs the views
 * from findViews and the scroll handler from configureActions to exist already.
 */
package sp.app.android.screen.player_statistics_compare.view;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.request.RequestOptions;

import java.util.List;
import java.util.Objects;

import sp.app.android.R;
import sp.app.android.manager.image_handler.ImageHandler;
import sp.app.android.manager.package_manager.story.PlotTextProvider;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorViewFragment;
import sp.app.android.screen.player_statistics_compare.PlayerStatisticsCompareContract;
import sp.app.android.screen.player_statistics_compare.model.Model;
import sp.app.android.screen.player_statistics_compare.model.State;
import sp.app.android.screen.player_statistics_compare.model.ViewState;
import sp.app.android.screen.player_statistics_compare.presenter.Presenter;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.RecycleViewScrollHandler;
import sp.app.android.util.StringUtils;
import sp.app.android.view.AppProgressBar;
import sp.app.android.view.CenteredViewHolder;
import sp.app.android.view.ComparePhotoView;
import sp.app.android.view.MultiViewHolder;
import sp.app.android.view.Placeholder2View;
import sp.app.android.view.ProgressWithLabelsView;
import sp.app.android.view.ProgressWithTwoDataAndLabelView;
import sp.app.android.view.SectionView;

public class PlayerStatisticsCompareFragment extends RestApiErrorViewFragment<PlayerStatisticsCompareContract.View,
    State, PlayerStatisticsCompareContract.Model, PlayerStatisticsCompareContract.Presenter>
    implements PlayerStatisticsCompareContract.View {

  private AppProgressBar mLoaderView;
  private RecyclerView mRecyclerView;
  /**
   * Anonymous adapter that reads the enclosing fragment's mItems directly, so it only sees a new
   * list once onViewStateRenderRequested assigns it. Its view-type codes must match the ones
   * Decorator switches on.
   */
  private RecyclerView.Adapter mAdapter = new RecyclerView.Adapter<MultiViewHolder>() {

    @Override
    public int getItemViewType(int position) {
      // The code comes from the item itself and must be 0 to 4, since onCreateViewHolder throws on
      // any other value.
      return mItems.get(position).type;
    }

    @Override
    public int getItemCount() {
      // Before the first render mItems is null, so the list reports zero rows.
      return mItems != null
          ? mItems.size() : 0;
    }

    @Override
    public MultiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Used only for the fallback colors of type 2 rows.
      Resources resources = parent.getResources();
      MultiViewHolder holder;
      switch (viewType) {
        case 0:
          holder = new MultiViewHolder(new SectionView(parent.getContext()));
          break;
        case 1: {
          // The avatar view is wrapped in a CenteredViewHolder, so binding and recycling cast the
          // item view back to that wrapper, not to ComparePhotoView.
          ComparePhotoView comparePhotoView = new ComparePhotoView(parent.getContext());
          comparePhotoView.setFirstAvatarShowingAsCircle(true);
          holder = new MultiViewHolder(CenteredViewHolder.create(comparePhotoView));
        }
        break;
        case 2: {
          ProgressWithLabelsView progressView = new ProgressWithLabelsView(parent.getContext());
          int color1;
          int color2;
          // With plot colors, both ends of the bar get the same accent and the bar is a single
          // color. Otherwise it blends from the accent color to the gradient end color. The value
          // text always uses the first color.
          if (ColorUtils.hasPlotColors(getContext())) {
            color1 = ColorUtils.getPlotAccentColor(getContext());
            color2 = ColorUtils.getPlotAccentColor(getContext());
          } else {
            color1 = resources.getColor(R.color.accent);
            color2 = resources.getColor(R.color.progress_accent_end_gradient);
          }
          progressView.setProgressColors(color1, color2);
          progressView.setProgressValueTextColor(color1);
          holder = new MultiViewHolder(progressView);
        }
        break;

        case 3: {
          holder = new MultiViewHolder(new ProgressWithTwoDataAndLabelView(parent.getContext()));
          break;
        }

        case 4: {
          Placeholder2View placeholderView = new Placeholder2View(parent.getContext());
          holder = new MultiViewHolder(placeholderView);
          break;
        }
        // Any type code outside 0 to 4 fails here, when the view is created, rather than when it
        // is bound.
        default:
          throw new IllegalArgumentException();
      }
      return holder;
    }


    @Override
    public void onBindViewHolder(MultiViewHolder holder, int position) {
      // Each cast of getItemData assumes the item's payload class matches its type code, for
      // example type 3 carries Item.ProgressCompare.
      Item item = mItems.get(position);
      switch (item.type) {
        case 0:
          bindHeaderView((SectionView) holder.getItemView(), (Item.Header) item.getItemData());
          break;
        case 1:
          bindUsersView((CenteredViewHolder) holder.getItemView(), (Item.Users) item.getItemData(),
              getImageHandler());
          break;

        case 2:
          bindProgressView((ProgressWithLabelsView) holder.getItemView(), (Item.ProgressSingle) item.getItemData());
          break;

        case 3:
          bindProgressCompareView(
              (ProgressWithTwoDataAndLabelView) holder.getItemView(), (Item.ProgressCompare) item.getItemData());
          break;

        case 4:
          bindPlaceholder((Placeholder2View) holder.getItemView());
          break;
      }
    }

    @Override
    public void onViewRecycled(MultiViewHolder holder) {
      // Only avatar rows start image loads. Clearing both targets on recycle stops a pending load
      // from landing in a view that is reused for another row.
      switch (holder.getItemViewType()) {
        case 1:
          unbindUsersView((CenteredViewHolder) holder.getItemView(), getImageHandler());
          break;
      }
    }

    private void bindHeaderView(SectionView sectionView, Item.Header headerData) {
      sectionView.getResources();
      // A sameKeys of 0 shows the KPI message. Any other count, for example 3, is passed as a
      // format argument to the statistics message.
      switch (headerData.sameKeys) {
        case 0:
          sectionView.setText(PlotTextProvider.getDefault().getText(getResources(),
              R.string.plot_player_profile_kpi_msg));
          break;
        default:
          Spanned text = PlotTextProvider.getDefault().getText(getResources(),
              R.string.plot_player_profile_statistics_msg, headerData.sameKeys);
          sectionView.setText(text);
      }
    }

    private void bindUsersView(CenteredViewHolder<ComparePhotoView> usersView, Item.Users usersData,
        ImageHandler imageHandler) {
      ComparePhotoView view = usersView.getContent();
      view.setText(R.string.player_statistics_vs);
      // Each URL goes through StringUtils.getNotEmpty and is loaded as a center-cropped bitmap
      // into its own avatar target. The first avatar's circular look is set once, when the view is
      // created.
      imageHandler.get().asBitmap().load(StringUtils.getNotEmpty(usersData.firstUserUrl))
          .apply(RequestOptions.centerCropTransform())
          .into(view.getFirstAvatarTarget());
      imageHandler.get().asBitmap().load(StringUtils.getNotEmpty(usersData.secondUserUrl))
          .apply(RequestOptions.centerCropTransform())
          .into(view.getSecondAvatarTarget());
    }

    private void unbindUsersView(CenteredViewHolder<ComparePhotoView> usersView, ImageHandler imageHandler) {
      ComparePhotoView view = usersView.getContent();
      imageHandler.get().clear(view.getFirstAvatarTarget());
      imageHandler.get().clear(view.getSecondAvatarTarget());
    }

    // The right label is always the fixed experience-unit string, whatever the key.
    private void bindProgressView(ProgressWithLabelsView progressView, Item.ProgressSingle progressData) {
      progressView.setLeftText(progressData.keyName);
      progressView.setRightText(getString(R.string.profile_page_experience_unit));
      progressView.setProgress(progressData.progress);
    }

    private void bindProgressCompareView(ProgressWithTwoDataAndLabelView progressView,
        Item.ProgressCompare headerData) {
      progressView.setLeftText(getResources().getString(R.string.group_profile_experience, headerData.firstUserExp));
      progressView.setRightText(getResources().getString(R.string.group_profile_experience, headerData.secondUserExp));
      progressView.setCenterText(headerData.keyName);
      // When both values are 0 there is no ratio to show, so the bar is drawn empty instead of
      // using progress. With 0 and 5 the stored progress is still shown.
      if (headerData.firstUserExp == 0 && headerData.secondUserExp == 0) {
        progressView.setEmptyProgress();
      } else {
        progressView.setProgress(headerData.progress);
      }
    }

    private void bindPlaceholder(Placeholder2View placeholderView) {
      // The background is loaded from this fixed path through the same image handler as the
      // avatars.
      getImageHandler().get().asBitmap().load("jar:plot.zip!Empty.Profile.Statistics.Normal.png").into(
          placeholderView.getBackgroundTarget());
      placeholderView.setTitleText(getString(R.string.plot_profile_empty_stats_title));
      placeholderView.setDescText(getString(R.string.plot_profile_empty_stats_msg));
    }
  };
  /**
   * Replaced as a whole on each render and compared with Objects.equals, so the list's own equals
   * decides whether the adapter reloads.
   */
  private List<Item> mItems;
  private RecycleViewScrollHandler mRecycleViewScrollHandler;

  /**
   * The user id is stored as a Serializable argument under this key; the fragment itself never
   * reads it in this class.
   */
  public static PlayerStatisticsCompareFragment createForUserId(String userId) {
    Bundle arguments = new Bundle();
    arguments.putSerializable("KEY_REQUESTED_USER_ID", userId);
    PlayerStatisticsCompareFragment result = new PlayerStatisticsCompareFragment();
    result.setArguments(arguments);
    return result;
  }

  @Override
  public void onCreatePresenter(PresenterReqParams requestedParams) {
    // The model is built with the presenter and the service provider, and then handed back to the
    // presenter, so each holds the other.
    Presenter presenter = new Presenter(requestedParams);
    presenter.setModel(new Model(presenter, getServiceProvider()));
    setPresenter(presenter);
  }

  @Override
  public void findViews(@NonNull View rootView) {
    super.findViews(rootView);
    mLoaderView = rootView.findViewById(R.id.player_statistics_loader);
    mRecyclerView = rootView.findViewById(R.id.player_statistics_recyclerview);
  }

  @Override
  public void postConfigureViews(@NonNull View rootView) {
    super.postConfigureViews(rootView);
    // Row spacing comes entirely from Decorator, which reads view types through this adapter.
    mRecyclerView.addItemDecoration(new Decorator(getResources()));
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    mRecyclerView.setAdapter(mAdapter);

    // The loader keeps its default color unless plot colors are present.
    if (ColorUtils.hasPlotColors(getContext())) {
      mLoaderView.setProgressColor(ColorUtils.getPlotPrimaryColor(getContext()));
    }
  }

  @Override
  public void configureActions(@NonNull View rootView) {
    super.configureActions(rootView);
    // Each scroll reports its position to the presenter, which keeps it so a later ViewState can
    // carry it back as scrollPosition.
    mRecycleViewScrollHandler = new RecycleViewScrollHandler(mRecyclerView,
        (recyclerView, scrollPosition) -> getPresenter().registerVerticalOffset(scrollPosition));
  }

  @Override
  public void onViewStateRenderRequested(ViewState viewState) {
    // Loading only toggles the loader and leaves the current rows in place.
    mLoaderView.setVisibility(viewState.isLoading
        ? View.VISIBLE
        : View.GONE);
    // When only isLoading changes and the items are equal, the list is not reloaded and the scroll
    // is not reset, so the user's position holds.
    if (!Objects.equals(viewState.items, mItems)) {
      mItems = viewState.items;
      mRecyclerView.getAdapter().notifyDataSetChanged();
      // The scroll is restored only after a new list has been set, so the saved position applies
      // to the rows just loaded.
      mRecycleViewScrollHandler.scrollTo(viewState.scrollPosition);
    }

  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_player_statistics_compare;
  }

  /**
   * Adds spacing around each row based on its view-type code. Horizontal spacing is the large
   * offset for every type except the placeholder.
   */
  private static class Decorator extends RecyclerView.ItemDecoration {
    private int mOffsetHorizontal;
    private int mOffsetVerticalUsers;
    private int mOffsetVerticalProgress;

    Decorator(Resources resources) {
      mOffsetHorizontal = resources.getDimensionPixelOffset(R.dimen.offset_large);
      mOffsetVerticalUsers = resources.getDimensionPixelOffset(R.dimen.offset_large);
      mOffsetVerticalProgress = resources.getDimensionPixelOffset(R.dimen.offset_default);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      int position = parent.getChildAdapterPosition(view);
      int viewType = parent.getAdapter().getItemViewType(position);

      // A header gets a large gap below, an avatar row has no vertical gap, and either progress
      // type gets the default gap above and below. Two adjacent progress rows are therefore
      // separated by twice the default offset.
      switch (viewType) {
        case 0:
          outRect.set(mOffsetHorizontal, 0, mOffsetHorizontal, mOffsetVerticalUsers);
          break;
        case 1:
          outRect.set(mOffsetHorizontal, 0, mOffsetHorizontal, 0);
          break;
        case 3:
        case 2:
          outRect.set(mOffsetHorizontal, mOffsetVerticalProgress, mOffsetHorizontal, mOffsetVerticalProgress);
          break;
        case 4:
          // The placeholder gets no padding, so it fills the full row width.
          outRect.setEmpty();
          break;
        default:
          // Same codes as the adapter; an unknown type throws here during layout.
          throw new IllegalArgumentException("not supported type");
      }
    }
  }
}
