/*
 * Presenter callbacks: an error was reported, and the user confirmed it or asked to retry that
 * request id.
 */
package sp.app.android.screen.base;

import sp.rest.android.restcall.ErrorData;

public interface OnRestApiErrorListener {

  void onError(int requestId, ErrorData errorData);
  void networkErrorConfirmed(int requestId);
  void networkErrorRetryRequested(int requestId);

}
