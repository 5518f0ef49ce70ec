/*
 * Shows one user's profile details as a scrolling list inside a fragment wired to this screen's
 * presenter and model. The presenter pushes ViewState objects into onViewStateRenderRequested,
 * which toggles the loader, swaps in the item list and restores the scroll position, while
 * scrolling is reported back through registerVerticalOffset. The inner adapter maps each
 * ProfileDataItem type to one of three row kinds, and the Decorator reads those same kinds to pad
 * only titled-text rows. Email and phone rows open the mail or dialer app when clicked.
 */
package sp.app.android.screen.profile_about.view;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import sp.app.android.R;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorViewFragment;
import sp.app.android.screen.profile_about.ProfileAboutContract;
import sp.app.android.screen.profile_about.model.Model;
import sp.app.android.screen.profile_about.model.ProfileDataItem;
import sp.app.android.screen.profile_about.model.State;
import sp.app.android.screen.profile_about.model.ViewState;
import sp.app.android.screen.profile_about.presenter.Presenter;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.IntentUtils;
import sp.app.android.util.RecycleViewScrollHandler;
import sp.app.android.view.AppProgressBar;
import sp.app.android.view.MultiViewHolder;
import sp.app.android.view.RedirectItemView;
import sp.app.android.view.SeparatorView;
import sp.app.android.view.TitledTextView;
import sp.log.android.SpLog;
import sp.rest.android.const_list.ConstList;

public class ProfileAboutFragment extends RestApiErrorViewFragment<ProfileAboutContract.View, State, ProfileAboutContract.Model, ProfileAboutContract.Presenter> implements ProfileAboutContract.View
{
	//region ================== Constants ==================


	//region ================== Types ==================

	private static final int TYPE_REDIRECT = 0;
	/**
	 * View-type ids shared by the adapter and the Decorator; a value not handled in
	 * onCreateViewHolder makes it throw.
	 */
	private static final int TYPE_TITLED_TEXT = 1;
	private static final int TYPE_SEPARATOR = 2;

	//endregion


	//region ================== Instance variables ==================

	private RecyclerView mRecyclerView;
	private RecycleViewScrollHandler mRecycleViewScrollHandler;
	private AppProgressBar mLoaderView;

	/**
	 * Last list received from the presenter; null until the first render, and while null the
	 * adapter reports zero rows.
	 */
	private ConstList<ProfileDataItem> mDataItems;

	//endregion


	//region ================== Methods ==================


	public static ProfileAboutFragment createForUserId(String requestedUserId)
	{
		Bundle args = new Bundle();
		// The user id is stored in the fragment arguments, which Android keeps when it recreates
		// the fragment.
		args.putSerializable("KEY_REQUESTED_USER_ID", requestedUserId);

		ProfileAboutFragment result = new ProfileAboutFragment();
		result.setArguments(args);

		return result;
	}


	@Override
	public void onCreatePresenter(PresenterReqParams requestedParams)
	{
		// Presenter and model reference each other: the model gets the presenter as its listener,
		// then is attached to it.
		Presenter presenter = new Presenter(requestedParams);
		presenter.setModel(new Model(presenter, getServiceProvider()));

		setPresenter(presenter);
	}


	@Override
	protected int getLayoutId()
	{
		return R.layout.fragment_profile_about;
	}


	@Override
	public void findViews(@NonNull View rootView)
	{
		super.findViews(rootView);

		mRecyclerView = (RecyclerView) rootView.findViewById(R.id.profile_about_recycleview);
		mLoaderView = (AppProgressBar) rootView.findViewById(R.id.profile_about_loader);
	}


	@Override
	public void postConfigureViews(@NonNull View rootView)
	{
		super.postConfigureViews(rootView);

		// The Decorator looks up each row's kind through parent.getAdapter() at layout time, so it
		// relies on the adapter set just below.
		mRecyclerView.addItemDecoration(new Decorator(getResources()));
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		mRecyclerView.setAdapter(mAdapter);

		// The loader color is only overridden when plot colors are available; otherwise the
		// progress bar keeps its own color.
		if (ColorUtils.hasPlotColors(getContext()))
			mLoaderView.setProgressColor(ColorUtils.getPlotPrimaryColor(getContext()));
	}


	@Override
	public void configureActions(@NonNull View rootView)
	{
		super.configureActions(rootView);

		// onViewStateRenderRequested dereferences this handler, so a render must not arrive before
		// configureActions has run. Each scroll position goes to the presenter so it can come back
		// as the offset of a later ViewState.
		mRecycleViewScrollHandler = new RecycleViewScrollHandler(mRecyclerView, (recyclerView, scrollPosition) -> getPresenter().registerVerticalOffset(scrollPosition));
	}


	/**
	 * Maps an item type to its label string resource. SEPARATOR, and any other type without a
	 * case, throws, so this may only be called for titled-text and redirect rows.
	 */
	private int geTypeTitleResId(ProfileDataItem.Type type)
	{
		switch (type)
		{
			case GROUP:
				return R.string.profile_page_about_group;

			case DESCRIPTION:
				return R.string.profile_page_about_description;

			case REGION:
				return R.string.profile_page_about_region;

			case POSITION:
				return R.string.profile_page_about_position;

			case WORK_TIME:
				return R.string.profile_page_about_working_since;

			case EMAIL:
				return R.string.profile_page_about_email;

			case PHONE:
				return R.string.profile_page_about_phone;

			default:
				throw new IllegalArgumentException("not supported");
		}
	}


	@Override
	public void onViewStateRenderRequested(ViewState viewState)
	{
		// Loader and list are set independently, so rows can be shown while loading is still
		// flagged.
		mLoaderView.setVisibility(viewState.isDataLoading ? View.VISIBLE : View.GONE);

		mDataItems = viewState.items;
		// The whole list is replaced and rebound on every render, with no diffing of old and new
		// items.
		mAdapter.notifyDataSetChanged();

		// The offset is applied after the data change so the scroll acts on the new rows.
		mRecycleViewScrollHandler.scrollTo(viewState.offset);
	}

	//endregion


	//region ================== Subclasses und Interfaces ==================

	private static class Decorator extends RecyclerView.ItemDecoration
	{

		//region ================== Instance variables ==================

		private int mOffsetHorizontal;
		private int mOffsetVertical;

		//endregion


		//region ================== Methods ==================

		/*package*/ Decorator(Resources resources)
		{
			mOffsetHorizontal = resources.getDimensionPixelOffset(R.dimen.offset_medium);
			mOffsetVertical = resources.getDimensionPixelOffset(R.dimen.offset_medium);
		}


		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
		{
			// Titled-text rows get offset_medium on all four sides; redirect and separator rows
			// get none. For example, a REGION item (TYPE_TITLED_TEXT) is inset, while an EMAIL
			// item (TYPE_REDIRECT) sits flush.
			RecyclerView.Adapter adapter = parent.getAdapter();
			int position = parent.getChildAdapterPosition(view);

			switch (adapter.getItemViewType(position))
			{
				case TYPE_TITLED_TEXT:
					outRect.set(mOffsetHorizontal, mOffsetVertical, mOffsetHorizontal, mOffsetVertical);
					break;

				case TYPE_REDIRECT:
				case TYPE_SEPARATOR:
					outRect.setEmpty();
					break;

				default:
					break;
			}
		}

		//endregion
	}

	private RecyclerView.Adapter mAdapter = new RecyclerView.Adapter<MultiViewHolder>()
	{

		@Override
		public int getItemViewType(int position)
		{
			// EMAIL and PHONE become clickable redirect rows and SEPARATOR a divider. Every other
			// type, such as GROUP or REGION, becomes a titled text row.
			switch (mDataItems.get(position).type)
			{
				case EMAIL:
				case PHONE:
					return TYPE_REDIRECT;

				case SEPARATOR:
					return TYPE_SEPARATOR;

				default:
					return TYPE_TITLED_TEXT;
			}
		}


		@Override
		public int getItemCount()
		{
			return mDataItems != null ? mDataItems.size() : 0;
		}


		@Override
		public MultiViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			MultiViewHolder holder;

			switch (viewType)
			{
				case TYPE_REDIRECT:
					holder = new MultiViewHolder(new RedirectItemView(parent.getContext()));
					break;

				case TYPE_TITLED_TEXT:
					holder = new MultiViewHolder(new TitledTextView(parent.getContext()));
					break;

				case TYPE_SEPARATOR:
					holder = new MultiViewHolder(new SeparatorView(parent.getContext()));
					break;

				default:
					throw new IllegalStateException("not supported");
			}

			return holder;
		}


		@Override
		public void onBindViewHolder(MultiViewHolder holder, int position)
		{
			ProfileDataItem dataItem = mDataItems.get(position);

			// Separator rows match no case and are left unbound, since they show no item data.
			switch (getItemViewType(position))
			{
				case TYPE_TITLED_TEXT:
					bindTitledTextView((TitledTextView) holder.getItemView(), dataItem);
					break;

				case TYPE_REDIRECT:
					bindRedirectView((RedirectItemView) holder.getItemView(), dataItem);
					break;
			}
		}


		private void bindTitledTextView(TitledTextView view, ProfileDataItem dataItem)
		{
			String title = getString(geTypeTitleResId(dataItem.type));

			view.setTitle(title);
			view.setText(dataItem.data);
		}


		private void bindRedirectView(RedirectItemView view, ProfileDataItem dataItem)
		{
			// For a PHONE item, the label and the number are joined as "label: number", and the
			// whole string, number included, is then upper-cased.
			String title = getString(geTypeTitleResId(dataItem.type)) + ": " + dataItem.data;

			view.setTitle(title.toUpperCase());
			// The listener captures this item; when a recycled view is rebound, setting a new
			// listener replaces the old one.
			view.setOnClickListener((v) -> {
				SpLog.v(TAG, "bindRedirectView(): clicked on [%s]", dataItem.type);

				switch (dataItem.type)
				{
					case EMAIL:
						// Only the recipient is supplied; the other two arguments are passed as
						// null.
						IntentUtils.sendEmail(getContext(), dataItem.data, null, null);
						break;

					case PHONE:
						IntentUtils.dialNumber(getContext(), dataItem.data);
						break;

					default:
						break;
				}
			});
		}
	};

	//endregion
}
