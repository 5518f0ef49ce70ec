/*
 * Lists the states a package download can be in: idle, calculating packages, downloading,
 * downloaded, canceled or error.
 */
package sp.app.android.manager.package_manager;

public enum Mode {
    IDLE, CALCULATING_PACKAGES, CANCELED, DOWNLOADING, DOWNLOADED, ERROR,
}
