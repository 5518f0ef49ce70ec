/*
 * Presenter base class that forwards REST errors to its view for display. The confirm and retry
 * answers do nothing here, so subclasses override them. resetUserAuthorization clears the stored
 * session token and invalidates the network session.
 */
package sp.app.android.screen.base;

import sp.app.android.R;
import sp.app.android.manager.NetworkModule;
import sp.app.android.manager.PrefUserDataStorage;
import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenterImpl;
import sp.app.android.mvp.BaseState;
import sp.app.android.mvp.PresenterReqParams;
import sp.rest.android.restcall.ErrorData;

public class RestApiErrorPresenter<V extends RestApiErrorView, S extends BaseState, M extends BaseModel<S>>
  extends BasePresenterImpl<V, S, M>
  implements OnRestApiErrorListener
{

  public RestApiErrorPresenter(PresenterReqParams requestedParams) {
    super(requestedParams);
  }

  @Override
  public void onError(int requestId, ErrorData errorData) {
    // Runs only through executeOnView, so whether an error reaches a view depends on that helper.
    executeOnView(view -> view.onRestErrorShowRequested(requestId, errorData));
  }

  @Override
  public void networkErrorConfirmed(int requestId) {
    // NOP - subclasses handle this
  }

  @Override
  public void networkErrorRetryRequested(int requestId) {
    // NOP - subclasses handle this
  }

  /**
   * Clears the stored session token first and then invalidates the network module's session. Both
   * services are fetched by resource id and cast.
   */
  protected void resetUserAuthorization() {
    ((PrefUserDataStorage) getServiceProvider()
            .getService(R.id.module_user_data_storage)).setSessionToken(null);
    ((NetworkModule) getServiceProvider().getService(R.id.module_network)).invalidateSession();
  }


}
