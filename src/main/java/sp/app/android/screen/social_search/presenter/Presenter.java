/*
 * Maps tab positions to Page values through Page.values(), so a tab's index equals the enum order:
 * 0 is players and 1 is groups. On start it asks the view to show the page registered in the
 * model. setActivePage records the chosen page in the model before requesting the view to show it.
 */
package sp.app.android.screen.social_search.presenter;

import android.support.annotation.NonNull;

import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.social_search.SocialSearchContract;
import sp.app.android.screen.social_search.model.Page;
import sp.app.android.screen.social_search.model.State;

public class Presenter
        extends RestApiErrorPresenter< SocialSearchContract.View, State, SocialSearchContract.Model >
        implements SocialSearchContract.Presenter {

    private Page[] mPages = Page.values();

    public Presenter( PresenterReqParams requestedParams ) {
        super( requestedParams );
    }

    @Override
    protected void onStart( @NonNull SocialSearchContract.View view ) {
        view.onPageShowRequested( getModel().getRegisteredActivePage() );
    }

    @Override
    public Page getPage( int idx ) {
        // An index outside 0 to length minus 1 throws ArrayIndexOutOfBoundsException.
        return mPages[ idx ];
    }

    @Override
    public int getPagesCount() {
        return mPages.length;
    }

    @Override
    public void setActivePage( int idx ) {
        final Page page = mPages[ idx ];
        // Recording the page in the model lets a saved State bring the same tab back after
        // recreation.
        getModel().registerActivePage( page );
        executeOnView( view -> view.onPageShowRequested( page ) );
    }

}
