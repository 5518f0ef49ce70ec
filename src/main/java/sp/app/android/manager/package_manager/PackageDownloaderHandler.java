/*
 * Binds to PackageDownloaderService and forwards its events to a single PackageDownloaderListener.
 * Connecting binds the service and, only when binding succeeds, registers a local broadcast
 * receiver for status updates; the service connection later stores the binder when it arrives.
 * startDownload and getPackageDownloaderStatus go through that binder and throw unless connected.
 * The listener must be set before connecting, because the connection and broadcast callbacks call
 * it without a null check.
 */
package sp.app.android.manager.package_manager;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import sp.log.android.SpLog;
import sp.rest.android.const_list.ConstList;

public class PackageDownloaderHandler implements PackageDownloader {
    private final static String TAG = PackageDownloaderHandler.class.getSimpleName();

    private Context mContext;
    /**
     * Becomes true as soon as bindService succeeds, which is before onServiceConnected delivers
     * mBinder; onPackageDownloaderConnected marks when the binder is available.
     */
    private boolean mIsConnected;
    private PackageDownloaderService.PackageDownloaderServiceBinder mBinder;
    private PackageDownloaderListener mDownloadListener;

    public PackageDownloaderHandler(Context context) {
        mContext = context;
    }

    public void setPackageDownloaderListener(PackageDownloaderListener packageListener) {
        mDownloadListener = packageListener;
    }

    @Override
    public void connectToPackageDownloader() {
        if (!mIsConnected) {
            SpLog.v(TAG, "connectToPackageDownloader()");
            Intent intent = new Intent(mContext, PackageDownloaderService.class);
            // BIND_AUTO_CREATE creates the service if it is not running, and BIND_ABOVE_CLIENT
            // ranks the service above this client; the result only says the bind was accepted.
            mIsConnected = mContext.bindService(intent, mPackageDownloaderServiceConnection,
                            Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT
                    );

            // Registering only after a successful bind pairs this with the unregister in
            // disconnect, since both sit behind mIsConnected.
            if (mIsConnected) {
                LocalBroadcastManager.getInstance(mContext)
                        .registerReceiver(mPackageDownloaderNotificationsReceiver,
                                new IntentFilter(PackageDownloaderService.STATUS_ACTION)
                        );
            }
        }
    }

    @Override
    public void disconnectFromPackageDownloader() {
        if (mIsConnected) {
            SpLog.v(TAG, "disconnectFromPackageDownloader()");
            // Cleared first so a repeated disconnect call passes the guard without unbinding
            // twice.
            mIsConnected = false;
            mContext.unbindService(mPackageDownloaderServiceConnection);
            LocalBroadcastManager.getInstance(mContext)
                    .unregisterReceiver(mPackageDownloaderNotificationsReceiver);
        }
    }

    @Override
    public boolean isConnectedToPackageDownloader() {
        return mIsConnected;
    }

    @Override
    public void startDownload(ConstList<PackageData> packageData) {
        if (!mIsConnected) {
            throw new IllegalStateException("not connected");
        }
        SpLog.v(TAG, "startDownload()");
        mBinder.downloadPackages(packageData);
    }

    @Override
    public Status getPackageDownloaderStatus() {
        if (!mIsConnected) {
            throw new IllegalStateException("not connected");
        }

        return mBinder.getCurrentStatus();
    }

    private ServiceConnection mPackageDownloaderServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            SpLog.v(TAG, "onServiceConnected()");
            // The cast holds only because the service returns its own binder object within the
            // same process.
            mBinder = (PackageDownloaderService.PackageDownloaderServiceBinder) service;
            mDownloadListener.onPackageDownloaderConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            SpLog.v(TAG, "onServiceDisconnected()");
            // Clears the flag so startDownload and getPackageDownloaderStatus throw until the next
            // connect; the binding and the broadcast receiver are left as they are.
            mBinder = null;
            mIsConnected = false;
            mDownloadListener.onPackageDownloaderDisconnected();
        }
    };

    private BroadcastReceiver mPackageDownloaderNotificationsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast on STATUS_ACTION is expected to carry a serialized Status under
            // STATUS_EXTRA, which is passed to the listener unchanged.
            Status status = (Status) intent.getSerializableExtra(PackageDownloaderService.STATUS_EXTRA);
            SpLog.d(TAG, "onReceive(): " + status.getCurrentMode());

            mDownloadListener.onPackageDownloaderDownloadStateChanged(status);
        }
    };
}
