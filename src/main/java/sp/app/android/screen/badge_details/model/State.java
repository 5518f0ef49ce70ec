/*
 * Saved form of the Model's memory: the selected badge index or null, plus the level and scroll
 * offset for each badge.
 */
package sp.app.android.screen.badge_details.model;

import android.annotation.SuppressLint;

import java.util.HashMap;

import sp.app.android.mvp.BaseStateImpl;

public final class State extends BaseStateImpl {

    public final Integer selectedBadgeIdx;
    public final HashMap<Integer, Integer> selectedLevels;
    public final HashMap<Integer, Integer> scrollOffsets;

    @SuppressLint("UseSparseArrays")
    public State(Integer selectedBadgeIdx, HashMap<Integer, Integer> selectedLevels, HashMap<Integer,
            Integer> scrollOffsets) {
        this.selectedBadgeIdx = selectedBadgeIdx;
        // Copies the maps so later changes in the Model do not alter this snapshot.
        this.selectedLevels = new HashMap<>(selectedLevels);
        this.scrollOffsets = new HashMap<>(scrollOffsets);
    }
}
