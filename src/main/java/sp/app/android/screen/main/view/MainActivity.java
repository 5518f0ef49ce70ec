/*
 * Hosts the main screen: a ViewPager of page fragments under a TabBar of icon tabs, driven by an
 * MVP presenter. The presenter pushes a ViewPagerState through onPageShowRequested, which replaces
 * mParams, refreshes the pager, moves to the active page and builds the tabs the first time. A tab
 * tap reports the page index to the presenter and then switches the pager. While the activity is
 * resumed, a local "new_mission" broadcast turns on the badge of the MISSIONS tab. Returning from
 * the overlay permission request starts DebugOverlayService if drawing over other apps is now
 * allowed.
 */
package sp.app.android.screen.main.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Checkable;

import sp.app.android.R;
import sp.app.android.manager.DebugOverlayService;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorViewActivity;
import sp.app.android.screen.base.RestApiErrorViewFragment;
import sp.app.android.screen.main.MainContract;
import sp.app.android.screen.main.model.Model;
import sp.app.android.screen.main.model.PageId;
import sp.app.android.screen.main.model.PageItem;
import sp.app.android.screen.main.model.State;
import sp.app.android.screen.main.model.ViewPagerState;
import sp.app.android.screen.main.presenter.Presenter;
import sp.app.android.screen.map.view.MapFragment;
import sp.app.android.screen.missions.view.MissionsFragment;
import sp.app.android.screen.prizes.view.PrizesFragment;
import sp.app.android.screen.profile.view.ProfileFragment;
import sp.app.android.screen.profile_ghost.view.ProfileGhostFragment;
import sp.app.android.screen.social.view.SocialFragment;
import sp.app.android.util.CollectionUtils;
import sp.app.android.util.ColorUtils;
import sp.app.android.view.IconTabBarItemView;
import sp.app.android.view.TabBar;
import sp.app.android.view.TabBarItemView;

public class MainActivity extends RestApiErrorViewActivity<MainContract.View, State, MainContract.Model, MainContract.Presenter>
        implements MainContract.View
{
    /**
     * Request code that onActivityResult matches before it checks the overlay permission.
     */
    private static final int REQUEST_ID_OVERLAY = 10;

    private TabBar mTabBar;
    private ViewPager mViewPager;

    /**
     * Placeholder until the presenter delivers pages; getCount and the receiver both check pages
     * for null before using it.
     */
    private ViewPagerState mParams = new ViewPagerState.Builder().build();
    private LocalBroadcastManager mBroadcastManager;
    /**
     * Registered only between onResume and onPause, so badge updates happen only while the screen
     * is in the foreground.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (mParams != null && mParams.pages != null)
            {
                // Tabs are added in page order, so the index of the first MISSIONS page is also
                // the index of its tab child.
                Integer tasksPageIdx = CollectionUtils.indexOfFirst(mParams.pages, element -> element.id == PageId.MISSIONS);
                MainActivity.this.onBadgeShowRequested(true, tasksPageIdx);
            }
        }
    };

    @Override
    public void findViews(@NonNull View rootView)
    {
        super.findViews(rootView);

        mTabBar = (TabBar) findViewById(R.id.main_tabbar);
        mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the overlay request is handled; other request codes fall through with no effect.
        switch (requestCode)
        {
            case REQUEST_ID_OVERLAY:
                // Settings.canDrawOverlays exists only from API 23, so on older versions nothing
                // is started here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    if (Settings.canDrawOverlays(this))
                    {
                        startService(new Intent(this, DebugOverlayService.class));
                    }
                }

                break;
        }
    }

    @Override
    public void postConfigureViews(@NonNull View rootView)
    {
        super.postConfigureViews(rootView);

        // The adapter holds no page list of its own and reads mParams on every query, so replacing
        // mParams and notifying it is enough to change the pages.
        mViewPager.setAdapter(new PagesAdapter(getSupportFragmentManager()));
    }

    @Override
    public void configureActions(@NonNull View rootView)
    {
        super.configureActions(rootView);

        // onResume and onPause dereference this manager, so it must be set before the first
        // onResume.
        mBroadcastManager = LocalBroadcastManager.getInstance(this);

        mTabBar.setOnTabBarListener((tabBar, itemView) ->
        {
            // Reads back the index stored in the tag by createTabItemsIfNeeded; the presenter is
            // told before the pager moves.
            int pageIdx = getPageIndexAssignedToTabItemView(itemView);
            getPresenter().registerPageSelection(pageIdx);
            mViewPager.setCurrentItem(pageIdx);
        });
    }

    @Override
    public void onCreatePresenter(PresenterReqParams requestedParams)
    {
        Presenter presenter = new Presenter(requestedParams);
        presenter.setModel(new Model(presenter, getServiceProvider()));
        setPresenter(presenter);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_main;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Paired with the unregister in onPause so the receiver is never left registered while the
        // activity is paused.
        mBroadcastManager.registerReceiver(mBroadcastReceiver, new IntentFilter("new_mission"));
    }

    @Override
    public void onPause()
    {
        super.onPause();

        mBroadcastManager.unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onPageShowRequested(ViewPagerState pages)
    {
        // mParams is set first because notifyDataSetChanged makes the adapter read getCount and
        // getItem from it. Tabs are built afterwards from the same pages. For example, with five
        // pages and activePageIdx 2, the pager smooth-scrolls to page 2 and the third tab child is
        // checked.
        mParams = pages;
        mViewPager.getAdapter().notifyDataSetChanged();
        mViewPager.setCurrentItem(pages.activePageIdx, true);

        // Tabs are built only on the first delivery; later states reuse the existing tabs even if
        // their page list differs.
        createTabItemsIfNeeded();
        selectTab(pages.activePageIdx);
    }

    /**
     * The cast holds for tabs made by createTabItemView, which always creates IconTabBarItemView.
     */
    @Override
    public void onBadgeShowRequested(boolean showBadge, int pageIdx)
    {
        ((IconTabBarItemView) mTabBar.getChildAt(pageIdx)).showBadge(showBadge);
    }

    /**
     * The view tag is the only place the tab-to-page mapping is kept.
     */
    private void assignPageIndexToTabItemView(TabBarItemView itemView, int pageIndex)
    {
        itemView.setTag(pageIndex);
    }

    private int getPageIndexAssignedToTabItemView(TabBarItemView itemView)
    {
        return (int) itemView.getTag();
    }

    private void createTabItemsIfNeeded()
    {
        // This guard makes tab creation a one-time step.
        if (mTabBar.getChildCount() == 0)
        {
            final int PAGES = mParams.pages.size();
            for (int pageIdx = 0; pageIdx < PAGES; pageIdx++)
            {
                TabBarItemView view = createTabItemView(mParams.pages.get(pageIdx));
                assignPageIndexToTabItemView(view, pageIdx);
                mTabBar.addItemView(view);
            }
        }
    }

    /**
     * Checks the tab at the same child index as the page; this relies on tabs having been built in
     * page order.
     */
    private void selectTab(int pageIdx)
    {
        ((Checkable) mTabBar.getChildAt(pageIdx)).setChecked(true);
    }

    /**
     * The icon is a state list drawable built from the page's normal and active resources. It is
     * tinted with the plot primary color when the context has plot colors, and with the app
     * primary color otherwise. The badge uses the plot accent or the app accent color in the same
     * way. The view id comes from the page id's resource id.
     */
    private TabBarItemView createTabItemView(PageItem pageItem)
    {
        IconTabBarItemView itemView = new IconTabBarItemView(MainActivity.this);

        itemView.setIcon(ColorUtils.hasPlotColors(MainActivity.this)

                ? ColorUtils.createStateListDrawable(ColorUtils.getPlotPrimaryColor(MainActivity.this), pageItem.iconNormalResId, pageItem.iconActiveResId, MainActivity.this)
                : ColorUtils.createStateListDrawable(ContextCompat.getColor(MainActivity.this, R.color.primary), pageItem.iconNormalResId, pageItem.iconActiveResId, MainActivity.this));

        itemView.setBadgeColor(ColorUtils.hasPlotColors(MainActivity.this)

                ? ColorUtils.getPlotAccentColor(MainActivity.this)
                : ContextCompat.getColor(MainActivity.this, R.color.accent));
        itemView.setId(pageItem.id.getResId());

        return itemView;
    }

    /**
     * Creates one fragment per page position by switching on that page's id in mParams.
     */
    private class PagesAdapter extends FragmentStatePagerAdapter
    {
        PagesAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            RestApiErrorViewFragment fragment;

            // PRIZES reads prizesInitialPageIdx when the fragment is created. Any id not listed
            // here throws IllegalArgumentException.
            switch (mParams.pages.get(position).id)
            {
                case MAP:
                    fragment = new MapFragment();
                    break;

                case MISSIONS:
                    fragment = new MissionsFragment();
                    break;

                case PRIZES:
                    fragment = PrizesFragment.create(mParams.prizesInitialPageIdx);
                    break;

                case PROFILE:
                    fragment = new ProfileFragment();
                    break;

                case PROFILE_GHOST:
                    fragment = new ProfileGhostFragment();
                    break;

                case SOCIAL:
                    fragment = new SocialFragment();
                    break;

                default:
                    throw new IllegalArgumentException("not supported tab");
            }

            return fragment;
        }

        @Override
        public int getCount()
        {
            // Returns 0 until pages are delivered, so the pager shows nothing before the first
            // onPageShowRequested.
            return mParams.pages != null ? mParams.pages.size() : 0;
        }

        @Override
        public Parcelable saveState()
        {
            // Only the "states" entry is replaced. Any other entries the base class wrote to the
            // bundle are kept, so after recreation the fragments are rebuilt without their saved
            // state.
            Bundle bundle = (Bundle) super.saveState();
            if (bundle != null)
            {
                // Never maintain any states from the base class, just null it out
                bundle.putParcelableArray("states", null);
            }
            return bundle;
        }
    }
}
