/*
 * Shows the About screen and routes its taps. The activity builds and links its presenter and
 * model, then fills the version row from the presenter. Each info item becomes navigation: the
 * developer address opens in an external viewer, terms of use, privacy and the user manual open in
 * the document viewer screen, and licenses open in their own screen. The action bar Up button
 * behaves like back.
 */
package sp.app.android.screen.about.view;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.MenuItem;
import android.view.View;

import sp.app.android.R;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.about.AboutContract;
import sp.app.android.screen.about.model.Model;
import sp.app.android.screen.about.model.State;
import sp.app.android.screen.about.presenter.Presenter;
import sp.app.android.screen.base.RestApiErrorViewActivity;
import sp.app.android.screen.document_viewer.DocumentViewerRunner;
import sp.app.android.screen.document_viewer.model.Document;
import sp.app.android.screen.document_viewer.model.ScreenParams;
import sp.app.android.screen.licenses.LicensesRunner;
import sp.app.android.view.InfoItemView;
import sp.log.android.SpLog;
import sp.screenrunner.android.ScreenRunnerFactory;
import sp.screenrunner.android.runner.ActivityRunner;

/**
 * About screen view implementation.
 */
@SuppressWarnings({"WeakerAccess, CanBeFinal"})
public class AboutActivity extends RestApiErrorViewActivity<AboutContract.View, State,
        AboutContract.Model, AboutContract.Presenter> implements AboutContract.View {

    /**
     * Log instance tag.
     */
    private static final String TAG = AboutActivity.class.getSimpleName();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    // The presenter is built first because the model takes it as its listener, so model callbacks
    // such as REST API errors go to the presenter. setModel closes the loop, and setPresenter
    // makes the presenter reachable through getPresenter for the later view hooks.
    @Override
    public void onCreatePresenter(PresenterReqParams requestedParams) {

        // Create presenter
        Presenter presenter = new Presenter(requestedParams);

        // Create model
        Model model = new Model(presenter, getServiceProvider());
        presenter.setModel(model);

        // Attach presenter
        setPresenter(presenter);
    }

    @Override
    public void configureActions(@NonNull View rootView) {
        // The base call runs before the listeners here are set, so any actions the base class
        // configures stay in place.
        super.configureActions(rootView);

        // Developer web site item
        rootView.findViewById(R.id.about_developer).setOnClickListener((View v)
                -> onDeveloperShowRequested());

        // Terms of use item
        rootView.findViewById(R.id.about_terms_of_use).setOnClickListener((View v)
                -> onTermsOfUseShowRequested());

        // Privacy item
        rootView.findViewById(R.id.about_privacy).setOnClickListener((View v)
                -> onPrivacyShowRequested());

        // Licenses item
        rootView.findViewById(R.id.about_licences).setOnClickListener((View v)
                -> onLicencesShowRequested());

        // User manual
        rootView.findViewById(R.id.about_app_manual).setOnClickListener((View v)
                -> onUserManualShowRequested());
    }

    @Override
    public void postConfigureViews(@NonNull View rootView) {
        super.postConfigureViews(rootView);
        // The cast expects the about_version item to be an InfoItemView, and getPresenter must
        // already return the presenter set in onCreatePresenter.
        InfoItemView versionView = (InfoItemView) rootView.findViewById(R.id.about_version);
        versionView.setDescription(getPresenter().getAppVersion());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            // android.R.id.home is the action bar Up button; it is handled as back and reported as
            // consumed, while every other item gets the base class result.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Called when developer web site show request is initiated.
     */
    private void onDeveloperShowRequested() {
        SpLog.v(TAG, "onDeveloperShowRequested()");
        // The address comes from the presenter and is opened with ACTION_VIEW, which leaves the
        // choice of app to the system.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getPresenter().getDeveloperWebSite()));
        startActivity(intent);
    }

    /**
     * Called when terms of use show request is initiated.
     */
    private void onTermsOfUseShowRequested() {
        SpLog.v(TAG, "onTermsOfUseShowRequested()");
        // A new factory and runner are created on each tap; ScreenParams wraps the chosen
        // Document, and ActivityRunner(this) makes this activity the one that launches the viewer.
        DocumentViewerRunner runner = (new ScreenRunnerFactory()).create(DocumentViewerRunner.class);
        runner.showDocumentViewer(new ScreenParams(Document.termsOfUse()), new ActivityRunner(this));
    }

    /**
     * Called when user manual show request is initiated.
     */
    private void onUserManualShowRequested() {
        SpLog.v(TAG, "onUserManualShowRequested()");
        // Same flow as terms of use; only the Document passed in differs.
        DocumentViewerRunner runner = (new ScreenRunnerFactory()).create(DocumentViewerRunner.class);
        runner.showDocumentViewer(new ScreenParams(Document.userManual()), new ActivityRunner(this));
    }

    /**
     * Called when privacy show request is initiated.
     */
    private void onPrivacyShowRequested() {
        SpLog.v(TAG, "onPrivacyShowRequested()");
        // Same flow as terms of use, here with the privacy Document.
        DocumentViewerRunner runner = (new ScreenRunnerFactory()).create(DocumentViewerRunner.class);
        runner.showDocumentViewer(new ScreenParams(Document.privacy()), new ActivityRunner(this));
    }

    /**
     * Called when licenses show request is initiated.
     */
    private void onLicencesShowRequested() {
        SpLog.v(TAG, "onLicencesShowRequested()");
        LicensesRunner runner = (new ScreenRunnerFactory()).create(LicensesRunner.class);
        // The licenses screen takes no params, so only the runner that launches it from this
        // activity is passed.
        runner.showLicenses(new ActivityRunner(this));
    }
}
