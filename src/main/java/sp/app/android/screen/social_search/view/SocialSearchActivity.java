/*
 * Social search screen with a search bar, tabs and a pager holding the players and groups search
 * fragments. onCreatePresenter builds the presenter and model, then findViews and
 * postConfigureViews wire the search bar, adapter and tabs, and configureActions listens for page
 * changes. The presenter's page order decides which fragment and title each position gets. A
 * submitted query goes to the fragment of the current tab. Switching tabs records the page and, if
 * the input is valid, runs the same query on the new tab.
 */
package sp.app.android.screen.social_search.view;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.view.View;

import sp.app.android.R;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.mvp.base.DialogListenerRegister;
import sp.app.android.screen.base.RestApiErrorViewActivity;
import sp.app.android.screen.base.RestApiErrorViewFragment;
import sp.app.android.screen.social_search.SocialSearchContract;
import sp.app.android.screen.social_search.model.Model;
import sp.app.android.screen.social_search.model.Page;
import sp.app.android.screen.social_search.model.State;
import sp.app.android.screen.social_search.presenter.Presenter;
import sp.app.android.screen.social_search_groups.view.SocialSearchGroupsFragment;
import sp.app.android.screen.social_search_players.view.SocialSearchPlayersFragment;
import sp.app.android.util.ColorUtils;
import sp.app.android.view.AbstractOnPageChangeListener;
import sp.app.android.view.PagingStateViewPager;
import sp.app.android.view.SocialSearchView;

public class SocialSearchActivity extends RestApiErrorViewActivity<
        SocialSearchContract.View,
        State,
        SocialSearchContract.Model,
        SocialSearchContract.Presenter >
        implements SocialSearchContract.View {

    private SocialSearchView mSearchView;
    private TabLayout mTabLayout;
    private PagingStateViewPager mPagingStateViewPager;

    private PagesAdapter mPagesAdapter;
    /**
     * Forwards the search bar's events; focus changes are ignored.
     */
    private SocialSearchView.OnSearchViewListener mSearchViewListener = new SocialSearchView.OnSearchViewListener() {
        @Override
        public void onFocusChanged( boolean hasFocus ) {

        }

        @Override
        public void onSearchRequested( String input ) {
            final int position = mPagingStateViewPager.getCurrentItem();
            // instantiateItem returns the fragment the adapter already holds for this position, or
            // creates one through getItem. The query therefore reaches the live fragment.
            final Fragment fragment = ( Fragment ) mPagesAdapter.instantiateItem( mPagingStateViewPager,
                                                                                  position );
            // Each cast matches the fragment type that getItem builds for the same page.
            switch ( getPresenter().getPage( position ) ) {
                case SEARCH_PLAYERS:
                    ( ( SocialSearchPlayersFragment ) fragment ).search( input );
                    break;
                case SEARCH_GROUPS:
                    ( ( SocialSearchGroupsFragment ) fragment ).search( input );
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onBackClicked() {
            onBackPressed();
        }
    };

    @Override
    public void onCreatePresenter( PresenterReqParams requestedParams ) {
        final Presenter presenter = new Presenter( requestedParams );
        // The presenter is passed to the model as its listener, so model errors reach the
        // presenter.
        presenter.setModel( new Model( presenter, getServiceProvider() ) );
        setPresenter( presenter );
    }

    @Override
    public void findViews( @NonNull View rootView ) {
        super.findViews( rootView );
        mSearchView = rootView.findViewById( R.id.social_search_search );
        mTabLayout = rootView.findViewById( R.id.social_search_tabs );
        mPagingStateViewPager = rootView.findViewById( R.id.social_search_pager );
    }

    @Override
    public void postConfigureViews( @NonNull View rootView ) {
        super.postConfigureViews( rootView );
        mSearchView.showBackIcon( true );
        mSearchView.setOnSearchViewListener( mSearchViewListener );
        mSearchView.requestFocus();
        // The adapter must be set on the pager before setupWithViewPager, so the tabs are built
        // from getPageTitle and getCount.
        mPagesAdapter = new PagesAdapter( getSupportFragmentManager() );
        mPagingStateViewPager.setAdapter( mPagesAdapter );
        mTabLayout.setupWithViewPager( mPagingStateViewPager );
        // Both the indicator and the selected tab text take the plot color only when one is
        // available. Unselected tabs always use tab_inactive.
        if ( ColorUtils.hasPlotColors( this ) ) {
            mTabLayout.setSelectedTabIndicatorColor( ColorUtils.getPlotPrimaryColor( this ) );
            mTabLayout.setTabTextColors( ContextCompat.getColor( this, R.color.tab_inactive ),
                                         ColorUtils.getPlotPrimaryColor( this ) );
        }
    }

    @Override
    public void configureActions( @NonNull View rootView ) {
        super.configureActions( rootView );
        mPagingStateViewPager.addOnPageChangeListener( new AbstractOnPageChangeListener() {
            @Override
            public void onPageSelected( int position ) {
                // Records the new page so the model's state follows the user's tab choice.
                getPresenter().setActivePage( position );
                // Reruns the current query so the newly shown tab lists results for the same
                // input.
                if ( mSearchView.isInputValid() ) {
                    mSearchViewListener.onSearchRequested( mSearchView.getInput() );
                }
            }
        } );
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_social_search;
    }

    @Override
    public void onDialogListenerRegister( @NonNull DialogListenerRegister register ) {
        super.onDialogListenerRegister( register );
    }

    /**
     * The pager positions 0 and 1 must stay in line with the declaration order of Page.
     */
    @Override
    public void onPageShowRequested( Page page ) {
        switch ( page ) {
            case SEARCH_PLAYERS:
                mPagingStateViewPager.setCurrentItem( 0 );
                break;
            case SEARCH_GROUPS:
                mPagingStateViewPager.setCurrentItem( 1 );
                break;
        }
    }

    /**
     * Builds its pages and titles from the presenter's page list, so adding a Page also needs
     * cases here.
     */
    private class PagesAdapter extends FragmentStatePagerAdapter {

        /*package*/ PagesAdapter( FragmentManager fm ) {
            super( fm );
        }

        @Override
        public Fragment getItem( int position ) {
            final RestApiErrorViewFragment fragment;
            // Any page without a case here throws, so the pager cannot show an unmapped tab.
            switch ( getPresenter().getPage( position ) ) {
                case SEARCH_PLAYERS:
                    fragment = new SocialSearchPlayersFragment();
                    break;
                case SEARCH_GROUPS:
                    fragment = new SocialSearchGroupsFragment();
                    break;
                default:
                    throw new IllegalArgumentException( "not supported tab" );
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Page.values() has two entries, so the pager shows 2 tabs.
            return getPresenter().getPagesCount();
        }

        @Override
        public CharSequence getPageTitle( int position ) {
            final String string;
            switch ( getPresenter().getPage( position ) ) {
                case SEARCH_PLAYERS:
                    string = getString( R.string.social_search_players_tab_title );
                    break;
                case SEARCH_GROUPS:
                    string = getString( R.string.social_search_groups_tab_title );
                    break;
                default:
                    throw new IllegalArgumentException( "not implemented" );
            }
            return string;
        }

        @Override
        public Parcelable saveState() {
            // The base class can return null when it has nothing to save, hence the check. Setting
            // the states entry to null means restoreState finds no saved fragment states, so
            // recreated page fragments start without their earlier saved state.
            Bundle bundle = ( Bundle ) super.saveState();
            if ( bundle != null ) {
                bundle.putParcelableArray( "states", null ); // Never maintain any states from the base class
            }
            return bundle;
        }
    }

}
