/*
 * Static guards that throw on a broken assumption and otherwise return their argument, so a check
 * can sit inline in an assignment.
 */
package sp.app.android.util;

import android.os.Looper;

public final class Preconditions {
    // non-null

    public static <T> T getNonNull(T v) {
        if (v == null) {
            throw new NullPointerException();
        }

        return v;
    }

    // number compare

    public static <T extends Number & Comparable<T>> T getGreaterOrEqual(final T v, final T minimum) {
        // A value equal to the minimum passes here, while getGreater rejects it; a null value
        // makes compareTo throw NullPointerException.
        if (v.compareTo(minimum) < 0) {
            throw new IllegalArgumentException();
        }

        return v;
    }

    public static <T extends Number & Comparable<T>> T getGreater(final T v, final T minimum) {
        if (v.compareTo(minimum) <= 0) {
            throw new IllegalArgumentException();
        }

        return v;
    }

    /**
     * Both ends are inclusive: getInRange(5, 1, 5) returns 5, while 6 throws.
     */
    public static <T extends Number & Comparable<T>> T getInRange(final T v, final T min, final T max) {
        if (v.compareTo(min) < 0) {
            throw new IllegalArgumentException();
        }

        if (v.compareTo(max) > 0) {
            throw new IllegalArgumentException();
        }

        return v;
    }

    // boolean

    public static boolean getFalse(final boolean condition) {
        if (condition) {
            throw new IllegalArgumentException();
        }

        // When this returns, the value is always false; getTrue's is always true.
        return condition;
    }

    public static boolean getTrue(final boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }

        return condition;
    }

    public static void runOnUiThread() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            // IllegalAccessError is an Error, so catch (Exception) blocks do not stop it.
            throw new IllegalAccessError("ui thread required");
        }
    }

}
