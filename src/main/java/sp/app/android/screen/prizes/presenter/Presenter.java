/*
 * Drives the prizes screen. On start it shows cached cash or loads it, sets the view up for the
 * user's role, and picks the first page. Page indices map to Page.values(), so tab positions,
 * pager positions and the optional ARG_SUBPAGE_IDX argument all index the same array. Every cash
 * load uses one request id, which network error retries reuse. The model reports back through
 * onUserCashLoadingFinish, which renders whatever cash the model holds.
 */
package sp.app.android.screen.prizes.presenter;

import android.support.annotation.NonNull;

import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.prizes.PrizesContract;
import sp.app.android.screen.prizes.model.Page;
import sp.app.android.screen.prizes.model.State;

public class Presenter extends RestApiErrorPresenter<PrizesContract.View, State, PrizesContract.Model>
        implements PrizesContract.Presenter {

    public static final String ARG_SUBPAGE_IDX = "ARG_SUBPAGE_IDX";

    private static final int REQUEST_ID_LOAD_CASH = 0;

    private static final int ONE_PAGE = 1;

    private Page[] mPages;


    public Presenter(PresenterReqParams requestedParams) {
        super(requestedParams);
        mPages = Page.values();
    }


    @Override
    protected void onStart(@NonNull PrizesContract.View view) {
        PrizesContract.Model model = getModel();

        if (model.hasProfileCash()) {
            view.onProfileCashRenderRequested(model.getProfileCash());
        } else {
            model.loadProfileCash(REQUEST_ID_LOAD_CASH);
        }

        boolean isGhost = model.isUserAGhost();
        view.confViewsForRole(isGhost);
        if (!isGhost){
            Page initialPage = model.getRegisteredActivePage();
            // An explicit subpage argument overrides the registered page; for example, 1 selects
            // MY_PRIZES.
            Integer subpageIdx = (Integer) getRequestedParam(ARG_SUBPAGE_IDX);
            if (subpageIdx != null) {
                initialPage = mPages[subpageIdx.intValue()];
            }
            view.onPageShowRequested(initialPage);
        } else {
            // Ghost users always start on the prize list, the only page getPagesCount gives them.
            view.onPageShowRequested(Page.PRIZE_LIST);
        }
    }

    @Override
    protected void onRefresh(@NonNull PrizesContract.View view) {
        PrizesContract.Model model = getModel();
        // Reloads only when no valid cash is held, unlike refreshUserCash, which always reloads.
        if (!model.hasProfileCash()) model.loadProfileCash(REQUEST_ID_LOAD_CASH);
    }

    @Override
    public void networkErrorRetryRequested(int requestId) {
        switch (requestId) {
            case REQUEST_ID_LOAD_CASH:
                getModel().loadProfileCash(REQUEST_ID_LOAD_CASH);
                break;
        }
    }


    @Override
    public int getPagesCount() {
        // For ghost users the single page is PRIZE_LIST, because it comes first in mPages.
        return getModel().isUserAGhost() ? ONE_PAGE : mPages.length;
    }

    @Override
    public Page getPage(int pageIdx) {
        return mPages[pageIdx];
    }

    @Override
    public void setActivePage(int pageIdx) {
        Page activePage = mPages[pageIdx];
        // Registered before the view is told, so a state snapshot taken later keeps this page.
        getModel().registerActivePage(activePage);
        executeOnView(view -> view.onPageShowRequested(activePage));
    }

    @Override
    public void refreshUserCash() {
        getModel().loadProfileCash(REQUEST_ID_LOAD_CASH);
    }

    @Override
    public void onUserCashLoadingFinish() {
        executeOnView(view -> {
            PrizesContract.Model model = getModel();
            view.onProfileCashRenderRequested(model.getProfileCash());
        });
    }
}
