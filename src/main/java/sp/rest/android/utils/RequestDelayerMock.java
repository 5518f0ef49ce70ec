/*
 * Lets a thread hold a request for a set time, and lets another thread end that wait early by the
 * request's URL. One process-wide instance may be installed through setDefault, and
 * RestCallAdapter.cancel calls interrupt on it when present. sleep and interrupt share one lock
 * and condition, and only one URL is remembered at a time.
 */
package sp.rest.android.utils;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Request;

import sp.log.android.SpLog;

@SuppressWarnings({
        "PMD.GodClass",
        "PMD.MethodNamingConventions",
        "PMD.ShortMethodName",
        "checkstyle:ConstantName",
        "PMD.ClassNamingConventions"
})
public final class RequestDelayerMock {

    private static final String TAG = RequestDelayerMock.class.getSimpleName();
    private static RequestDelayerMock mInstance;
    private final Lock mLock = new ReentrantLock();
    private String mTag;
    private Condition mCondition;

    public RequestDelayerMock() {
        super();
        this.mCondition = mLock.newCondition();
    }

    @SuppressWarnings("PMD.MethodReturnsInternalArray")
    public static RequestDelayerMock getDefault() {
        return mInstance;
    }

    @SuppressWarnings("PMD.LinguisticNaming")
    public static void setDefault(RequestDelayerMock delayer) {
        mInstance = delayer;
    }

    @SuppressWarnings("PMD.BooleanGetMethodName")
    public void sleep(Request request, long millis) {
        String tag = getTag(request);

        SpLog.v(TAG, "sleep(): request[%s]", tag);

        mLock.lock();

        // Only the latest sleeper's URL is kept, so interrupt can wake just that request.
        mTag = tag;

        try {
            // await releases the lock while waiting, which lets interrupt take it. It returns
            // false on timeout, so timePassed is true when the full delay elapsed.
            boolean timePassed = !mCondition.await(millis, TimeUnit.MILLISECONDS);
            SpLog.v(TAG, "sleep(): timePassed[%b]", timePassed);
        } catch (InterruptedException e) {
            SpLog.v(TAG, "sleep(): interrupted");
        } finally {
            mLock.unlock();
        }
    }

    public void interrupt(Request request) {
        String tag = getTag(request);
        SpLog.v(TAG, "interrupt(), tag[%s]", tag);
        mLock.lock();
        try {
            // A URL other than the remembered one is ignored, and a matching signal with no waiter
            // has no effect.
            if (!tag.equals(mTag)) {
                return;
            }
            mCondition.signal();
        } finally {
            mLock.unlock();
        }
    }

    private static String getTag(Request request) {
        return request.url().toString();
    }
}
