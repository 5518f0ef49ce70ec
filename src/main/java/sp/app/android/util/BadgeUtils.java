/*
 * Works out which badge level the badge's progress has reached and which picture to show for it.
 */
package sp.app.android.util;

import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.BadgeItem;
import sp.rest.android.model.BadgeItemLevel;

public final class BadgeUtils {

    /**
     * When no level has been reached, a fixed empty-state image path is returned instead of a
     * level picture.
     */
    public static String getUrlForBadge(BadgeItem badgeItem) {
        Integer currentLevelIdx = getCurrentLevel(badgeItem);
        return currentLevelIdx != null ?
                badgeItem.getLevels().get(currentLevelIdx).getPictureUrl() :
                "jar:plot.zip!Badges.EmptyState.Normal.png";
    }

    /**
     * Scans from the last level to the first and returns the highest index whose required points
     * the progress meets. With requirements 0, 10 and 50 and a progress of 30, the result is index
     * 1. Returns null when progress is below every level or there are no levels.
     */
    public static Integer getCurrentLevel(BadgeItem badgeItem) {
        int currentProgress = badgeItem.getCurrentProgress();
        ConstList<BadgeItemLevel> levels = badgeItem.getLevels();
        for (int idx = levels.size() - 1; idx >= 0; idx--) {
            BadgeItemLevel level = levels.get(idx);
            if (currentProgress >= level.getRequiredPoints()) {
                return idx;
            }
        }
        return null;
    }
}
