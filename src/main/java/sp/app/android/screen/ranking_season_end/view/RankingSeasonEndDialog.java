/*
 * Shows the season-end dialog: an untitled window with a picture and a confirm button. On
 * presenter creation the presenter is wired to a new model that reports back to it. Views are then
 * looked up, the window title is removed, the image is loaded and the button may be tinted. A
 * button tap sends a confirmation with the dialog's request id to the result listener through the
 * executor.
 */
package sp.app.android.screen.ranking_season_end.view;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import sp.app.android.R;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.mvp.base.DialogListenerExecutor;
import sp.app.android.mvp.base.PresenterAppCompatDialogFragment;
import sp.app.android.screen.ranking_season_end.RankingSeasonEndContract;
import sp.app.android.screen.ranking_season_end.model.Model;
import sp.app.android.screen.ranking_season_end.model.State;
import sp.app.android.screen.ranking_season_end.presenter.Presenter;
import sp.app.android.util.ColorUtils;
import sp.app.android.view.ScalingImageView;

public class RankingSeasonEndDialog
		extends PresenterAppCompatDialogFragment<
		RankingSeasonEndContract.View,
		State,
		RankingSeasonEndContract.Model,
		RankingSeasonEndContract.Presenter>
		implements RankingSeasonEndContract.View {

	/**
	 * Delivers results to OnResultListener on behalf of this dialog.
	 */
	private DialogListenerExecutor<OnResultListener> mListenerExecutor = new DialogListenerExecutor<>(this);

	private ScalingImageView mImageView;
	private TextView mButtonView;

	@Override
	public void onCreatePresenter(PresenterReqParams requestedParams) {
		Presenter presenter = new Presenter(requestedParams);
		// The presenter is created first because the model needs it as its listener; the model is
		// then handed back to the presenter before the presenter is registered.
		Model model = new Model(presenter, getServiceProvider());
		presenter.setModel(model);
		setPresenter(presenter);
	}

	@Override
	public void findViews(@NonNull View rootView) {
		super.findViews(rootView);
		mImageView = (ScalingImageView) rootView.findViewById(R.id.dialog_season_end_image);
		mButtonView = (TextView) rootView.findViewById(R.id.dialog_season_end_confirm);
	}

	@Override
	public void preConfigureViews(@NonNull View rootView) {
		super.preConfigureViews(rootView);
		Window dialogWindow = getDialog().getWindow();
		// getWindow can return null, so the title is removed only when a window exists.
		if (dialogWindow != null) {
			dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
		}
	}

	@Override
	public void postConfigureViews(@NonNull View rootView) {
		super.postConfigureViews(rootView);
		getImageHandler().get()
				.asBitmap()
				.load("jar:plot.zip!Season.Dialog.Ends.Normal.png")
				.into(mImageView.getTarget());

		// The button is recoloured only when plot colors are available; otherwise it keeps the
		// layout's text colour.
		if (ColorUtils.hasPlotColors(getContext())) {
			mButtonView.setTextColor(ColorUtils.getPlotPrimaryColor(getContext()));
		}
	}

	@Override
	public void configureActions(@NonNull View rootView) {
		super.configureActions(rootView);
		mButtonView.setOnClickListener(view -> {
			onConfirmationClicked();
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_ranking_season_end;
	}

	private void onConfirmationClicked() {
		mListenerExecutor.execute(true, l -> l.onDialogConfirmed(getDialogRequestId()));
	}

}
