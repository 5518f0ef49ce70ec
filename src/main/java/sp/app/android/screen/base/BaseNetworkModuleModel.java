/*
 * Base class for models that reach network services through a ServiceProvider and report results
 * to a generic listener. The network module and the data change register are looked up by resource
 * id on every call, so nothing is cached. Calls enqueued with the shared RestCallRegister can be
 * cancelled together by cancelNotFinishedCalls. ping sends a profile ping and only logs the
 * outcome.
 */
package sp.app.android.screen.base;

import java.util.concurrent.TimeUnit;

import retrofit2.Response;

import sp.app.android.R;
import sp.app.android.manager.ApiProvider;
import sp.app.android.manager.NetworkModule;
import sp.app.android.util.Preconditions;
import sp.app.android.util.ServiceProvider;
import sp.app.android.util.relative_data.DataChangeRegister;
import sp.log.android.SpLog;
import sp.rest.android.restcall.ErrorData;
import sp.rest.android.restcall.RestCall;
import sp.rest.android.restcall.RestCallRegister;
import sp.rest.android.restcall.RestCallback;

public class BaseNetworkModuleModel<Listener> {
  /**
   * Thirty seconds expressed in milliseconds, which is 30000.
   */
  private final long DEFAULT_MODEL_UP_TO_DATE_DURATION_IN_MS = TimeUnit.MILLISECONDS.convert(30, TimeUnit.SECONDS);

  private Listener mListener;
  private ServiceProvider mServiceProvider;
  /**
   * Calls are enqueued against this register so that cancelNotFinishedCalls can cancel every one
   * that has not finished yet.
   */
  private RestCallRegister mRestCallRegister = new RestCallRegister();

  @SuppressWarnings({"WeakerAccess", "TypeParameterUnusedInFormals"})
  public BaseNetworkModuleModel(Listener listener, ServiceProvider serviceProvider) {
    // Both arguments pass through Preconditions.getNonNull before they are stored, and neither
    // field is reassigned afterwards.
    mListener = Preconditions.getNonNull(listener);
    mServiceProvider = Preconditions.getNonNull(serviceProvider);
  }

  @SuppressWarnings("WeakerAccess")
  protected final Listener getListener() {
    return mListener;
  }

  protected final RestCallRegister getRestCallRegister() {
    return mRestCallRegister;
  }

  protected final ServiceProvider getServiceProvider() {
    return mServiceProvider;
  }

  protected final NetworkModule getNetworkModule() {
    // The service registered under this id is cast to NetworkModule, so a service of any other
    // type there fails with ClassCastException.
    return (NetworkModule) mServiceProvider.getService(R.id.module_network);
  }

  @SuppressWarnings("WeakerAccess")
  protected final ApiProvider getApiProvider() {
    return getNetworkModule().getApiProvider();
  }

  @SuppressWarnings("WeakerAccess")
  protected final DataChangeRegister getDataChangeRegister() {
    return (DataChangeRegister) getServiceProvider().getService(R.id.module_data_change);
  }

  @SuppressWarnings("WeakerAccess")
  protected final void notifyListenerOnCallbackExecutor(Runnable runnable) {
    // The runnable runs on the executor that the network module supplies, not on the caller's
    // thread, so listener updates follow the same threading as REST callbacks.
    getNetworkModule().getCallbackExecutor().execute(runnable);
  }

  @SuppressWarnings("WeakerAccess")
  protected final void cancelNotFinishedCalls() {
    mRestCallRegister.cancelActive();
  }

  @SuppressWarnings("WeakerAccess")
  protected long getDurationInMsForModelState() {
    return DEFAULT_MODEL_UP_TO_DATE_DURATION_IN_MS;
  }

  protected void ping() {
    RestCall<Void> call = getApiProvider().getProfileApi().ping();

    // Enqueuing with the register lets cancelNotFinishedCalls cancel the ping along with the
    // model's other calls.
    call.enqueue(getRestCallRegister(), new RestCallback<Void>() {
      @Override
      public void onSuccess(RestCall<Void> call, Response<Void> response) {
        SpLog.v(BaseNetworkModuleModel.class.getSimpleName(), "ping(): onSuccess()");
      }

      @Override
      public void onError(RestCall call, ErrorData errorData) {
        SpLog.e(BaseNetworkModuleModel.class.getSimpleName(), "ping(): onError()");
      }

      @Override
      public void onCanceled(RestCall<Void> call) {
        SpLog.e(BaseNetworkModuleModel.class.getSimpleName(), "ping(): onCanceled()");
      }
    });
  }

}
