/*
 * Drives the main screen. On start it builds the tab list for the user's role, works out the
 * opening tab, hands the resulting pager state to the view, then starts a new-task check. Tab
 * selections are stored in the model, so a restored index wins over the launch parameters. When a
 * check finishes, the missions tab gets a badge; failures of that check are ignored, while other
 * errors go to the base handling.
 */
package sp.app.android.screen.main.presenter;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import sp.app.android.R;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.main.MainContract;
import sp.app.android.screen.main.model.PageId;
import sp.app.android.screen.main.model.PageItem;
import sp.app.android.screen.main.model.ScreenParams;
import sp.app.android.screen.main.model.State;
import sp.app.android.screen.main.model.ViewPagerState;
import sp.app.android.util.CollectionUtils;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.UserRole;
import sp.rest.android.restcall.ErrorData;

public class Presenter extends RestApiErrorPresenter<MainContract.View, State, MainContract.Model> implements MainContract.Presenter {

  public static final String KEY_SCREEN_PARAMS = "KEY_SCREEN_PARAMS";

  /**
   * Tags the new-task check so onError can recognise its failures and drop them.
   */
  private static final int REQUEST_ID_CHECK_FOR_NEW_TASK = 1;

  public Presenter(PresenterReqParams requestedParams) {
    super(requestedParams);
  }

  @Override
  protected void onStart(@NonNull MainContract.View view) {
    MainContract.Model model = getModel();
    ConstList<PageItem> pages = ConstList.getFrom(createPages(model.getUserRole()));
    PageId initialPageId = getInitialPageId(model.getUserRole());
    Integer initialPageIdx = model.getActivePageIdx();
    // A saved index from the model wins; otherwise the requested or role default page is looked up
    // in the list, falling back to 0 if it is absent. For example, a player launched without a
    // page gets MAP, which sits at index 2.
    if (initialPageIdx == null) {
      initialPageIdx = CollectionUtils.indexOfFirst(pages, element -> element.id == initialPageId, 0);
    }
    Integer subpageIdx = getRequestedScreenParams().subPage;
    view.onPageShowRequested(createViewPagerState(pages, initialPageId, initialPageIdx, subpageIdx));
    model.checkTasks(REQUEST_ID_CHECK_FOR_NEW_TASK);
  }

  @Override
  protected void onRefresh(@NonNull MainContract.View view) {
    super.onRefresh(view);
    // Re-runs the check so the missions badge follows the server after a refresh.
    getModel().checkTasks(REQUEST_ID_CHECK_FOR_NEW_TASK);
  }

  @Override
  public void registerPageSelection(int pageIdx) {
    getModel().setActivePageIdx(pageIdx);
  }

  private PageId getInitialPageId(UserRole role) {
    PageId requestedPage = getRequestedScreenParams().initialPage;
    if (requestedPage == null) {
      // Only PLAYER and GHOST have a default page; any other role without a requested page throws.
      switch (role) {

        case PLAYER:
          requestedPage = PageId.MAP;
          break;

        case GHOST:
          requestedPage = PageId.PROFILE_GHOST;
          break;

        default:
          throw new IllegalStateException("not supported");
      }
    }
    return requestedPage;
  }

  private List<PageItem> createPages(UserRole role) {
    ArrayList<PageItem> result = new ArrayList<>();

    result.add(PageItem.create(PageId.SOCIAL, R.drawable.bottom_bar_social_normal, R.drawable.bottom_bar_social_active));
    result.add(PageItem.create(PageId.MISSIONS, R.drawable.bottom_bar_missions_normal, R.drawable.bottom_bar_missions_active));
    result.add(PageItem.create(PageId.MAP, R.drawable.bottom_bar_map_normal, R.drawable.bottom_bar_map_active));
    result.add(PageItem.create(PageId.PRIZES, R.drawable.bottom_bar_prizes_normal, R.drawable.bottom_bar_prizes_active));

    // Roles other than PLAYER and GHOST get only the four shared tabs. The order here fixes the
    // indices that the view and the badge rely on.
    switch (role) {

      case PLAYER:
        result.add(PageItem.create(PageId.PROFILE, R.drawable.bottom_bar_profile_normal, R.drawable.bottom_bar_profile_active));
        break;

      case GHOST:
        result.add(PageItem.create(PageId.PROFILE_GHOST, R.drawable.bottom_bar_profile_normal, R.drawable.bottom_bar_profile_active));
        break;
    }

    return result;
  }

  private ViewPagerState createViewPagerState(ConstList<PageItem> pages, PageId initialPageId, Integer initialPageIdx, Integer subpageIdx) {
    ViewPagerState.Builder stateBuilder = new ViewPagerState.Builder()
      .pages(pages)
      .activePageIdx(initialPageIdx);

    // Only a PRIZES opening tab forwards the sub page; for any other tab it is dropped and
    // prizesInitialPageIdx stays null.
    switch (initialPageId) {

      case PRIZES:
        stateBuilder.prizesInitialPageIdx(subpageIdx);
        break;
    }

    return stateBuilder.build();
  }

  private ScreenParams getRequestedScreenParams() {
    return (ScreenParams) getRequestedParam(KEY_SCREEN_PARAMS);
  }

  @Override
  public void onTasksCheckingFinish(boolean hasNew) {
    // The list is rebuilt only to find positions; MISSIONS is always added second, so the badge
    // goes to index 1 whatever the role.
    List<PageItem> pages = createPages(getModel().getUserRole());
    Integer tasksPageIdx = CollectionUtils.indexOfFirst(pages, element -> element.id == PageId.MISSIONS);
    if (tasksPageIdx != null) {
      executeOnView(view -> view.onBadgeShowRequested(hasNew, tasksPageIdx));
    }
  }

  @Override
  public void onError(int requestId, ErrorData errorData) {
    // A failed new-task check shows no error; any other request id goes to the inherited handling.
    switch (requestId) {

      case REQUEST_ID_CHECK_FOR_NEW_TASK:
        // no op
        break;

      default:
        super.onError(requestId, errorData);
        break;
    }
  }
}
