/*
 * Lookup of named presenter parameters, with an optional default value.
 */
package sp.app.android.mvp;

public interface PresenterReqParams {
    <T> T getParam(String key);

    <T> T getParam(String key, T defaultValue);
}
