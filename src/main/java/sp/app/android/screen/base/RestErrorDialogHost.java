/*
 * Contract for a screen host that shows an error dialog for a REST request id and dismisses
 * dialogs for a listener.
 */
package sp.app.android.screen.base;

import sp.rest.android.restcall.ErrorData;

public interface RestErrorDialogHost {

    void showDialog(int requestId, ErrorData errorData,
                    OnRestApiErrorListener onRestApiErrorListener);

    void dismissDialogs(OnRestApiErrorListener onRestApiErrorListener);

}
