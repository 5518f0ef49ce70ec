/*
 * Marker type for launch strategies; ScreenRunnerHandler checks the concrete subtype before
 * launching.
 */
package sp.screenrunner.android.runner;

public interface ScreenRunner {
}
