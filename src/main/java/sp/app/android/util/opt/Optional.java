/*
 * Wraps a possibly null reference, with null standing for "empty", and runs callbacks against it
 * only when a value is present. exec maps the held value through an Action into a new Optional.
 * execOrDefault uses a Default factory when the wrapper is empty. The static getValueOrDefault
 * gives the same fallback logic for a bare nullable value.
 */
package sp.app.android.util.opt;

public final class Optional<T> {
    /**
     * Null marks the empty state, so from(null) and empty() produce equivalent instances.
     */
    private T mObj;

    ///////////////////////////////////////////////////////////////////////////
    // Constructor and Factory Methods
    ///////////////////////////////////////////////////////////////////////////

    private Optional(T obj) {
        mObj = obj;
    }

    public static<T> Optional<T> from(T obj) {
        return new Optional<>(obj);
    }

    public static<T> Optional<T> empty() {
        return new Optional<>(null);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Public Methods
    ///////////////////////////////////////////////////////////////////////////

    public boolean hasValue() {
        // Presence is decided by a null check alone, so there is no way to wrap null as a present
        // value.
        return mObj != null;
    }

    public T getValue() {
        return mObj;
    }

    public T getValueOrDefault(Default<T> factory) {
        return mObj != null ? mObj : factory.get();
    }

    public <R> Optional<R> exec(Action<R, T> action) {
        // The action runs only when a value is held, and its result is wrapped with from, so an
        // action returning null also yields an empty Optional.
        return mObj != null ? from(action.exec(mObj)) : empty();
    }

    public void execVoid(VoidAction<T> action) {
        if (mObj != null) {
            action.exec(mObj);
        }
    }

    public<R> Optional<R> execOrDefault(Action<R, T> action, Default<R> factory) {
        // Unlike exec, an empty wrapper asks the factory for the value. The result is empty only
        // if whichever source was chosen returns null.
        return from(mObj != null ? action.exec(mObj) : factory.get());
    }

    ///////////////////////////////////////////////////////////////////////////
    // Static Methods
    ///////////////////////////////////////////////////////////////////////////

    public static<T> T getValueOrDefault(T optionalValue, Default<T> factory) {
        return optionalValue == null ? factory.get() : optionalValue;
    }
}
