/*
 * Keeps the screen's UI memory: the badge last selected and, per badge index, the chosen level and
 * scroll offset. The Presenter writes these as the user pages, taps levels and scrolls, and reads
 * them back when building each BadgeState. getCurrentState and restoreWithState copy the maps
 * through State, so the saved snapshot and the live model never share a map.
 */
package sp.app.android.screen.badge_details.model;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;

import sp.app.android.screen.badge_details.BadgeDetailsContract;
import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.util.ServiceProvider;

public class Model extends BaseNetworkModuleModel<BadgeDetailsContract.Model.OnModelListener>
        implements BadgeDetailsContract.Model {

    /**
     * Null until a badge is registered or restored; until then the Presenter falls back to the
     * index in ScreenParams.
     */
    private Integer mSelectedBadgeIdx;
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, Integer> mSelectedBadgesLevel = new HashMap<>();
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, Integer> mScrollOffsets = new HashMap<>();

    public Model(BadgeDetailsContract.Model.OnModelListener listener, ServiceProvider serviceProvider) {
        super(listener, serviceProvider);
    }

    @Nullable
    @Override
    public State getCurrentState() {
        return new State(mSelectedBadgeIdx, mSelectedBadgesLevel, mScrollOffsets);
    }

    @Override
    @SuppressLint("UseSparseArrays")
    public void restoreWithState(@NonNull State state) {
        mSelectedBadgeIdx = state.selectedBadgeIdx;
        mSelectedBadgesLevel = new HashMap<>(state.selectedLevels);
        mScrollOffsets = new HashMap<>(state.scrollOffsets);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void ping() {
        super.ping();
    }

    @Override
    public void registerSelectedBadgeIdx(int badgeIdx) {
        mSelectedBadgeIdx = badgeIdx;
    }

    @Override
    public boolean hasSelectedBadgeIdx() {
        return mSelectedBadgeIdx != null;
    }

    /**
     * Unboxes the stored index, so it throws NullPointerException when none is set; check
     * hasSelectedBadgeIdx first.
     */
    @Override
    public int getSelectedBadgeIdx() {
        return mSelectedBadgeIdx;
    }

    @Override
    public Integer getSelectedLevel(int badgeIdx) {
        return mSelectedBadgesLevel.get(badgeIdx);
    }

    @Override
    public void setSelectedLevel(int badgeIdx, int levelIdx) {
        mSelectedBadgesLevel.put(badgeIdx, levelIdx);
    }

    @Override
    public Integer getScrollOffset(int badgeIdx) {
        return mScrollOffsets.get(badgeIdx);
    }

    /**
     * Stores the scroll offset for the badge, replacing any earlier one.
     */
    @Override
    public void setScrollOffsetLevel(int badgeIdx, int levelIdx) {
        mScrollOffsets.put(badgeIdx, levelIdx);
    }
}
