/*
 * Defines the badges screen's contract. The Model loads one user's badges and keeps a scroll
 * offset, reporting completion and REST errors to an OnModelListener. The Presenter extends that
 * listener and passes scroll offsets to the model, while the View renders ViewState objects and
 * REST error views.
 */
package sp.app.android.screen.profile_badges;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.profile_badges.model.State;
import sp.app.android.screen.profile_badges.model.ViewState;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.BadgeItem;

public interface ProfileBadgesContract
{
	interface Presenter extends BasePresenter<View, State, Model>, Model.OnModelListener
	{
		void registerVerticalScrollOffset(final int offset);
	}


	interface Model extends BaseModel<State>
	{
		void setUserId(String userId);

		void registerVerticalScrollOffset(int value);

		int getRegisteredVerticalScrollOffset();

		boolean hasBadges();

		ConstList<BadgeItem> getBadges();

		/**
		 * In the model shown, reqId comes back unchanged through onError when the call fails.
		 */
		void loadBadges(int reqId);


		interface OnModelListener extends OnRestApiErrorListener
		{
			void onBadgesLoadingFinish(boolean isSuccess);
		}
	}


	interface View extends BaseView, RestApiErrorView
	{
		void onViewStateRenderRequested(ViewState params);
	}
}
