/*
 * Contract for binding to the package download service, reading its status and starting downloads;
 * the handler implementation requires a connection before status or download calls.
 */
package sp.app.android.manager.package_manager;

import sp.rest.android.const_list.ConstList;

public interface PackageDownloader {
    void connectToPackageDownloader();

    void disconnectFromPackageDownloader();

    Status getPackageDownloaderStatus();

    boolean isConnectedToPackageDownloader();

    void startDownload(ConstList<PackageData> packageData);
}
