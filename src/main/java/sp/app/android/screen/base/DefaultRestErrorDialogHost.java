/*
 * Shows one alert dialog for each kind of REST error and passes the user's answer back to every
 * presenter that reported that kind in the meantime. showDialog turns ErrorData into a DialogId
 * (the main code, plus the unauthorized sub code for authorization errors) and records a
 * RequestContext in a map keyed by that id. Only the first request for a key opens a dialog.
 * Button handlers call notifyUserResponse, which removes the key and calls confirm or retry on
 * each presenter that is still reachable. The no-internet Settings button leaves its entry pending
 * until onActivityResult receives REQUEST_ID_SETTINGS. setAdapter and setPrimaryColor need to run
 * before any dialog is answered or shown.
 */
package sp.app.android.screen.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import sp.app.android.R;
import sp.app.android.util.Preconditions;
import sp.log.android.SpLog;
import sp.rest.android.model.UnauthorizedData;
import sp.rest.android.restcall.ErrorData;

/*package*/ class DefaultRestErrorDialogHost implements RestErrorDialogHost {
  private static final String TAG = DefaultRestErrorDialogHost.class.getSimpleName();

  /*package*/ static final int REQUEST_ID_SETTINGS = 0xBEEF;

  /**
   * Used as the context for every AlertDialog this host builds.
   */
  private Activity mHostActivity;
  /**
   * A key is present only while its dialog is showing or waiting for the settings screen to
   * return. Its list keeps requests in the order they were reported.
   */
  private HashMap<DialogId, List<RequestContext>> mDialogsContext;
  /**
   * Must be set before any button that opens login, contact or settings is pressed, or that
   * handler throws NullPointerException.
   */
  private Adapter mAdapter;
  /**
   * Applied to the dialog buttons after they are shown. If it is never set, it stays 0.
   */
  private int mPrimaryColor;

  /*package*/ DefaultRestErrorDialogHost(Activity activity) {
    mDialogsContext = new HashMap<>();

    mHostActivity = activity;
  }

  @Override
  public void showDialog(int requestId, ErrorData errorData, OnRestApiErrorListener presenter) {
    // The presenter is held only weakly from here on.
    RequestContext requestContext = new RequestContext(requestId, errorData, presenter);
    DialogId dialogId = DialogId.getFromErrorData(errorData);

    // Example: request 1 and then request 2 both fail with FAILED_TO_GET. The first call creates
    // the list and returns false, so the dialog opens. The second call appends and returns true,
    // so no second dialog appears. Pressing Retry then calls networkErrorRetryRequested(1) and
    // then networkErrorRetryRequested(2).
    boolean isShowingDialog = registerRequestContextForDialogId(dialogId, requestContext);

    if (!isShowingDialog) {
      showDialog(dialogId);
    }
  }

  @Override
  public void dismissDialogs(OnRestApiErrorListener presenter) {
    // TODO - not yet implemented
  }

  void setPrimaryColor(int primaryColor) {
    mPrimaryColor = primaryColor;
  }

  void setAdapter(Adapter adapter) {
    mAdapter = adapter;
  }

  /**
   * Only REQUEST_ID_SETTINGS is handled, and resultCode and data are ignored.
   */
  void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode){
      case REQUEST_ID_SETTINGS:
        SpLog.v(TAG, "onActivityResult(): going back from settings");

        // Returning from settings resolves the pending no-internet entry. Requests whose stored
        // no-internet sub code is FAILED_TO_GET are retried, and all others are confirmed.
        // getForNoInternet matches the key built from any NO_INTERNET error, because
        // non-authorization keys carry a null authCode. If no such entry is pending,
        // notifyUserResponse throws IllegalStateException.
        notifyUserResponse(DialogId.getForNoInternet(),
          (presenter, requestId, errorData) -> {
            switch (errorData.getNoInternetSubCode()){
              case FAILED_TO_GET:
                retryRequest(presenter, requestId);
                break;
              default:
                confirmRequest(presenter, requestId);
                break;
            }
          }
        );
        break;
      default:
        // NOP
        break;
    }
  }

  //////////////////
  // Private
  //////////////////

  private boolean registerRequestContextForDialogId(DialogId dialogId, RequestContext requestContext) {
    // Returns true when a list already existed, which means a dialog for this key is already up
    // and the request only joins it.
    boolean isShowingDialog = false;

    List<RequestContext> requestContextsForDialog;
    requestContextsForDialog = mDialogsContext.get(dialogId);

    if (requestContextsForDialog == null) {
      requestContextsForDialog = new ArrayList<>();
      mDialogsContext.put(dialogId, requestContextsForDialog);

    } else {
      isShowingDialog = true;
    }

    requestContextsForDialog.add(requestContext);

    return isShowingDialog;
  }

  private void showDialog(DialogId dialogId) {
    // A null id shows nothing. getFromErrorData never returns null, though.
    if (dialogId != null){
      // Failed-to-connect, validation, general, invalid credentials and authorization without a
      // sub code all share the server connection dialog. Any unlisted code throws
      // IllegalStateException.
      switch (dialogId.mainCode){
        case FAILED_TO_CONNECT:
          showServerConnectionDialog(dialogId);
          break;
        case AUTHORIZATION:
          if (dialogId.authCode != null) {
            switch (dialogId.authCode) {
              case STALE_TOKEN:
                showLogoutDialog(dialogId);
                break;
              case INVALID_CREDENTIALS:
                // TODO - we don't support this!!
                showServerConnectionDialog(dialogId);
                break;
              case NOT_ENOUGH_PRIVILEGES:
                showPrivilegesErrorDialog(dialogId);
                break;
              case TEMPORARY_BAN:
                showAccountBanErrorDialog(dialogId);
                break;
              default:
                throw new IllegalStateException("not supported");
            }
          } else {
            showServerConnectionDialog(dialogId);
          }
          break;
        case FAILED_TO_SET:
          showUploadErrorDialog(dialogId);
          break;
        case FAILED_TO_GET:
          showDownloadErrorDialog(dialogId);
          break;
        case NO_INTERNET:
          showNoInternetDialog(dialogId);
          break;
        case VALIDATION:
          showServerConnectionDialog(dialogId);
          break;
        case GENERAL:
          showServerConnectionDialog(dialogId);
          break;
        default:
          throw new IllegalStateException("not supported");
      }
    }
  }

  /**
   * The dialog is not cancelable, so OK is the only way out. OK confirms the pending requests and
   * then opens login.
   */
  private void showLogoutDialog(DialogId dialogId) {
    AlertDialog.Builder builder = new AlertDialog.Builder(mHostActivity, R.style.AlertDialogTheme);

    builder.setTitle(R.string.logged_in_another_device_dialog_title);
    builder.setMessage(R.string.logged_in_another_device_dialog_msg);

    builder.setCancelable(false);
    builder.setPositiveButton(R.string.positive_btn_ok, (dialogInterface, i) -> {
      SpLog.v(TAG, "showLogoutDialog(): positive selected");

      // Presenters are notified before showLogin, because the activity's adapter finishes the
      // whole task stack when it opens login.
      notifyUserResponse(dialogId,
        (presenter, requestId, errorData) -> {
          confirmRequest(presenter, requestId);
        }
      );

      mAdapter.showLogin();
    });

    AlertDialog dialog = builder.create();
    dialog.show();

    // getButton only returns a button once the dialog has been shown, so the colour has to be set
    // after show().
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mPrimaryColor);
  }

  /**
   * Both buttons confirm every pending request. The negative button then opens the contact screen
   * and the positive button opens login.
   */
  private void showAccountBanErrorDialog(DialogId dialogId) {
    AlertDialog.Builder builder = new AlertDialog.Builder(mHostActivity, R.style.AlertDialogTheme);
    builder.setTitle(R.string.account_error_dialog_title);

    if ("exampleBrand".equalsIgnoreCase("exampleBrand")) {
      builder.setMessage(R.string.account_error_dialog_msg_sp);
    } else {
      builder.setMessage(R.string.account_error_dialog_msg_si);
    }

    builder.setCancelable(false);
    builder.setNegativeButton(R.string.account_error_dialog_negative_btn, (dialogInterface, i) -> {
      SpLog.v(TAG, "showAccountBanErrorDialog(): negative selected");

      notifyUserResponse(dialogId,
        (presenter, requestId, errorData) -> {
          confirmRequest(presenter, requestId);
        }
      );

      mAdapter.showContact();
    });
    builder.setPositiveButton(R.string.account_error_dialog_positive_btn, (dialogInterface, i) -> {
      SpLog.v(TAG, "showAccountBanErrorDialog(): positive selected");

      notifyUserResponse(dialogId,
        (presenter, requestId, errorData) -> {
          confirmRequest(presenter, requestId);
        }
      );

      mAdapter.showLogin();
    });

    AlertDialog dialog = builder.create();
    dialog.show();

    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mPrimaryColor);
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mPrimaryColor);
  }

  /**
   * Same texts and buttons as the account ban dialog, but reached through the
   * NOT_ENOUGH_PRIVILEGES sub code.
   */
  private void showPrivilegesErrorDialog(DialogId dialogId) {
    AlertDialog.Builder builder = new AlertDialog.Builder(mHostActivity, R.style.AlertDialogTheme);
    builder.setTitle(R.string.account_error_dialog_title);

    if ("exampleBrand".equalsIgnoreCase("exampleBrand")) {
      builder.setMessage(R.string.account_error_dialog_msg_sp);
    } else {
      builder.setMessage(R.string.account_error_dialog_msg_si);
    }

    builder.setCancelable(false);
    builder.setNegativeButton(R.string.account_error_dialog_negative_btn, (dialogInterface, i) -> {
      SpLog.v(TAG, "showPrivilegesErrorDialog(): negative selected");

      notifyUserResponse(dialogId,
        (presenter, requestId, errorData) -> {
          confirmRequest(presenter, requestId);
        }
      );

      mAdapter.showContact();
    });
    builder.setPositiveButton(R.string.account_error_dialog_positive_btn, (dialogInterface, i) -> {
      SpLog.v(TAG, "showPrivilegesErrorDialog(): positive selected");

      notifyUserResponse(dialogId,
        (presenter, requestId, errorData) -> {
          confirmRequest(presenter, requestId);
        }
      );

      mAdapter.showLogin();
    });

    AlertDialog dialog = builder.create();
    dialog.show();

    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mPrimaryColor);
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mPrimaryColor);
  }

  /**
   * Close confirms right away. Settings notifies no one, so the entry stays pending until
   * onActivityResult resolves it.
   */
  private void showNoInternetDialog(DialogId dialogId) {
    AlertDialog.Builder builder = new AlertDialog.Builder(mHostActivity, R.style.AlertDialogTheme);
    builder.setTitle(R.string.rest_error_no_internet_title);
    builder.setMessage(R.string.rest_error_no_internet_description);

    builder.setCancelable(false);
    builder.setNegativeButton(R.string.rest_error_no_internet_close, (dialogInterface, i) -> {
      SpLog.v(TAG, "showNoInternetDialog(): close selected");

      notifyUserResponse(dialogId,
        (presenter, requestId, errorData) -> {
          confirmRequest(presenter, requestId);
        }
      );
    });
    builder.setPositiveButton(R.string.rest_error_no_internet_settings, (dialogInterface, i) -> {
      SpLog.v(TAG, "showNoInternetDialog(): settings selected");

      // REQUEST_ID_SETTINGS is the request code that onActivityResult later matches.
      mAdapter.showSystemSettings(REQUEST_ID_SETTINGS);
    });

    AlertDialog dialog = builder.create();
    dialog.show();

    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mPrimaryColor);
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mPrimaryColor);
  }

  /**
   * A single button confirms every pending request of this key.
   */
  private void showServerConnectionDialog(DialogId dialogId) {
    AlertDialog.Builder builder = new AlertDialog.Builder(mHostActivity, R.style.AlertDialogTheme);
    builder.setTitle(R.string.rest_error_server_title);
    builder.setMessage(R.string.rest_error_server_description);

    builder.setCancelable(false);
    builder.setPositiveButton(R.string.rest_error_server_close, (dialogInterface, i) -> {
      SpLog.v(TAG, "showServerConnectionDialog(): close selected");

      notifyUserResponse(dialogId,
        (presenter, requestId, errorData) -> {
          confirmRequest(presenter, requestId);
        }
      );
    });

    AlertDialog dialog = builder.create();
    dialog.show();

    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mPrimaryColor);
  }

  /**
   * A single button confirms every pending upload request.
   */
  private void showUploadErrorDialog(DialogId dialogId) {
    AlertDialog.Builder builder = new AlertDialog.Builder(mHostActivity, R.style.AlertDialogTheme);
    builder.setTitle(R.string.rest_error_set_title);
    builder.setMessage(R.string.rest_error_set_description);

    builder.setCancelable(false);
    builder.setPositiveButton(R.string.rest_error_set_close, (dialogInterface, i) -> {
      SpLog.v(TAG, "showUploadErrorDialog(): close selected");

      notifyUserResponse(dialogId,
        (presenter, requestId, errorData) -> {
          confirmRequest(presenter, requestId);
        }
      );
    });

    AlertDialog dialog = builder.create();
    dialog.show();

    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mPrimaryColor);
  }

  /**
   * Close confirms the pending download requests, and Retry asks each presenter to repeat its
   * request.
   */
  private void showDownloadErrorDialog(DialogId dialogId) {
    AlertDialog.Builder builder = new AlertDialog.Builder(mHostActivity, R.style.AlertDialogTheme);
    builder.setTitle(R.string.rest_error_get_title);
    builder.setMessage(R.string.rest_error_get_description);

    builder.setCancelable(false);
    builder.setNegativeButton(R.string.rest_error_get_close, (dialogInterface, i) -> {
      SpLog.v(TAG, "showDownloadErrorDialog(): close selected");

      notifyUserResponse(dialogId,
        (presenter, requestId, errorData) -> {
          confirmRequest(presenter, requestId);
        }
      );
    });
    builder.setPositiveButton(R.string.rest_error_get_retry, (dialogInterface, i) -> {
      SpLog.v(TAG, "showDownloadErrorDialog(): retry selected");

      notifyUserResponse(dialogId,
        (presenter, requestId, errorData) -> {
          retryRequest(presenter, requestId);
        }
      );
    });

    AlertDialog dialog = builder.create();
    dialog.show();

    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mPrimaryColor);
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mPrimaryColor);
  }

  private void confirmRequest(OnRestApiErrorListener presenter, int requestId) {
    SpLog.v(TAG, "confirmRequest(): presenter[%s], request[%d]", presenter.getClass().getCanonicalName(),
      requestId);

    // The presenter is left to decide what a confirmed error means for that request id.
    presenter.networkErrorConfirmed(requestId);
  }

  private void retryRequest(OnRestApiErrorListener presenter, int requestId) {
    SpLog.v(TAG, "retryRequest(): presenter[%s], request[%d]", presenter.getClass().getCanonicalName(),
      requestId);

    presenter.networkErrorRetryRequested(requestId);
  }

  /**
   * The key is removed before the loop. If a presenter reports the same kind of error from inside
   * its callback, that error starts a fresh entry and a new dialog instead of joining the list
   * being resolved. The loop also walks the old list, so the additions do not disturb it.
   */
  private void notifyUserResponse(DialogId dialogId, NotifyAction action) {
    List<RequestContext> requestContexts = mDialogsContext.get(dialogId);

    // Answering a key that has no pending list throws IllegalStateException.
    if (requestContexts == null) {
      throw new IllegalStateException("inconsistency");
    }

    mDialogsContext.remove(dialogId);

    for (RequestContext requestContext : requestContexts) {
      OnRestApiErrorListener presenter = requestContext.getPresenter();

      // the presenter is still alive and kicking
      if (presenter != null) {
        action.execute(presenter, requestContext.requestId, requestContext.errorData);
      }
    }
  }

  //////////////////
  // Inner Types
  //////////////////

  private static class RequestContext {
    /**
     * Holds one reported failure until the user answers. The weak reference keeps a pending dialog
     * from holding a destroyed presenter in memory.
     */
    public final int requestId;
    public final ErrorData errorData;
    private final WeakReference<OnRestApiErrorListener> presenter;

    RequestContext(int requestId, ErrorData errorData, OnRestApiErrorListener presenter) {
      this.requestId = requestId;
      this.errorData = errorData;
      this.presenter = new WeakReference<>(presenter);
    }

    public OnRestApiErrorListener getPresenter() {
      return presenter.get();
    }
  }

  /**
   * Map key that groups errors into one dialog. Two ids are equal when both the main code and the
   * auth code match.
   */
  private static final class DialogId {
    final ErrorData.Code mainCode;
    final UnauthorizedData.Code authCode;

    static DialogId getFromErrorData(ErrorData errorData) {
      ErrorData.Code code = errorData.getCode();
      if (code == ErrorData.Code.AUTHORIZATION) {
        // Authorization errors are split by their unauthorized sub code, so a stale token and a
        // ban get separate dialogs and answers.
        return new DialogId(code, errorData.getUnauthorizedData().getCode());
      } else {
        return new DialogId(code, null);
      }
    }

    static DialogId getForNoInternet() {
      return new DialogId(ErrorData.Code.NO_INTERNET, null);
    }

    private DialogId(ErrorData.Code mainCode, UnauthorizedData.Code authCode) {
      // mainCode must be non-null. authCode is null for every code except AUTHORIZATION.
      this.mainCode = Preconditions.getNonNull(mainCode);
      this.authCode = authCode;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof DialogId)) return false;

      DialogId dialogId = (DialogId) o;

      if (mainCode != dialogId.mainCode) return false;
      return authCode == dialogId.authCode;
    }

    @Override
    public int hashCode() {
      int result = mainCode.hashCode();
      // A null authCode adds 0, so a key without an auth code hashes to 31 times the hash of
      // mainCode.
      result = 31 * result + (authCode != null ? authCode.hashCode() : 0);
      return result;
    }
  }

  private interface NotifyAction {
    void execute(OnRestApiErrorListener presenter, int requestId, ErrorData errorData);
  }

  /**
   * Supplies the navigation that the button handlers trigger: the settings screen with a request
   * code, login, and contact.
   */
  interface Adapter {

    void showSystemSettings(int requestCode);
    void showLogin();
    void showContact();
  }

}
