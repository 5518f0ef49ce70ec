package sp.log.android;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log. A message with arguments goes through String.format; a
 * message without arguments is logged as it is, so a '%' in a pre-built text is safe.
 */
public final class SpLog {

    private static final String TAG = "SpLog";

    private SpLog() {
    }

    public static void v(String tag, String fmt, Object... args) {
        Log.v(tag, format(fmt, args));
    }

    public static void d(String tag, String fmt, Object... args) {
        Log.d(tag, format(fmt, args));
    }

    public static void i(String tag, String fmt, Object... args) {
        Log.i(tag, format(fmt, args));
    }

    public static void w(String tag, String fmt, Object... args) {
        Log.w(tag, format(fmt, args));
    }

    /**
     * Chosen over the varargs form whenever the last argument is a Throwable, so its stack trace
     * is logged instead of being formatted into the message.
     */
    public static void w(String tag, String msg, Throwable throwable) {
        Log.w(tag, msg, throwable);
    }

    public static void e(String tag, String fmt, Object... args) {
        Log.e(tag, format(fmt, args));
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }

    /**
     * Logs under this class's tag with a Log priority (Log.DEBUG, Log.ERROR...).
     */
    public static void log(int priority, String fmt, Object... args) {
        Log.println(priority, TAG, format(fmt, args));
    }

    private static String format(String fmt, Object... args) {
        return args == null || args.length == 0 ? fmt : String.format(fmt, args);
    }
}
