/*
 * Holds the ranking screen's data and fetches it over REST. loadData and loadSeasonEndTime enqueue
 * calls on the rest call register, store the response bodies in fields and then notify the
 * listener. The fields also round-trip through State, so a recreated model can reuse fresh results
 * instead of reloading. Ghost users get their subordinates' team ranking instead of the main
 * ranking.
 */
package sp.app.android.screen.ranking.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import retrofit2.Response;

import sp.app.android.R;
import sp.app.android.manager.UserDataStorage;
import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.ranking.RankingContract;
import sp.app.android.util.ServiceProvider;
import sp.rest.android.api.RankingApi;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.RankingMainItem;
import sp.rest.android.model.SecondsToSeasonEnd;
import sp.rest.android.model.UserRole;
import sp.rest.android.restcall.ErrorData;
import sp.rest.android.restcall.RestCall;
import sp.rest.android.restcall.RestCallback;
import sp.rest.android.utils.ObjUtils;

public class Model extends BaseNetworkModuleModel<RankingContract.Model.OnModelListener> implements RankingContract.Model {

    /**
     * Null means the data was never loaded or the last load failed; an empty list means the load
     * succeeded with no rankings.
     */
    private ConstList<RankingMainItem> mData;

    private SecondsToSeasonEnd mSeasonEndTime;

    private Integer mSelectedDivisionIdx;

    /**
     * Null selects the current season's main ranking; it is set by setContext before loadData
     * runs.
     */
    private String mSeasonId;

    public Model(OnModelListener listener, ServiceProvider serviceProvider) {
        super(listener, serviceProvider);
    }

    @Override
    public void setContext(String seasonId) {
        mSeasonId = seasonId;
    }

    @Override
    @Nullable
    public State getCurrentState() {
        return new State.Builder()
                .data(mData)
                .seasonEndTime(mSeasonEndTime)
                .selectedDivisionIdx(mSelectedDivisionIdx)
                .build();
    }

    @Override
    public void restoreWithState(@NonNull State state) {
        // Saved state is used only while it is younger than the base class's model-state duration.
        // For example, if that duration were 60000 ms, a 70000 ms old state would leave every
        // field null, hasData would be false and the screen would reload.
        if (state.getMillisSinceCreation() <= getDurationInMsForModelState()) {
            mData = state.data;
            mSeasonEndTime = state.seasonEndTime;
            mSelectedDivisionIdx = state.selectedDivisionIdx;
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the calls on the register that are still active; cancelled calls end in
        // onCanceled, which does nothing.
        getRestCallRegister().cancelActive();
    }

    @Override
    public void ping() {
        super.ping();
    }

    @Override
    public boolean hasData() {
        return mData != null;
    }

    @Override
    public void loadData(int requestId) {
        RankingApi rankingApi = getApiProvider().getRankingApi();
        RestCall<ConstList<RankingMainItem>> call;
        // The role is read at the moment of each call, so a role change between loads switches the
        // endpoint.
        if(isGhost()){
            call = rankingApi.getGhostMainRanking(getGhostTeamId(),mSeasonId);
        } else {
            call = rankingApi.getMainRanking(mSeasonId);
        }
        call.enqueue(
                getRestCallRegister(),
                new RestCallback<ConstList<RankingMainItem>>() {
                    @Override
                    public void onSuccess(RestCall<ConstList<RankingMainItem>> call, Response<ConstList<RankingMainItem>> response) {
                        // A null body becomes an empty list, so every successful response leaves
                        // hasData true and the presenter shows the empty state instead of a
                        // failure.
                        mData = ObjUtils.valueOrDefault(response.body(), ConstList::empty);
                        getListener().onDataLoadingFinish(true);
                    }

                    @Override
                    public void onError(RestCall call, ErrorData errorData) {
                        // Clearing the data makes hasData false, so the presenter builds its
                        // divisions from an empty list after a failure.
                        mData = null;
                        // The error is reported first and the finished-loading callback follows,
                        // so the presenter renders the failed state after its error handling has
                        // been triggered.
                        getListener().onError(requestId, errorData);
                        getListener().onDataLoadingFinish(false);
                    }

                    @Override
                    public void onCanceled(RestCall<ConstList<RankingMainItem>> call) {
                        // NOP
                    }
                }
        );
    }

    @Override
    public ConstList<RankingMainItem> getData() {
        return mData;
    }

    @Override
    public boolean hasSeasonEndTime() {
        return mSeasonEndTime != null;
    }

    @Override
    public void loadSeasonEndTime(int requestId) {
        RestCall<SecondsToSeasonEnd> call = getApiProvider().getSeasonApi().getTimeToSeasonEnd();
        call.enqueue(
                getRestCallRegister(),
                new RestCallback<SecondsToSeasonEnd>() {
                    @Override
                    public void onSuccess(RestCall<SecondsToSeasonEnd> call, Response<SecondsToSeasonEnd> response) {
                        // The body is stored as returned before the listener starts the countdown
                        // from it.
                        mSeasonEndTime = response.body();
                        getListener().onSeasonEndTimeAvailable();
                    }

                    @Override
                    public void onError(RestCall call, ErrorData errorData) {
                        // Unlike loadData, a failure here keeps any season end time stored
                        // earlier.
                        getListener().onError(requestId, errorData);
                    }

                    @Override
                    public void onCanceled(RestCall<SecondsToSeasonEnd> call) {
                        // NOP
                    }
                }
        );
    }

    @Override
    public SecondsToSeasonEnd getSeasonEndTime() {
        return mSeasonEndTime;
    }

    @Override
    public Integer getRegisteredSelectedDivisionIdx() {
        return mSelectedDivisionIdx;
    }

    @Override
    public void registerSelectedDivisionIdx(int selectedDivisionIdx) {
        // The value is only stored here; it is saved into State and passed back to the presenter
        // to pick the initial division.
        mSelectedDivisionIdx = selectedDivisionIdx;
    }

    @Override
    public String getUserId() {
        return getUserDataStorage().getCurrentUserId();
    }

    private String getGhostTeamId(){
        // Reached only when isGhost is true, and it expects the storage to hold a subordinates
        // team for that user.
        return getUserDataStorage().getGhostSubordinatesTeam().getId();
    }

    private boolean isGhost(){
        return getUserDataStorage().getCurrentRole() == UserRole.GHOST;
    }

    private UserDataStorage getUserDataStorage() {
        // The service is looked up by its resource id and cast to the storage type.
        return (UserDataStorage) getServiceProvider().getService(R.id.module_user_data_storage);
    }

}
