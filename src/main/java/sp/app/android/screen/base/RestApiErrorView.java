/*
 * View side of REST error handling: asked to show an error for a request id.
 */
package sp.app.android.screen.base;

import sp.app.android.mvp.BaseView;
import sp.rest.android.restcall.ErrorData;

public interface RestApiErrorView extends BaseView {

  void onRestErrorShowRequested(int requestId, ErrorData errorData);

}
