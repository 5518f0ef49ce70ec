/*
 * Screen model that keeps the last registered vertical scroll offset and reads the current user's
 * id and role from the user data storage service. The offset is saved into a State and restored
 * from one only while that state is fresh enough, so an old snapshot leaves the offset unchanged.
 */
package sp.app.android.screen.ranking_division.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import sp.app.android.R;
import sp.app.android.manager.UserDataStorage;
import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.ranking_division.RankingDivisionContract;
import sp.app.android.util.ScrollPosition;
import sp.app.android.util.ServiceProvider;
import sp.rest.android.model.UserRole;

public class Model extends BaseNetworkModuleModel<RankingDivisionContract.Model.OnModelListener> implements RankingDivisionContract.Model {
	private ScrollPosition mVerticalScrollOffset;

	public Model(OnModelListener onModelListener, ServiceProvider serviceProvider) {
		super(onModelListener, serviceProvider);
	}

	@Nullable
	@Override
	public State getCurrentState() {
		return new State(mVerticalScrollOffset);
	}

	@Override
	public void restoreWithState(@NonNull State state) {
		// A state older than getDurationInMsForModelState() is ignored; with a limit of 60000 ms,
		// a state 90000 ms old keeps the current offset, while one exactly 60000 ms old is
		// accepted.
		if (state.getMillisSinceCreation() <= getDurationInMsForModelState()) {
			mVerticalScrollOffset = state.verticalScrollOffset;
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
	public void registerVerticalOffset(ScrollPosition verticalOffset) {
		mVerticalScrollOffset = verticalOffset;
	}

	@Override
	public ScrollPosition getRegisteredVerticalOffset() {
		return mVerticalScrollOffset;
	}

	@Override
	public String getCurrentUserId() {
		return getUserDataStorage().getCurrentUserId();
	}

	@Override
	public boolean isUserAGhost() {
		return getUserDataStorage().getCurrentRole() == UserRole.GHOST;
	}

	/**
	 * Looks the storage up from the service provider by module id on each call.
	 */
	private UserDataStorage getUserDataStorage() {
		return ((UserDataStorage) getServiceProvider().getService(R.id.module_user_data_storage));
	}
}
