/*
 * Mediates between the pager activity and the Model. On start it tells the view which badge to
 * show. As the user pages, taps levels or scrolls, it records those values in the Model. When a
 * page binds, it merges the badge from ScreenParams with the Model's stored level and offset into
 * a BadgeState.
 */
package sp.app.android.screen.badge_details.presenter;

import android.support.annotation.NonNull;

import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.badge_details.BadgeDetailsContract;
import sp.app.android.screen.badge_details.model.BadgeState;
import sp.app.android.screen.badge_details.model.ScreenParams;
import sp.app.android.screen.badge_details.model.State;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.util.BadgeUtils;
import sp.app.android.util.Range;
import sp.rest.android.model.BadgeItem;
import sp.rest.android.utils.ObjUtils;

public class Presenter extends RestApiErrorPresenter<BadgeDetailsContract.View, State, BadgeDetailsContract.Model>
        implements BadgeDetailsContract.Presenter {

    public static final String KEY_SCREEN_PARAMS = "KEY_SCREEN_PARAMS";

    public Presenter(PresenterReqParams requestedParams) {
        super(requestedParams);
    }

    @Override
    protected void onStart(@NonNull BadgeDetailsContract.View view) {
        view.onBadgesStatesReloadRequested(getSelectedBadgeIndexForCurrentState());
    }

    @Override
    public void registerSelectedBadgeIdx(int badgeIdx) {
        getModel().registerSelectedBadgeIdx(badgeIdx);
    }

    @Override
    public void registerSelectedLevel(int badgeIdx, int levelIdx) {
        getModel().setSelectedLevel(badgeIdx, levelIdx);
    }

    @Override
    public void registerScrollOffset(int badgeIdx, int scrollOffset) {
        getModel().setScrollOffsetLevel(badgeIdx, scrollOffset);
    }

    @Override
    public Integer getIndexForNextBadge(int badgeIdx) {
        // Next and previous indices come from Range, using the badge count from ScreenParams.
        return Range.getNextIndex(getBadgesCount(), badgeIdx);
    }

    @Override
    public Integer getIndexForPreviousBadge(int badgeIdx) {
        return Range.getPrevIndex(getBadgesCount(), badgeIdx);
    }

    @Override
    public BadgeState getBadgeState(int badgeIdx) {
        BadgeDetailsContract.Model model = getModel();
        BadgeItem badgeItem = getRequestedScreenParams().badges.get(badgeIdx);
        Integer selectedLevel = model.getSelectedLevel(badgeIdx);
        // With no stored choice, the level is derived. With 3 levels and current level 0 the page
        // shows level 1, while current level 2, the last one, stays 2.
        if (selectedLevel == null) {
            // Default to the next level after the current one, if there is one
            selectedLevel = BadgeUtils.getCurrentLevel(badgeItem);
            int LEVELS = badgeItem.getLevels().size();
            if (selectedLevel != null && selectedLevel < LEVELS - 1) {
                selectedLevel = selectedLevel + 1;
            }
        }
        // A null current level from BadgeUtils ends up as level 0, and a badge with no stored
        // offset opens at offset 0, the top.
        return new BadgeState.Builder()
                .badgeItem(badgeItem)
                .selectedLevel(selectedLevel != null ? selectedLevel : 0)
                .scrollOffset((Integer) ObjUtils.valueOrDefault(model.getScrollOffset(badgeIdx), () -> 0))
                .build();
    }

    private int getBadgesCount() {
        return getRequestedScreenParams().badges.size();
    }

    private int getSelectedBadgeIndexForCurrentState() {
        BadgeDetailsContract.Model model = getModel();
        // Prefers the index remembered in the Model, so a restored screen reopens on the badge
        // last selected rather than the launch one.
        return model.hasSelectedBadgeIdx() ? model.getSelectedBadgeIdx() : getRequestedScreenParams().selectedBadgeIdx;
    }

    private ScreenParams getRequestedScreenParams() {
        return (ScreenParams) getRequestedParam(KEY_SCREEN_PARAMS);
    }
}
