/*
 * Callbacks through which the handler reports service connection, loss of the connection and each
 * status broadcast.
 */
package sp.app.android.manager.package_manager;

public interface PackageDownloaderListener {
    void onPackageDownloaderConnected();
    void onPackageDownloaderDisconnected();
    void onPackageDownloaderDownloadStateChanged(Status status);
}
