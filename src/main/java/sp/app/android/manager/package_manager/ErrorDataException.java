/*
 * Wraps a REST ErrorData in an IOException so I/O callers can catch it, with a message holding the
 * error code and the full data kept for getErrorData.
 */
package sp.app.android.manager.package_manager;

import java.io.IOException;
import java.util.Locale;

import sp.rest.android.restcall.ErrorData;

public class ErrorDataException extends IOException {
    private ErrorData mErrorData;

    public ErrorDataException(ErrorData data) {
        super(String.format(Locale.ENGLISH, "code: [%s]", data.getCode()));
        mErrorData = data;
    }

    public ErrorData getErrorData() {
        return mErrorData;
    }
}
