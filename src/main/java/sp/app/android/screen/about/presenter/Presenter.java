/*
 * Serves the fixed values the About view displays, the developer web address and the app version
 * string, on top of the REST API error presenter base. Starting the presenter does no work because
 * the view pulls these values itself.
 */
package sp.app.android.screen.about.presenter;

import android.support.annotation.NonNull;

import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.about.AboutContract;
import sp.app.android.screen.about.model.State;
import sp.app.android.screen.base.RestApiErrorPresenter;

/**
 * About screen presenter implementation.
 */
@SuppressWarnings({"WeakerAccess, CanBeFinal"})
public class Presenter extends RestApiErrorPresenter<AboutContract.View, State,
        AboutContract.Model> implements AboutContract.Presenter {

    /**
     * Web page address of the developer.
     */
    private static final String WEB_SITE = "https://www.developer.example/";

    public Presenter(PresenterReqParams requestedParams) {
        super(requestedParams);
    }

    // Empty because nothing is loaded or pushed to the view on start.
    @Override
    protected void onStart(@NonNull AboutContract.View mvpView) {

    }

    @Override
    public String getDeveloperWebSite() {
        return WEB_SITE;
    }

    @Override
    public String getAppVersion() {
        // A fixed literal that is not read from the package info, so the shown version changes
        // only when this line does.
        return "1.2.3";
    }
}
