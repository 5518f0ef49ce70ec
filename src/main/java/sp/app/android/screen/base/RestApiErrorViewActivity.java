package sp.app.android.screen.base;

import android.content.Intent;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import sp.app.android.R;
import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseState;
import sp.app.android.mvp.BaseView;
import sp.app.android.mvp.base.PresenterAppCompatActivity;
import sp.app.android.screen.login.LoginRunner;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.IntentUtils;
import sp.app.android.util.Lazy;
import sp.rest.android.restcall.ErrorData;
import sp.screenrunner.android.ScreenRunnerFactory;
import sp.screenrunner.android.runner.ActivityRunner;

/**
 * Customized base class for activities used to propagate Rest Api error events to
 * corresponding presenter.
 *
 * @param <V> The type of the view instance to be managed by this presenter.
 * @param <S> The type of the data state to be managed by this presenter.
 * @param <M> The type of the data state preserver used by this presenter.
 * @param <P> The type of the {@code BasePresenter<V, S, M>} to be managed by this view.
 */
@SuppressWarnings("unused")
public abstract class RestApiErrorViewActivity<V extends BaseView, S extends BaseState, M extends BaseModel<S>,
  P extends BasePresenter<V, S, M> & OnRestApiErrorListener>
  extends PresenterAppCompatActivity<V, S, M, P>
  implements RestApiErrorView, RestErrorDialogHost
{

  /**
   * Built on first get() rather than in the constructor. Resolving colours needs a Context with
   * resources, which the activity lacks before attachment.
   */
  private Lazy<DefaultRestErrorDialogHost> mRestErrorDialogHost;
  private DefaultRestErrorDialogHost.Adapter mErrorDialogHostAdapter;

  public RestApiErrorViewActivity() {
    mRestErrorDialogHost = Lazy.create(this::createRestErrorDialogHost);
    mErrorDialogHostAdapter = new DefaultRestErrorDialogHost.Adapter() {
      @Override
      public void showSystemSettings(int requestCode) {
        // Wi-Fi settings return here through onActivityResult with the given request code.
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivityForResult(intent, requestCode);
      }

      @Override
      public void showLogin() {
        LoginRunner loginRunner = new ScreenRunnerFactory().create(LoginRunner.class);

        loginRunner.showLogin(new ActivityRunner(RestApiErrorViewActivity.this) {
          @Override
          protected void configureIntent(Intent intent) {

            super.configureIntent(intent);
            // Clear back stack so that just the login screen can be seen
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
          }
        });

        // Login now runs in a new, cleared task, so this activity and the ones below it in the
        // task are finished.
        setResult(RESULT_CANCELED);
        finishAffinity();
      }

      @Override
      public void showContact() {
        IntentUtils.sendEmail(RestApiErrorViewActivity.this,
          IntentUtils.CONTACT_EMAIL, IntentUtils.CONTACT_SUBJECT, "");
      }
    };
  }

  //////////////////
  // RestErrorDialogHost
  //////////////////

  @Override
  public void onRestErrorShowRequested(int requestId, ErrorData errorData) {
    // The cast holds because P is bounded by OnRestApiErrorListener.
    showDialog(requestId, errorData, (OnRestApiErrorListener) getPresenter());
  }

  @Override
  public void showDialog(int requestId, ErrorData errorData, OnRestApiErrorListener presenter) {
    // Fragments reach this same host through their activity, so their errors share its dialogs.
    mRestErrorDialogHost.get().showDialog(requestId, errorData, presenter);
  }

  @Override
  public void dismissDialogs(OnRestApiErrorListener presenter) {
    mRestErrorDialogHost.get().dismissDialogs(presenter);
  }

  //////////////////
  // Private
  //////////////////

  private DefaultRestErrorDialogHost createRestErrorDialogHost() {
    DefaultRestErrorDialogHost result;
    result = new DefaultRestErrorDialogHost(this);

    result.setAdapter(mErrorDialogHostAdapter);
    // A plot primary colour takes precedence when one is available; otherwise the app's primary
    // colour is used.
    result.setPrimaryColor(ColorUtils.hasPlotColors(this) ? ColorUtils.getPlotPrimaryColor(this)
      : ContextCompat.getColor(this, R.color.primary));

    return result;
  }

  //////////////////
  // Inherited
  //////////////////

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Forwarded after super so the dialog host can handle the return from settings. Other request
    // codes are ignored there.
    mRestErrorDialogHost.get().onActivityResult(requestCode, resultCode, data);

  }

}
