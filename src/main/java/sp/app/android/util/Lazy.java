package sp.app.android.util;

/**
 * Simple utility that implements lazy creation and (optional) releasing of some object. The
 * implementation is thread-safe.
 *
 * @param <T> Type of object.
 */
public final class Lazy<T> {
    private Creator<T> mCreator;
    private Releaser<T> mReleaser;

    private T mValue;

    /**
     * Create lazy object with the given creator and releaser.
     *
     * @param creator  {@link Creator}, required.
     *
     * @param releaser {@link Releaser}, can be null.
     */
    public Lazy(final Creator<T> creator, final Releaser<T> releaser) {
        mCreator = creator;
        mReleaser = releaser;
    }

    /**
     * Create lazy object with the given creator and no releaser.
     *
     * @param <T>     Type of object that is created and might be released.
     *
     * @return {@link Lazy}, never null.
     */
    public static <T> Lazy<T> create(final Creator<T> creator) {
        return new Lazy<>(creator, null);
    }

    /**
     * Create lazy object with the given creator and releaser.
     *
     * @param <T>      Type of object that is created and might be released.
     *
     * @return {@link Lazy}, never null.
     */
    public static <T> Lazy<T> create(final Creator<T> creator, final Releaser<T> releaser) {
        return new Lazy<>(creator, releaser);
    }

    /**
     * Get (if already initialized) or create and get value from this object.
     */
    public synchronized T get() {
        // Null marks the uninitialized state, so a creator that returns null is called again on
        // every get().
        if (mValue == null) {
            // The creator runs under the lock, so concurrent callers block and only one instance
            // is created per initialization.
            mValue = mCreator.create();
        }

        return mValue;
    }

    /**
     * Call for release previously created object if any. Will set internal state of this object to uninitialized.
     */
    public synchronized void release() {
        if (mValue != null) {
            // The field is cleared before the releaser runs, so a later get() creates a fresh
            // value instead of returning a released one.
            T v = mValue;
            mValue = null;

            // With no releaser the value is just dropped. The releaser runs under the lock, so
            // get() from another thread waits until release finishes.
            if (mReleaser != null) {
                mReleaser.release(v);
            }
        }
    }

    // interfaces

    /**
     * Interface that provide creator for {@link Lazy}.
     *
     * @param <T> Type of value.
     */
    public interface Creator<T> {
        /**
         * Create value. If value has been already created will not be called.
         *
         * @return Valid value, must not be null. Lazy will keep returning same object for each call after the first
         * call where create has been used.
         */
        T create();
    }

    /**
     * Interface that provide releaser for {@link Lazy}.
     *
     * @param <T> Type of value.
     */
    public interface Releaser<T> {
        /**
         * Receive previously provided (by {@link Lazy})-value. Must release resources held by object.
         *
         * @param value Valid and previously provided value.
         */
        void release(final T value);
    }


}
