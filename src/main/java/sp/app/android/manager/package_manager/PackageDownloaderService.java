/*
 * Runs as a bound service that checks and downloads content packages on a background thread. A
 * bound client starts a run with downloadPackages. Without a forced list, the worker sends a HEAD
 * request with the stored ETag for every package type. With a forced list, it takes the changed
 * entries from that list instead. It then GETs each changed package and streams the body into
 * PackageImporter. Every state change goes through updateStatusAndNotify, which mutates the shared
 * Status and broadcasts a copy locally. The monitor of mCurrentState also guards mCurrentCall and
 * mRunningThread, so cancel, reached through onUnbind, can abort the running GET and interrupt the
 * worker.
 */
package sp.app.android.manager.package_manager;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import sp.app.android.R;
import sp.app.android.manager.NetworkModule;
import sp.app.android.util.Preconditions;
import sp.app.android.util.SharedAppContext;
import sp.log.android.SpLog;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.UnauthorizedData;
import sp.rest.android.restcall.ErrorData;

public class PackageDownloaderService extends Service {
    private static final String TAG = PackageDownloaderService.class.getSimpleName();
    /**
     * Action of every local status broadcast; the Status snapshot travels under STATUS_EXTRA.
     */
    public static String STATUS_ACTION = PackageDownloaderService.class.getCanonicalName() + ".STATUS";
    public static String STATUS_EXTRA = "STATUS";

    /**
     * Every package type, in enum order; this is the order checked when no forced list is given.
     */
    public static final PackageType[] PACKAGE_FILES = PackageType.values();

    /**
     * Holds the live progress and doubles as the lock for itself, mCurrentCall and mRunningThread.
     */
    private final Status mCurrentState = new Status();
    /**
     * Null means every type is checked over the network; otherwise the list decides what is
     * downloaded without any HEAD requests.
     */
    private ConstList<PackageData> mForcedPackages;
    /**
     * Holds only the GET issued by downloadPackage, so cancel() can abort it; HEAD calls in
     * checkFileSize are never stored here.
     */
    private Call mCurrentCall;
    private Thread mRunningThread;
    private PackageApi mPackageApi = new PackageApi();

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        SpLog.d(TAG, "onBind()");
        return new PackageDownloaderServiceBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        SpLog.d(TAG, "onUnbind()");
        // Stops any running work once the client goes away.
        cancel();
        return super.onUnbind(intent);
    }

    class PackageDownloaderServiceBinder extends Binder {
        void downloadPackages(ConstList<PackageData> forcedPackages) {
            synchronized (mCurrentState) {
                SpLog.d(TAG, "downloadPackages(): current mode: " + mCurrentState.getCurrentMode());
                // Finished or idle modes start a new run. The two busy modes pass a no-op updater,
                // which only rebroadcasts the current status, so the caller still receives a
                // snapshot.
                switch (mCurrentState.getCurrentMode()) {
                    case ERROR:
                    case IDLE:
                    case DOWNLOADED:
                    case CANCELED:
                        // Assigned before start(), so the worker thread sees this value.
                        mForcedPackages = forcedPackages;
                        updateStatusAndNotify(mCurrentState::setModeCalculating);
                        mRunningThread = new Thread(PackageDownloaderService.this::handlePackagesDownload);
                        mRunningThread.start();
                        break;
                    case CALCULATING_PACKAGES:
                    case DOWNLOADING:
                        updateStatusAndNotify(() -> {
                        });
                        break;
                }
            }
        }

        Status getCurrentStatus() {
            synchronized (mCurrentState) {
                // Returns a copy so the caller never sees later changes made by the worker.
                return new Status(mCurrentState);
            }
        }
    }

    interface StatusUpdater {
        void update();
    }

    private void handlePackagesDownload() {
        // Runs on the worker thread, since Glide requires disk cache clearing off the main thread.
        Glide.get(getBaseContext()).clearDiskCache();
        try {
            List<PackageType> packagesToDownload = new ArrayList<>();
            if (mForcedPackages == null) {
                //  check which packages have new content
                for (PackageType PACKAGE_FILE : PACKAGE_FILES) {
                    PackageData packageData = checkFileSize(PACKAGE_FILE);
                    if (packageData.hasNewContent) {
                        packagesToDownload.add(PACKAGE_FILE);
                        updateStatusAndNotify(() -> mCurrentState.addFile(packageData.packageSize));
                    }
                    // Interruption is only noticed between checks; Thread.interrupted() also
                    // clears the flag.
                    if (Thread.interrupted()) {
                        SpLog.v(TAG, "handlePackagesDownload(): interrupted, calculated size for [%s]", PACKAGE_FILE);
                        //  canceled
                        updateStatusAndNotify(mCurrentState::setModeCanceled);
                        return;
                    }
                }
            } else {
                // Trusts the caller's hasNewContent and packageSize; this loop has no interruption
                // check.
                for (PackageData packageData : mForcedPackages) {
                    if (packageData.hasNewContent) {
                        packagesToDownload.add(packageData.packageType);
                        updateStatusAndNotify(() -> mCurrentState.addFile(packageData.packageSize));
                    }
                }
            }
            // For example, if 2 of 3 types changed, addFile ran twice and setCurrentFile is set to
            // 0, then 1. With a count of 0 the run goes straight to DOWNLOADED.
            final int PACKAGES_COUNT = packagesToDownload.size();
            if (PACKAGES_COUNT != 0) {
                updateStatusAndNotify(mCurrentState::setModeDownloading);
                for (int packageIdx = 0; packageIdx < PACKAGES_COUNT; packageIdx++) {
                    final int _packageIdx = packageIdx;
                    updateStatusAndNotify(() -> mCurrentState.setCurrentFile(_packageIdx));
                    downloadPackage(packagesToDownload.get(packageIdx));
                    if (Thread.interrupted()) {
                        SpLog.v(TAG, "handlePackagesDownload(): interrupted, downloaded [%s]", packagesToDownload.get(packageIdx));
                        //  canceled
                        updateStatusAndNotify(mCurrentState::setModeCanceled);
                        return;
                    }
                }
            }
            updateStatusAndNotify(mCurrentState::setModeDownloaded);
        } catch (TerminationIOException e) {
            SpLog.e(TAG, "handlePackagesDownload(): canceled");
            //  canceled
            updateStatusAndNotify(mCurrentState::setModeCanceled);
        } catch (Exception e) {
            // Any other failure, including an authorization error from a 401, ends the run in
            // ERROR mode.
            SpLog.e(TAG, "handlePackagesDownload()", e);
            updateStatusAndNotify(() -> mCurrentState.setModeError(e));
        }
    }

    @SuppressLint("DefaultLocale")
    private PackageData checkFileSize(PackageType packageType) throws IOException {
        SpLog.v(TAG, String.format("checkFileSize(%s): starting...", packageType));
        // Sends a conditional HEAD. 200 means new content, sized by Content-Length, and a missing
        // length throws IOException. 304 means unchanged. 401 and any other code throw.
        String api = mPackageApi.getPackageAddress(packageType);
        String tag = getPackagesDataProvider().getTag(packageType);
        Request.Builder requestBuilder = new Request.Builder()
                .head()
                .url(api);
        if (tag != null) {
            requestBuilder.header("If-None-Match", tag);
        }

        try (Response response = getNetworkModule().getFileDownloaderClient()
                .newCall(requestBuilder.build())
                .execute()) {
            switch (response.code()) {
                case 200:
                    Long fileSize = RestHeaderUtils.getFileSizeFromContentLength(response.header("Content-Length"));
                    return new PackageData.Builder(packageType)
                            .hasNewContent(true)
                            .packageSize(getNonNullOrThrow(fileSize))
                            .build();
                case 304:
                    return new PackageData.Builder(packageType)
                            .hasNewContent(false)
                            .build();
                case 401:
                    ResponseBody body = response.body();
                    UnauthorizedData unauthorizedStatus;
                    if (body != null) {
                        // The 401 body is parsed as UnauthorizedData; with no body the reason
                        // defaults to STALE_TOKEN.
                        unauthorizedStatus = new Gson().fromJson(body.charStream(), UnauthorizedData.class);
                    } else {
                        unauthorizedStatus = new UnauthorizedData.Builder().withCode(UnauthorizedData.Code.STALE_TOKEN).build();
                    }
                    throw new ErrorDataException(new ErrorData.Builder().reason(ErrorData.Code.AUTHORIZATION)
                            .unauthorizedData(unauthorizedStatus).build());
                default:
                    throw new IOException(String.format("response failure, status code[%d]", response.code()));
            }
        }
    }

    @SuppressLint("DefaultLocale")
    private void downloadPackage(PackageType packageType) throws IOException {
        SpLog.v(TAG, "downloadPackages(%s): starting...", packageType);
        // Called as bytes are read, so each chunk broadcasts progress for the current file.
        ProgressListener progressListener = (bytesRead, contentLength, done) ->
                updateStatusAndNotify(() -> mCurrentState.setBytesReadForCurrentFile(bytesRead, contentLength));
        OkHttpClient client = getNetworkModule().getFileDownloaderClient()
                .newBuilder()
                .addNetworkInterceptor(chain -> {
                    Response originalResponse = chain.proceed(chain.request());
                    // NOTE : check if error. In case of error, original response will be returned
                    boolean isOk = originalResponse.code() == 200;
                    if (isOk) {
                        return originalResponse
                                .newBuilder()
                                .body(new ProgressResponseBody(originalResponse.body(), progressListener))
                                .build();
                    } else {
                        return originalResponse;
                    }
                })
                .build();

        String api = mPackageApi.getPackageAddress(packageType);
        String tag = getPackagesDataProvider().getTag(packageType);
        Request.Builder requestBuilder = new Request.Builder().url(api);
        if (tag != null) {
            requestBuilder.header("If-None-Match", tag);
        }

        // Published under the lock so a concurrent cancel() can reach this call.
        synchronized (mCurrentState) {
            mCurrentCall = client.newCall(requestBuilder.build());
        }

        try (Response response = mCurrentCall.execute()) {
            switch (response.code()) {
                case 200:
                    // A 200 must carry Content-Disposition with a file name and an ETag, else
                    // IOException. The ETag is what later requests send as If-None-Match.
                    ResponseBody _body = Preconditions.getNonNull(response.body());
                    ImportRequest.Builder importRequestBuilder = new ImportRequest.Builder();
                    importRequestBuilder.packageType(packageType);
                    String fileName = RestHeaderUtils.getFileNameFromContentDisposition(response.header("Content-Disposition"));
                    importRequestBuilder.fileName(getNonNullOrThrow(fileName));
                    String responseTag = response.header("ETag");
                    importRequestBuilder.tag(getNonNullOrThrow(responseTag));
                    PackageImporter packageImporter = new PackageImporter(getPackagesDataProvider());
                    packageImporter.importPackage(importRequestBuilder.build(), _body.byteStream());
                    break;
                // Not modified since the stored tag, so nothing is imported.
                case 304:
                    break;
                case 401:
                    ResponseBody body = response.body();
                    UnauthorizedData unauthorizedStatus;
                    if (body != null) {
                        unauthorizedStatus = new Gson().fromJson(body.charStream(), UnauthorizedData.class);
                    } else {
                        unauthorizedStatus = new UnauthorizedData.Builder().withCode(UnauthorizedData.Code.STALE_TOKEN).build();
                    }
                    throw new ErrorDataException(new ErrorData.Builder().reason(ErrorData.Code.AUTHORIZATION)
                            .unauthorizedData(unauthorizedStatus).build());
                default:
                    throw new IOException(String.format("response failure, status code[%d]", response.code()));
            }
        } catch (IOException e) {
            SpLog.e(TAG, String.format("downloadPackages(%s)", packageType), e);
            // A canceled call surfaces as IOException; rethrowing it as TerminationIOException
            // lets the caller tell cancellation from failure.
            if (mCurrentCall.isCanceled()) {
                throw new TerminationIOException();
            }
            throw e;
        } finally {
            synchronized (mCurrentState) {
                // Cleared so a later cancel() does not target a finished call.
                mCurrentCall = null;
            }
        }
    }

    /**
     * Marker type with no message, used only to signal cancellation.
     */
    private static class TerminationIOException extends IOException {
    }

    /**
     * The update and the putExtra both run under the lock, so the broadcast carries a consistent
     * state. Only the send happens outside the lock. A local broadcast hands the extra over as it
     * is, so it carries a copy: the live state may have moved on by the time it is received.
     */
    private void updateStatusAndNotify(StatusUpdater updater) {
        Intent intent = new Intent();
        intent.setAction(STATUS_ACTION);
        synchronized (mCurrentState) {
            updater.update();
            intent.putExtra(STATUS_EXTRA, new Status(mCurrentState));
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Does not change the mode itself; the worker sets CANCELED when it sees the canceled call or
     * the interrupt.
     */
    private void cancel() {
        SpLog.d(TAG, "cancel()");
        synchronized (mCurrentState) {
            if (mCurrentCall != null) {
                mCurrentCall.cancel();
            }
            if (mRunningThread != null) {
                mRunningThread.interrupt();
                mRunningThread = null;
            }
        }
    }

    /**
     * A null value becomes an IOException with no message, which handlePackagesDownload reports as
     * ERROR.
     */
    private <T> T getNonNullOrThrow(T object) throws IOException {
        if (object == null) {
            throw new IOException();
        }
        return object;
    }

    /**
     * Looked up from the shared service provider on every call instead of being cached.
     */
    private PackagesDataProvider getPackagesDataProvider() {
        return (PackagesDataProvider) SharedAppContext.getServiceProvider()
                .getService(R.id.module_packages_data_provider);
    }

    private NetworkModule getNetworkModule() {
        return (NetworkModule) SharedAppContext.getServiceProvider()
                .getService(R.id.module_network);
    }
}
