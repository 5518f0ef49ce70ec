/*
 * Keeps the main screen's active tab index and reads the current user role, and runs the new-task
 * check over the REST API, reporting its result or error to the listener. The index goes out
 * through getCurrentState and back in through restoreWithState, so it survives screen recreation;
 * it stays null until a page is selected or a state is restored.
 */
package sp.app.android.screen.main.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import retrofit2.Response;

import sp.app.android.R;
import sp.app.android.manager.UserDataStorage;
import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.main.MainContract;
import sp.app.android.util.ServiceProvider;
import sp.rest.android.model.CheckForNewTaskResponse;
import sp.rest.android.model.UserRole;
import sp.rest.android.restcall.ErrorData;
import sp.rest.android.restcall.RestCall;
import sp.rest.android.restcall.RestCallback;

public class Model extends BaseNetworkModuleModel<MainContract.Model.OnModelListener> implements MainContract.Model {

  /**
   * Null means no tab has been chosen yet; the presenter then computes the index from the launch
   * parameters.
   */
  private Integer mActivePageIdx;

  public Model(OnModelListener listener, ServiceProvider serviceProvider) {
    super(listener, serviceProvider);
  }

  @Override
  @Nullable
  public State getCurrentState() {
    // The index may still be null here, and restoreWithState copies it back unchanged.
    return new State(mActivePageIdx);
  }

  @Override
  public void restoreWithState(@NonNull State state) {
    mActivePageIdx = state.currentPageIdx;
  }

  @Override
  public void onDestroy() {

  }

  @Override
  public void ping() {
    super.ping();
  }

  @Override
  public void checkTasks(int requestId) {
    RestCall<CheckForNewTaskResponse> call = getApiProvider().getTaskApi().checkForNewTask();
    // The call is enqueued through the base model's call register; a cancelled call reports
    // nothing to the listener.
    call.enqueue(getRestCallRegister(), new RestCallback<CheckForNewTaskResponse>() {
      @Override
      public void onSuccess(RestCall<CheckForNewTaskResponse> call, Response<CheckForNewTaskResponse> response) {
        CheckForNewTaskResponse body = response.body();
        // A missing body or missing flag counts as no new tasks, so the listener always gets a
        // plain boolean; for example, a body whose flag is null yields false.
        boolean hasNew = body != null && body.getNewTasks() != null && body.getNewTasks();
        getListener().onTasksCheckingFinish(hasNew);
      }

      @Override
      public void onError(RestCall<CheckForNewTaskResponse> call, ErrorData errorData) {
        // The caller's request id is passed back so the presenter can tell this failure apart from
        // other requests.
        getListener().onError(requestId, errorData);
      }

      @Override
      public void onCanceled(RestCall<CheckForNewTaskResponse> call) {

      }
    });
  }

  @Override
  public void setActivePageIdx(int pageIdx) {
    mActivePageIdx = pageIdx;
  }

  @Override
  public Integer getActivePageIdx() {
    return mActivePageIdx;
  }

  @Override
  public UserRole getUserRole() {
    return getUserDataStorage().getCurrentRole();
  }

  private UserDataStorage getUserDataStorage() {
    // Looked up from the service provider by resource id and cast, so the registered service must
    // be a UserDataStorage.
    return (UserDataStorage) getServiceProvider().getService(R.id.module_user_data_storage);
  }
}
