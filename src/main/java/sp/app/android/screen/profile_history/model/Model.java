/*
 * Holds the data behind the season history screen: seasons fetched through the season API, the
 * list scroll offset and the set of selected season ids. Loading is asynchronous. The result is
 * stored in mSeasons and announced to the listener, which then reads it back through
 * hasSeasonsData and getSeasonsData. getCurrentState copies these fields into a State, and
 * restoreWithState copies them back, but only while the snapshot is no older than the model state
 * duration.
 */
package sp.app.android.screen.profile_history.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashSet;

import retrofit2.Response;

import sp.app.android.R;
import sp.app.android.manager.UserDataStorage;
import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.profile_history.ProfileHistoryContract;
import sp.app.android.screen.profile_history.ProfileHistoryContract.Model.OnModelListener;
import sp.app.android.util.ScrollPosition;
import sp.app.android.util.ServiceProvider;
import sp.app.android.util.relative_data.ChangeIdRelData;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.Season;
import sp.rest.android.restcall.ErrorData;
import sp.rest.android.restcall.RestCall;
import sp.rest.android.restcall.RestCallback;

public class Model extends BaseNetworkModuleModel<OnModelListener>
        implements ProfileHistoryContract.Model
{
    /**
     * Null until a load succeeds, and set back to null on error. Validity is judged against the
     * data change register, not by null alone.
     */
    private ChangeIdRelData<ConstList<Season>> mSeasons;
    private ScrollPosition mVerticalScrollOffset;
    /**
     * Season ids currently selected in the list. Because it is a set, registering the same id
     * twice keeps a single entry.
     */
    private HashSet<String> mSelectionRegister = new HashSet<>();

    public Model(OnModelListener onModelListener, ServiceProvider serviceProvider)
    {
        super(onModelListener, serviceProvider);
    }

    @Override
    @Nullable
    public State getCurrentState()
    {
        return new State.Builder()
                .seasons(mSeasons)
                .selectionRegister(mSelectionRegister)
                .verticalScrollOffset(mVerticalScrollOffset)
                .build();
    }

    @Override
    public void restoreWithState(@NonNull State state)
    {
        // A snapshot older than the allowed duration is ignored, so the model keeps its fresh
        // empty fields and the presenter reloads. The selection set is copied because State
        // exposes it as unmodifiable, and that view would reject later add and remove calls.
        if (state.getMillisSinceCreation() <= getDurationInMsForModelState())
        {
            mVerticalScrollOffset = state.verticalScrollOffset;
            mSeasons = state.seasons;
            mSelectionRegister = state.selectionRegister != null ?
                    new HashSet<>(state.selectionRegister) : null;
        }
    }

    @Override
    public void onDestroy()
    {
        // Cancels the calls enqueued on the register. Since onCanceled does nothing, no listener
        // callback follows a cancelled load.
        getRestCallRegister().cancelActive();
    }

    @Override
    public void ping()
    {
        super.ping();
    }

    @Override
    public boolean hasSeasonsData()
    {
        // False when no load has succeeded, or when the stored data is no longer valid for the
        // current data change register.
        return ChangeIdRelData.isValid(mSeasons, getDataChangeRegister());
    }

    @Override
    public void loadSeasonsData(int requestId)
    {
        RestCall<ConstList<Season>> restCall = getApiProvider().getSeasonApi()
                .getSeasonsHistory();
        restCall.enqueue(getRestCallRegister(), new RestCallback<ConstList<Season>>()
        {
            @Override
            public void onSuccess(RestCall<ConstList<Season>> call,
                                  Response<ConstList<Season>> response)
            {
                // Wrapping ties the body to the current change register and the state duration, so
                // hasSeasonsData can later report it as stale.
                mSeasons = ChangeIdRelData.create(response.body(), getDurationInMsForModelState(),
                        getDataChangeRegister());
                getListener().onSeasonsDataLoadingFinish(true);
            }

            @Override
            public void onError(RestCall call, ErrorData errorData)
            {
                mSeasons = null;
                // The finish notice goes out before the error, so the presenter first renders a
                // non-loading state without rows, and error handling follows.
                getListener().onSeasonsDataLoadingFinish(false);
                getListener().onError(requestId, errorData);
            }

            // Cancellation stays silent: the listener is not told, so no render follows.
            @Override
            public void onCanceled(RestCall<ConstList<Season>> call)
            {

            }
        });
    }

    @Override
    public ConstList<Season> getSeasonsData()
    {
        return ChangeIdRelData.get(mSeasons);
    }

    @Override
    public void registerVerticalOffset(ScrollPosition scrollPosition)
    {
        mVerticalScrollOffset = scrollPosition;
    }

    @Override
    public ScrollPosition getRegisteredVerticalOffset()
    {
        return mVerticalScrollOffset;
    }

    @Override
    public void registerSeasonSelection(String seasonId, boolean isSelected)
    {
        if (isSelected)
            mSelectionRegister.add(seasonId);
        else
            mSelectionRegister.remove(seasonId);
    }

    @Override
    public boolean isSeasonSelected(String seasonId)
    {
        return mSelectionRegister.contains(seasonId);
    }

    @Override
    public String getCurrentUserId()
    {
        return getUserDataStorage().getCurrentUserId();
    }

    private UserDataStorage getUserDataStorage()
    {
        // The user storage is looked up by module id and cast on every call.
        return (UserDataStorage)getServiceProvider()
                .getService(R.id.module_user_data_storage);
    }
}
