/*
 * Presenter for the licenses screen. When it starts, it reads the license texts and the stored
 * scroll position from the model and hands both to the view in one render call. It also passes
 * every scroll position the view reports to the model, so the next start can restore where the
 * user was.
 */
package sp.app.android.screen.licenses.presenter;

import android.support.annotation.NonNull;

import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.licenses.LicensesContract;
import sp.app.android.screen.licenses.model.State;
import sp.app.android.util.ScrollPosition;

public class Presenter extends RestApiErrorPresenter<LicensesContract.View, State, LicensesContract.Model>
		implements LicensesContract.Presenter
{
	public Presenter(PresenterReqParams presenterReqParams)
	{
		super(presenterReqParams);
	}

	@Override
	protected void onStart(@NonNull LicensesContract.View view)
	{
		LicensesContract.Model model = getModel();
		view.onLicensesRenderRequested(model.getLicenses(), model.getRegisteredScrollPosition());
	}

	@Override
	public void registerVerticalOffset(ScrollPosition scrollPosition)
	{
		// Called on every scroll event, so the model's stored position always matches the latest
		// one the view reported.
		getModel().registerVerticalOffset(scrollPosition);
	}
}
