package sp.app.android.util;

/**
 * Exception that indicates that a method, feature or functionality has not been implemented.
 */
public class NotImplementedException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare it.
     */
    public NotImplementedException(String detailMessage) {
        super(detailMessage);
    }

    public NotImplementedException() {
        super();
    }
}
