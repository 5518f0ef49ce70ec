package sp.app.android.screen.base;

import android.content.Context;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseState;
import sp.app.android.mvp.BaseView;
import sp.app.android.mvp.base.PresenterAppCompatFragment;
import sp.rest.android.restcall.ErrorData;

/**
 * Customized base class for fragments used to propagate Rest Api error events to
 * corresponding presenter.
 *
 * @param <V> The type of the view instance to be managed by this presenter.
 * @param <S> The type of the data state to be managed by this presenter.
 * @param <M> The type of the data state preserver used by this presenter.
 * @param <P> The type of the {@code BasePresenter<V, S, M>} to be managed by this view.
 */
@SuppressWarnings("unused")
public abstract class RestApiErrorViewFragment<V extends BaseView, S extends BaseState, M extends BaseModel<S>,
  P extends BasePresenter<V, S, M> & OnRestApiErrorListener>
  extends PresenterAppCompatFragment<V, S, M, P>
  implements RestApiErrorView
{

  /**
   * The host activity, set in onAttach and null after onDetach.
   */
  private RestErrorDialogHost mRestErrorDialogHost;

  @Override
  public void onRestErrorShowRequested(int requestId, ErrorData error) {
    // Valid only while attached; the host is null otherwise.
    mRestErrorDialogHost.showDialog(requestId, error, (OnRestApiErrorListener) getPresenter());
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // The host activity must implement RestErrorDialogHost, or this cast throws
    // ClassCastException.
    mRestErrorDialogHost = (RestErrorDialogHost) context;
  }

  @Override
  public void onDetach() {
    mRestErrorDialogHost = null;

    super.onDetach();
  }

  @Override
  protected void onDestroyPresenter() {
    // The presenter is captured before super tears it down, so the same instance is passed to
    // dismissDialogs afterwards.
    P presenter = getPresenter();

    super.onDestroyPresenter();

    // This requires the host to still be set, so it must run before onDetach.
    mRestErrorDialogHost.dismissDialogs((OnRestApiErrorListener) presenter);
  }
}
