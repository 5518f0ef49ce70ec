/*
 * Declares the three roles of the badge details screen. The View re-shows badges from a given
 * index. The Presenter records the selection, level and scroll offset for each badge and builds a
 * BadgeState for each page. The Model keeps those values as a restorable State. The Presenter also
 * listens to the Model, so REST errors the Model reports reach it.
 */
package sp.app.android.screen.badge_details;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.badge_details.model.BadgeState;
import sp.app.android.screen.badge_details.model.State;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;

public interface BadgeDetailsContract {

    interface View extends BaseView, RestApiErrorView {
        void onBadgesStatesReloadRequested(int selectedBadgeIdx);
    }

    interface Presenter extends BasePresenter<View, State, Model>, Model.OnModelListener {
        void registerSelectedBadgeIdx(int badgeIdx);
        void registerSelectedLevel(int badgeIdx, int levelIdx);
        void registerScrollOffset(int badgeIdx, int scrollOffset);
        Integer getIndexForNextBadge(int badgeIdx);
        Integer getIndexForPreviousBadge(int badgeIdx);
        BadgeState getBadgeState(int badgeIdx);
    }

    interface Model extends BaseModel<State> {
        /**
         * Returns null when no value was stored for the badge, so callers supply their own
         * default.
         */
        Integer getScrollOffset(int badgeIdx);
        Integer getSelectedLevel(int badgeIdx);
        void registerSelectedBadgeIdx(int badgeIdx);
        boolean hasSelectedBadgeIdx();
        int getSelectedBadgeIdx();
        void setSelectedLevel(int badgeIdx, int levelIdx);
        void setScrollOffsetLevel(int badgeIdx, int scrollOffset);

        interface OnModelListener extends OnRestApiErrorListener {
        }
    }
}
