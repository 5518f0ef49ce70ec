/*
 * Shows the licenses screen as a RecyclerView. The first row is a fixed description and each later
 * row holds one license text. The activity builds its presenter and model, sets up the list, and
 * then listens for scrolling. On each scroll event it shows or hides the toolbar shadow and
 * reports the position to the presenter. When the presenter asks for a render, the activity stores
 * the texts, refreshes the list and scrolls back to the saved position.
 */
package sp.app.android.screen.licenses.view;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import sp.app.android.R;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorViewActivity;
import sp.app.android.screen.licenses.LicensesContract;
import sp.app.android.screen.licenses.model.Model;
import sp.app.android.screen.licenses.model.State;
import sp.app.android.screen.licenses.presenter.Presenter;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.RecycleViewScrollHandler;
import sp.app.android.util.ScrollPosition;
import sp.app.android.util.TextViewUtils;
import sp.app.android.view.SimpleViewHolder;

public class LicensesActivity extends RestApiErrorViewActivity<LicensesContract.View, State, LicensesContract.Model, LicensesContract.Presenter>
		implements LicensesContract.View
{
	private RecyclerView mRecyclerView;

	private View mToolbarShadow;
	private String[] mLicenses;

	private RecycleViewScrollHandler mRecycleViewScrollHandler;

	@Override
	public void onCreatePresenter(PresenterReqParams presenterReqParams)
	{
		Presenter presenter = new Presenter(presenterReqParams);
		// The model gets the presenter as its listener, so the presenter must exist before the
		// model is built.
		presenter.setModel(new Model(presenter, getServiceProvider()));
		setPresenter(presenter);
	}

	@Override
	public void findViews(@NonNull View view)
	{
		super.findViews(view);
		mRecyclerView = (RecyclerView) view.findViewById(R.id.licenses_recyclerview);
		mToolbarShadow = view.findViewById(R.id.licenses_header_shadow);
	}

	@Override
	public void postConfigureViews(@NonNull View view)
	{
		super.postConfigureViews(view);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.setAdapter(new LicensesAdapter());
	}

	@Override
	public void configureActions(@NonNull View view)
	{
		super.configureActions(view);

		// The callback runs on each scroll event. It keeps the shadow in step with the offset and
		// sends the position to the model through the presenter.
		mRecycleViewScrollHandler = new RecycleViewScrollHandler(mRecyclerView, (recyclerView, scrollPosition) -> {
			// The shadow is shown only while the list is scrolled away from its top.
			mToolbarShadow.setVisibility(scrollPosition.hasOffset() ? View.VISIBLE : View.GONE);
			getPresenter().registerVerticalOffset(scrollPosition);
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean ret;

		// The toolbar's home arrow behaves like the back button. Any other item goes to the base
		// class.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			ret = true;
		} else {
			ret = super.onOptionsItemSelected(item);
		}

		return ret;
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_licenses;
	}

	@Override
	public void onLicensesRenderRequested(String[] licenses, ScrollPosition scrollPosition)
	{
		// The handler is created in configureActions, which must have run before the presenter's
		// start reaches this method. Refreshing the list before scrolling means the rows exist
		// when the saved position is applied.
		mLicenses = licenses;
		mRecyclerView.getAdapter().notifyDataSetChanged();
		mRecycleViewScrollHandler.scrollTo(scrollPosition);
	}

	private class LicensesAdapter extends RecyclerView.Adapter<SimpleViewHolder<TextView>>
	{
		/**
		 * These are the two view types. Only the description row gets a top margin.
		 */
		private final int DESCRIPTION = 1;
		private final int LICENSE = 2;

		@Override
		public int getItemViewType(int position)
		{
			// Position 0 is always the description row. Every other position is a license.
			return position == 0 ? DESCRIPTION : LICENSE;
		}

		@Override
		public SimpleViewHolder<TextView> onCreateViewHolder(ViewGroup parent, int viewType)
		{
			TextView view = new TextView(parent.getContext());

			TextViewUtils.setTextAppearance(view, R.style.RobotoLgt1420Black54);
			view.setAutoLinkMask(Linkify.WEB_URLS);
			// Links use the plot primary color when the context provides plot colors. Otherwise
			// they fall back to the app's primary color.
			int primaryColor = (ColorUtils.hasPlotColors(parent.getContext()))
					? ColorUtils.getPlotPrimaryColor(parent.getContext())
					: ContextCompat.getColor(parent.getContext(), R.color.primary);
			view.setLinkTextColor(primaryColor);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			if (viewType == DESCRIPTION) {
				layoutParams.topMargin = (int) getResources().getDimension(R.dimen.offset_medium);
			}
			layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.offset_medium);
			layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.offset_medium);
			layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.offset_medium);
			view.setLayoutParams(layoutParams);
			return new SimpleViewHolder<>(view);
		}

		@Override
		public void onBindViewHolder(SimpleViewHolder<TextView> holder, int pos)
		{
			TextView view = holder.getView();
			if (pos == 0) {
				view.setText(R.string.license_description);
			} else {
				// The description takes position 0, so license indexes are shifted by one. For
				// example, position 1 shows mLicenses[0] and position 3 shows mLicenses[2].
				view.setText(mLicenses[pos - 1]);
			}
		}

		@Override
		public int getItemCount()
		{
			// Before any render, mLicenses is null, so the count is 1 and only the description is
			// shown. With 3 licenses the count is 4.
			int size = mLicenses != null ? mLicenses.length : 0;
			// add description line size
			return ++size;
		}
	}
}
