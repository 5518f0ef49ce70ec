/*
 * Immutable pair of a title and a progress value, one per statistic row in a ViewState.
 */
package sp.app.android.screen.profile_statistics.model;

public final class ProgressState {

    public final String title;
    public final float progress;

    public ProgressState(String tag, float progress) {
        this.title = tag;
        this.progress = progress;
    }
}
