/*
 * Hosts the prizes screen: a tab strip over a pager holding the prize list and the user's own
 * prizes, with the user's cash in a header. It creates its Presenter and Model together and builds
 * tabs from the presenter's page count. Tab selection goes to the presenter, which answers through
 * onPageShowRequested. Child page fragments call back through PrizesFragmentListener to open prize
 * details for a result. A successful result rebuilds the pager, selects MY_PRIZES and reloads
 * cash.
 */
package sp.app.android.screen.prizes.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import sp.app.android.R;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorViewFragment;
import sp.app.android.screen.prize_details.PrizeDetailsRunner;
import sp.app.android.screen.prizes.PrizesContract;
import sp.app.android.screen.prizes.model.Model;
import sp.app.android.screen.prizes.model.Page;
import sp.app.android.screen.prizes.model.State;
import sp.app.android.screen.prizes.presenter.Presenter;
import sp.app.android.screen.prizes_all.PrizesFragmentListener;
import sp.app.android.screen.prizes_all.view.PrizesAllFragment;
import sp.app.android.screen.prizes_my.view.PrizesMyFragment;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.StoryPackageHelper;
import sp.log.android.SpLog;
import sp.rest.android.model.ProfileCash;
import sp.screenrunner.android.ScreenRunnerFactory;
import sp.screenrunner.android.runner.ActivityRunner;

public class PrizesFragment extends RestApiErrorViewFragment<
        PrizesContract.View,
        State,
        PrizesContract.Model,
        PrizesContract.Presenter>
        implements
                PrizesContract.View,
                PrizesFragmentListener {

	private final String TAG = getClass().getSimpleName();

	/**
	 * Request code used when opening prize details and checked again in onActivityResult.
	 */
	public static int REQUEST_CODE = 1;

	private TabLayout mTabsView;
	private ViewPager mPagesView;
    private TextView mHeaderTitle;


	public static PrizesFragment create(Integer subpageIdx) {
		PrizesFragment fragment = new PrizesFragment();
		Bundle args = new Bundle();
		// Stored under the presenter's ARG_SUBPAGE_IDX key, which it reads on start to choose the
		// first page. A null keeps the registered page.
		args.putSerializable(Presenter.ARG_SUBPAGE_IDX, subpageIdx);
		fragment.setArguments(args);
		return fragment;
	}


	@Override
	public void onCreatePresenter(PresenterReqParams requestedParams) {
		Presenter presenter = new Presenter(requestedParams);
		// The presenter is the model's listener, so load results flow back to it.
		presenter.setModel(new Model(presenter, getServiceProvider()));
		setPresenter(presenter);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_prizes;
	}


	@Override
	public void findViews(@NonNull View rootView) {
		super.findViews(rootView);

		mTabsView = (TabLayout) rootView.findViewById(R.id.prize_tabs);
		mPagesView = (ViewPager) rootView.findViewById(R.id.prize_pager);
        mHeaderTitle = (TextView)rootView.findViewById(R.id.prizes_toolbar_text);
	}

	@Override
	public void preConfigureViews(@NonNull View rootView) {
		super.preConfigureViews(rootView);
		// configureTabs notifies the pager adapter only if one is already set.
		configureTabs();
	}

	@Override
	public void postConfigureViews(@NonNull View rootView) {
		super.postConfigureViews(rootView);

		PagesAdapter adapter = new PagesAdapter(getChildFragmentManager());
		mPagesView.setAdapter(adapter);

		// Plot colors, when present, replace the indicator color and the selected tab text color.
		// Unselected tab text keeps tab_inactive.
		if (ColorUtils.hasPlotColors(getContext())) {
			mTabsView.setSelectedTabIndicatorColor(ColorUtils.getPlotPrimaryColor(getContext()));
			mTabsView.setTabTextColors(
					ContextCompat.getColor(getContext(), R.color.tab_inactive),
                    ColorUtils.getPlotPrimaryColor(getContext())
			);
		}
	}

	@Override
	public void configureActions(@NonNull View rootView) {
		super.configureActions(rootView);

		// Pager swipes move the tab indicator, and tab selection is then reported to the
		// presenter.
		mPagesView.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabsView));
		mTabsView.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				getPresenter().setActivePage(tab.getPosition());
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				// A reselected tab is reported too, so the view is told again to show that page.
				getPresenter().setActivePage(tab.getPosition());
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			// Installs a new adapter, then selects MY_PRIZES by its id, which equals its pager
			// index, and reloads the user's cash.
			PagesAdapter adapter = new PagesAdapter(getChildFragmentManager());
			mPagesView.setAdapter(adapter);
            getPresenter().setActivePage(Page.MY_PRIZES.getId());
            getPresenter().refreshUserCash();
		}
	}


	@Override
	public void onMoveToPrizeDetails(String id, String title, String pictureUrl, boolean isHistoryPrize) {
		PrizeDetailsRunner runner = new ScreenRunnerFactory().create(PrizeDetailsRunner.class);
		// Opens details with REQUEST_CODE so the result comes back to onActivityResult.
		runner.showPrizeDetails(REQUEST_CODE, id, title, pictureUrl, isHistoryPrize, new ActivityRunner(this));
	}



	@Override
	public void onPageShowRequested(Page page) {
		// Any page other than MY_PRIZES, including null, falls back to the prize list.
		if (page == Page.MY_PRIZES) {
			mPagesView.setCurrentItem(Page.MY_PRIZES.getId());
		} else {
			mPagesView.setCurrentItem(Page.PRIZE_LIST.getId());
		}
	}

	@Override
	public void onProfileCashRenderRequested(ProfileCash profileCash) {
        // Null cash is shown as 0.
        configureHeader(profileCash != null ? profileCash.getCurrency() : 0);
	}


    @Override
    public void confViewsForRole(boolean isUserAGhost) {
        // Ghost users see neither the tabs nor the cash header.
        if (isUserAGhost) {
            mTabsView.setVisibility(View.GONE);
            mHeaderTitle.setVisibility(View.GONE);
        } else {
            mTabsView.setVisibility(View.VISIBLE);
            mHeaderTitle.setVisibility(View.VISIBLE);
        }
    }

    private void configureTabs() {
        // Ghost users get one tab; other users get one tab per Page value.
        final int PAGES = getPresenter().getPagesCount();
		for (int pageIdx = 0; pageIdx < PAGES; pageIdx++) {
			Page page = getPresenter().getPage(pageIdx);
            mTabsView.addTab(mTabsView.newTab().setText(getPageTitle(page)));
            if (mPagesView.getAdapter() != null)
                mPagesView.getAdapter().notifyDataSetChanged();
		}
		mTabsView.setTabGravity(TabLayout.GRAVITY_FILL);
	}

	private String getPageTitle(Page page) {
		switch (page) {
			case PRIZE_LIST:
				return getString(R.string.prizes_page_tab_rewards);
			case MY_PRIZES:
				return getString(R.string.prizes_page_tab_my_rewards);
		}
		// Reached for any Page constant not listed above.
		throw new IllegalArgumentException("not implemented");
	}

    private void configureHeader(int cash) {
        // Cash is shown as a plain number; for example, 250 becomes "250".
        mHeaderTitle.setText(String.valueOf(cash));
        mHeaderTitle.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.offset_small));
        int maxSize = getResources().getDimensionPixelSize(R.dimen.currency_max_size);

        // Loads the currency icon beside the text, capped at currency_max_size pixels.
        StoryPackageHelper.loadCurrencyIcon(mHeaderTitle, getImageHandler(), 1, maxSize);
    }


	/**
	 * Supplies one child fragment per page, each reporting back to this fragment as its
	 * PrizesFragmentListener.
	 */
	private class PagesAdapter extends FragmentStatePagerAdapter {

		PagesAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			RestApiErrorViewFragment fragment;
			// Positions map to pages through the presenter, so position 0 is PRIZE_LIST and
			// position 1 is MY_PRIZES.
			switch (getPresenter().getPage(position)) {
				case PRIZE_LIST:
					fragment = new PrizesAllFragment();
					((PrizesAllFragment)fragment).setPrizesFragmentListener(PrizesFragment.this);
					break;
				case MY_PRIZES:
					fragment = new PrizesMyFragment();
					((PrizesMyFragment)fragment).setPrizesFragmentListener(PrizesFragment.this);
					break;
				default:
					throw new IllegalArgumentException("not supported tab");
			}
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			SpLog.d(TAG, "instantiateItem(), position: " + position);
			// The base class can hand back a fragment that already exists instead of calling
			// getItem, so the listener is set again here.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);

			switch (getPresenter().getPage(position)) {
				case PRIZE_LIST:
					((PrizesAllFragment)fragment).setPrizesFragmentListener(PrizesFragment.this);
					break;
				case MY_PRIZES:
					((PrizesMyFragment)fragment).setPrizesFragmentListener(PrizesFragment.this);
					break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// Follows the presenter, so ghost users get a single page.
			return getPresenter().getPagesCount();
		}

		@Override
		public Parcelable saveState() {
			Bundle bundle = (Bundle) super.saveState();
			// The rest of the base bundle is kept; only the page fragment states are cleared.
			if (bundle != null) {
				bundle.putParcelableArray("states", null); // Never maintain any states from the base class, just null it out
			}
			return bundle;
		}
	}
}
