/*
 * Holds the badge list and scroll offset for one user's badges screen and loads the badges over
 * REST. setUserId must come before loadBadges, because the request is built from mUserId. A result
 * lands in mBadges wrapped in ChangeIdRelData, and the listener then hears success or failure.
 * getCurrentState and restoreWithState move both fields out to and back from a State snapshot.
 */
package sp.app.android.screen.profile_badges.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import retrofit2.Response;

import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.profile_badges.ProfileBadgesContract;
import sp.app.android.util.ServiceProvider;
import sp.app.android.util.relative_data.ChangeIdRelData;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.BadgeItem;
import sp.rest.android.restcall.ErrorData;
import sp.rest.android.restcall.RestCall;
import sp.rest.android.restcall.RestCallback;

public class Model extends BaseNetworkModuleModel<ProfileBadgesContract.Model.OnModelListener> implements ProfileBadgesContract.Model
{
	//region ================== Instance variables ==================

	@Nullable
	private ChangeIdRelData<ConstList<BadgeItem>> mBadges;

	/**
	 * Stays 0 until a state is restored or the presenter registers an offset.
	 */
	private int mVerticalScrollOffset = 0;
	private String mUserId;

	//endregion


	//region ================== Methods ==================

	public Model(final OnModelListener listener, final ServiceProvider serviceProvider)
	{
		super(listener, serviceProvider);
	}


	@Nullable
	@Override
	public State getCurrentState()
	{
		return new State.Builder()
				.badges(mBadges)
				.verticalScrollOffset(mVerticalScrollOffset)
				.build();
	}


	@Override
	public void restoreWithState(@NonNull State modelState)
	{
		// A state older than getDurationInMsForModelState is ignored entirely, leaving both fields
		// as they were.
		if (modelState.getMillisSinceCreation() <= getDurationInMsForModelState())
		{
			mVerticalScrollOffset = modelState.verticalScrollOffset;
			mBadges = modelState.badges;
		}
	}


	@Override
	public void setUserId(final String userId)
	{
		mUserId = userId;
	}


	@Override
	public void onDestroy()
	{
		// Cancels in-flight requests; their onCanceled callback does nothing, so the listener is
		// not notified.
		getRestCallRegister().cancelActive();
	}


	@Override
	public void ping()
	{
		super.ping();
	}


	@Override
	public boolean hasBadges()
	{
		// Validity is decided by ChangeIdRelData against the data-change register, not only by
		// mBadges being non-null.
		return ChangeIdRelData.isValid(mBadges, getDataChangeRegister());
	}


	@Override
	public ConstList<BadgeItem> getBadges()
	{
		return ChangeIdRelData.get(mBadges);
	}


	@Override
	public void loadBadges(final int reqId)
	{
		RestCall<ConstList<BadgeItem>> call = getApiProvider().getProfileApi().getBadges(mUserId);
		call.enqueue(getRestCallRegister(), new RestCallback<ConstList<BadgeItem>>()
		{
			@Override
			public void onSuccess(RestCall<ConstList<BadgeItem>> call, Response<ConstList<BadgeItem>> response)
			{
				// The body is wrapped, using the same duration as state restore, before the
				// listener is called, so hasBadges and getBadges already see the new list inside
				// onBadgesLoadingFinish.
				mBadges = ChangeIdRelData.create(response.body(), getDurationInMsForModelState(), getDataChangeRegister());

				getListener().onBadgesLoadingFinish(true);
			}


			@Override
			public void onCanceled(RestCall<ConstList<BadgeItem>> call)
			{
				// skip
			}


			@Override
			public void onError(RestCall call, ErrorData errorData)
			{
				// Earlier badges are dropped on failure; onBadgesLoadingFinish(false) fires before
				// onError carries the reqId.
				mBadges = null;

				getListener().onBadgesLoadingFinish(false);
				getListener().onError(reqId, errorData);
			}
		});
	}


	@Override
	public void registerVerticalScrollOffset(int value)
	{
		mVerticalScrollOffset = value;
	}


	@Override
	public int getRegisteredVerticalScrollOffset()
	{
		return mVerticalScrollOffset;
	}

	//endregion
}
