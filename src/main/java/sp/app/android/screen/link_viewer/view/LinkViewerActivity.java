/*
 * Shows a web page inside the app. The activity builds the presenter and model, finds the WebView,
 * and gives it a WebViewClient before the base view setup runs. When the presenter starts, it
 * passes the requested link, and the activity loads it. The other overrides only call the base
 * class.
 */
package sp.app.android.screen.link_viewer.view;

import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import sp.app.android.R;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.mvp.base.DialogListenerRegister;
import sp.app.android.screen.base.RestApiErrorViewActivity;
import sp.app.android.screen.link_viewer.LinkViewerContract;
import sp.app.android.screen.link_viewer.model.Model;
import sp.app.android.screen.link_viewer.model.State;
import sp.app.android.screen.link_viewer.presenter.Presenter;

public class LinkViewerActivity extends RestApiErrorViewActivity<LinkViewerContract.View, State, LinkViewerContract.Model, LinkViewerContract.Presenter>
		implements LinkViewerContract.View {

	private WebView mWebView;
	@Override
	public void onCreatePresenter(PresenterReqParams presenterReqParams) {
		Presenter presenter = new Presenter(presenterReqParams);
		presenter.setModel(new Model(presenter, getServiceProvider()));
		setPresenter(presenter);
	}

	@Override
	public void findViews(@NonNull View view) {
		super.findViews(view);
		// This looks the view up in the activity's own layout instead of the passed root view.
		mWebView = (WebView) findViewById(R.id.link_viewer_web_view);
	}

	@Override
	public void preConfigureViews(@NonNull View view) {
		// With a WebViewClient set, links followed from the page open in this WebView rather than
		// being handed to another app.
		mWebView.setWebViewClient(new WebViewClient());
		super.preConfigureViews(view);
	}

	@Override
	public void postConfigureViews(@NonNull View view) {
		super.postConfigureViews(view);
	}

	@Override
	public void configureActions(@NonNull View view) {
		super.configureActions(view);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_link_viewer;
	}

	@Override
	public void onDialogListenerRegister(@NonNull DialogListenerRegister dialogListenerRegister) {
		super.onDialogListenerRegister(dialogListenerRegister);
	}

	@Override
	public void onLoadPageRequested(String link) {
		// The link is loaded as given.
		mWebView.loadUrl(link);
	}
}
