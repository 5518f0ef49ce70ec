/*
 * Holds the map point screen's UI state in memory: the vertical scroll offset and whether the
 * description is expanded. The register methods overwrite these values and the getters return
 * them. getCurrentState packs both into a new State and restoreWithState copies a State back, so
 * the values persist through a save and restore cycle.
 */
package sp.app.android.screen.map_point.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.map_point.MapPointContract;
import sp.app.android.util.ServiceProvider;

/**
 * Model for map point screen
 */
public class Model extends BaseNetworkModuleModel<MapPointContract.Model.OnModelListener>
                   implements MapPointContract.Model {

    /**
     * Zero until the view registers a scroll or a saved State is restored.
     */
    private int mVerticalScrollOffset = 0;

    private boolean mIsDescriptionExpanded = false;

    public Model(@NonNull final OnModelListener onModelListener, @NonNull final ServiceProvider serviceProvider) {
        super(onModelListener, serviceProvider);
    }

    @Override
    @Nullable
    public State getCurrentState() {
        return new State.Builder()
                .isDescriptionExpanded(mIsDescriptionExpanded)
                .verticalScrollOffset(mVerticalScrollOffset)
                .build();
    }

    @Override
    public void restoreWithState(@NonNull final State state) {
        mVerticalScrollOffset = state.verticalScrollOffset;
        mIsDescriptionExpanded = state.isDescriptionExpanded;
    }

    /**
     * Nothing to release, since the model holds only two primitive fields.
     */
    @Override
    public void onDestroy() {

    }

    @Override
    public void ping() {
        // Delegates unchanged to the base model.
        super.ping();
    }

    @Override
    public void registerVerticalScrollOffset(final int value) {
        mVerticalScrollOffset = value;
    }

    @Override
    public int getRegisteredVerticalScrollOffset() {
        return mVerticalScrollOffset;
    }

    @Override
    public void registerDescriptionState(final boolean isExpanded) {
        mIsDescriptionExpanded = isExpanded;
    }

    @Override
    public boolean isDescriptionExpanded() {
        return mIsDescriptionExpanded;
    }
}
