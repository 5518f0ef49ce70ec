/*
 * Holds the active page of the social search screen, starting at the players tab, and copies it
 * into a State so it can be saved and restored. The presenter writes the page when the tab changes
 * and reads it on start to choose the tab to show.
 */
package sp.app.android.screen.social_search.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.social_search.SocialSearchContract;
import sp.app.android.util.ServiceProvider;

public class Model extends BaseNetworkModuleModel< SocialSearchContract.Model.OnModelListener > implements
        SocialSearchContract.Model {

    private Page mActivePage = Page.SEARCH_PLAYERS;

    public Model( SocialSearchContract.Model.OnModelListener onModelListener,
                  ServiceProvider serviceProvider ) {
        super( onModelListener, serviceProvider );
    }

    @Nullable
    @Override
    public State getCurrentState() {
        return new State.Builder()
                .activePage( mActivePage )
                .build();
    }

    @Override
    public void restoreWithState( @NonNull State state ) {
        // A saved page is applied only if the state is no older than the model's allowed duration.
        // An older state is ignored and the current page stays.
        if ( state.getMillisSinceCreation() <= getDurationInMsForModelState() ) {
            mActivePage = state.activePage;
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void ping() {
        super.ping();
    }

    @Override
    public void registerActivePage( Page page ) {
        mActivePage = page;
    }

    @Override
    public Page getRegisteredActivePage() {
        return mActivePage;
    }

}
