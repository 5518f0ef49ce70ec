/*
 * Drives the map screen by turning model data into render states for its header and body. Start
 * and refresh trigger model loads tagged with request ids, and the model's finish callbacks
 * re-render through executeOnView. The body shows one of four states: loading, new season, tiles,
 * or no status. Tiles are listed top to bottom, which is the reverse of stage order, and each
 * pin's level, users and percentage come from experience ranges. Map notifications are shown one
 * at a time: the index after the last one read is shown, and a confirmation advances it.
 */
package sp.app.android.screen.map.presenter;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Locale;

import sp.app.android.R;
import sp.app.android.manager.package_manager.map.MapTilesProvider;
import sp.app.android.manager.package_manager.map.Stage;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.map.MapContract;
import sp.app.android.screen.map.model.ExperienceRange;
import sp.app.android.screen.map.model.HeaderFooterState;
import sp.app.android.screen.map.model.Item;
import sp.app.android.screen.map.model.Level;
import sp.app.android.screen.map.model.MapHeaderGhostState;
import sp.app.android.screen.map.model.MapHeaderPlayerState;
import sp.app.android.screen.map.model.MapOffset;
import sp.app.android.screen.map.model.MapTileState;
import sp.app.android.screen.map.model.PointState;
import sp.app.android.screen.map.model.State;
import sp.app.android.screen.map.model.UserState;
import sp.app.android.screen.map.view.DialogMapContentView;
import sp.app.android.screen.map.view.ViewState;
import sp.app.android.util.CollectionUtils;
import sp.app.android.util.ScrollPosition;
import sp.app.android.util.opt.Optional;
import sp.app.android.view.UserHeaderView;
import sp.log.android.SpLog;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.BasicProfile;
import sp.rest.android.model.MapState;
import sp.rest.android.model.MapStateStage;
import sp.rest.android.model.NotificationOnMap;
import sp.rest.android.model.ProfileHeaderOnMap;
import sp.rest.android.model.ProfileHeaderOnMapLevel;
import sp.rest.android.restcall.ErrorData;
import sp.rest.android.utils.ObjUtils;

/**
 * Holds no mutable fields of its own; every piece of screen state, including cached responses, the
 * tiles-shown flag, scroll position and the last read notification, is read from and written to
 * the model, so results survive view re-attachment.
 */
public class Presenter
        extends RestApiErrorPresenter<MapContract.View, State, MapContract.Model>
        implements MapContract.Presenter {

    private static final int LAST_POINT_INDEX = 0;

    /**
     * Each model request carries one of these ids so networkErrorRetryRequested and onError can
     * tell which call failed; the notification check id has no retry branch and its errors are
     * filtered out in onError.
     */
    private static final int REQUEST_ID_LOAD_HEADER = 0;
    private static final int REQUEST_ID_LOAD_STATUS = 1;
    private static final int REQUEST_ID_LOAD_NOTIFICATIONS = 2;
    private static final int REQUEST_ID_CHECK_NOTIFICATIONS = 3;

    public Presenter(PresenterReqParams requestedParams) {
        super(requestedParams);
    }

    /**
     * Ghost users get a fixed header and no notification check. Players get their cached header or
     * a loading header plus a header load. The map body is rendered from cached status when
     * present, otherwise a loading state is shown and the status is requested. Notifications
     * already held are shown before fresh ones are requested.
     */
    @Override
    protected void onStart(@NonNull MapContract.View view) {
        MapContract.Model model = getModel();

        if (model.isGhost()) {
            view.onHeaderStateRenderRequested(createGhostHeaderContent());
        } else {
            if (model.hasHeaderData()) {
                view.onHeaderStateRenderRequested(createPlayerHeaderContent(false));
            } else {
                view.onHeaderStateRenderRequested(createPlayerHeaderContent(true));

                model.loadHeaderData(REQUEST_ID_LOAD_HEADER);
            }

            model.checkNotifications(REQUEST_ID_CHECK_NOTIFICATIONS);
        }

        boolean hasMapStatus = model.hasMapStatus();

        if (hasMapStatus) {
            if (isNewSeason(model.getMapStateResponse())) {
                // The tiles-shown flag is stored so later loading or no-status renders know
                // whether to keep drawing the tile list.
                model.setTilesShowState(false);
                view.onViewStateRenderRequested(createViewStateForNewSeason());
            } else {
                model.setTilesShowState(true);
                view.onViewStateRenderRequested(createViewStateForTiles());
            }
        } else {
            view.onViewStateRenderRequested(createViewStateForDataLoading());

            model.loadMapStatus(REQUEST_ID_LOAD_STATUS);
        }

        showNotificationIfRequired();

        model.loadMapNotifications(REQUEST_ID_LOAD_NOTIFICATIONS);
    }

    /**
     * Unlike onStart, this only requests what is still missing and neither re-renders cached state
     * nor reloads map notifications.
     */
    @Override
    protected void onRefresh(@NonNull MapContract.View view) {
        MapContract.Model model = getModel();

        if (!model.isGhost() && !model.hasHeaderData()) {
            view.onHeaderStateRenderRequested(createPlayerHeaderContent(true));

            model.loadHeaderData(REQUEST_ID_LOAD_HEADER);
        }

        if (!model.isGhost()) {
            model.checkNotifications(REQUEST_ID_CHECK_NOTIFICATIONS);
        }

        if (!model.hasMapStatus()) {
            view.onViewStateRenderRequested(createViewStateForDataLoading());

            model.loadMapStatus(REQUEST_ID_LOAD_STATUS);
        }
    }


    //region RestApiPresenter

    @Override
    public void networkErrorRetryRequested(int requestId) {
        // The loading placeholder is rendered again before each repeated request so the view does
        // not keep showing the error; the notification check id matches no case and is ignored.
        switch (requestId) {
            case REQUEST_ID_LOAD_HEADER:
                executeOnView(view -> view.onHeaderStateRenderRequested(createPlayerHeaderContent(true)));
                getModel().loadHeaderData(REQUEST_ID_LOAD_HEADER);
                break;
            case REQUEST_ID_LOAD_STATUS:
                executeOnView(view -> view.onViewStateRenderRequested(createViewStateForDataLoading()));
                getModel().loadMapStatus(REQUEST_ID_LOAD_STATUS);
                break;
            case REQUEST_ID_LOAD_NOTIFICATIONS:
                getModel().loadMapNotifications(REQUEST_ID_LOAD_NOTIFICATIONS);
                break;
        }
    }

    @Override
    public void onError(int requestId, ErrorData errorData) {
        /* failed notification checks are not reported */
        if (requestId != REQUEST_ID_CHECK_NOTIFICATIONS) {
            // Errors for every other request id get the base class's error handling.
            super.onError(requestId, errorData);
        }
    }

    //endregion

    //region Model callback

    @Override
    public void onHeaderDataLoadingFinish() {
        // Passing false selects the full header; createPlayerHeaderContent still falls back to the
        // basic header if the model holds no header data.
        executeOnView(view -> view.onHeaderStateRenderRequested(createPlayerHeaderContent(false)));
    }

    @Override
    public void onNotificationsCheckingFinish(boolean hasNew) {
        executeOnView(view -> view.onNotificationsChecked(hasNew));
    }

    @Override
    public void onMapStateLoadingFinish() {
        // Repeats the branch from onStart, but a status that is still missing after loading gives
        // the no-status state instead of the loading one.
        executeOnView(
                view -> {
                    MapContract.Model model = getModel();
                    boolean hasMapStatus = model.hasMapStatus();

                    if (hasMapStatus) {
                        if (isNewSeason(model.getMapStateResponse())) {
                            model.setTilesShowState(false);
                            view.onViewStateRenderRequested(createViewStateForNewSeason());
                        } else {
                            model.setTilesShowState(true);
                            view.onViewStateRenderRequested(createViewStateForTiles());
                        }
                    } else {
                        view.onViewStateRenderRequested(createViewStateForNoStatus());
                    }
                });
    }

    @Override
    public void onMapNotificationsLoadingFinish() {
        // Shows the first unread notification from the freshly loaded list, if there is one.
        showNotificationIfRequired();
    }

    //endregion

    //region Presenter

    @Override
    public void registerVerticalScrollOffset(ScrollPosition position) {
        getModel().registerVerticalScrollOffset(position);
    }

    @Override
    public void registerMapNotificationConfirmation(int notificationIdx) {
        // After the model records the confirmation, the next index is recomputed from
        // getLastReadMapNotificationIdx, so notifications appear one after another instead of all
        // at once.
        getModel().registerMapNotificationConfirmation(notificationIdx);
        showNotificationIfRequired();
    }

    /**
     * Builds the detail view for one tile. tileState.stage is already the stage index after
     * inversion, so it indexes the provider and the stage list directly. The map status must be
     * loaded because stages.get is called on it. Missing current points count as 0.
     */
    @Override
    public PointState getPointState(MapTileState tileState) {
        MapContract.Model model = getModel();

        MapState mapState = model.getMapStateResponse();
        MapTilesProvider mapTilesProvider = getMapTilesProvider();
        ExperienceRange experienceRange = model.getExperienceRange();

        final Stage stage = mapTilesProvider.getMapTile(tileState.stage);
        final ConstList<MapStateStage> stages = mapState.getStages();
        final int userExp = Optional.getValueOrDefault(mapState.getMyCurrentPoints(), () -> 0);

        final int stageMinExp = experienceRange.getMinExperience(tileState.stage);
        final int stageMaxExp = experienceRange.getMaxExperience(tileState.stage);

        return new PointState.Builder()
                .isGhost(model.isGhost())
                .title(stage.getTitle())
                .description(stage.getDescription())
                .headerUrl(mapTilesProvider.getMapTileHeaderPath(tileState.stage))
                .minExp(stageMinExp)
                .maxExp(stageMaxExp)
                .userExp(userExp)
                .users(createUserStates(stages.get(tileState.stage), model.getUserProfile().getProfileId()))
                .hadUsers(hadUsersAtStage(tileState.stage, stages))
                .level(getLevel(userExp, stageMinExp, stageMaxExp, (tileState.stage == stages.size() - 1)))
                .build();
    }


    //endregion

    //region VIEW STATE

    private ViewState createViewStateForNoStatus() {
        // Loading has ended without a status, so the tiles stay only if an earlier status had
        // shown them; no scroll offset is set.
        boolean showTiles = getModel().getTilesShowState();

        return new ViewState.Builder()
                .isStatusLoading(false)
                .isNewSeason(false)
                .items(showTiles ? createItems() : ConstList.empty())
                .build();
    }

    /**
     * Carries a scroll offset so the map opens at the saved, bottom, or current-stage position
     * while the status loads.
     */
    private ViewState createViewStateForDataLoading() {
        boolean showTiles = getModel().getTilesShowState();

        return new ViewState.Builder()
                .isStatusLoading(true)
                .isNewSeason(false)
                .items(showTiles ? createItems() : ConstList.empty())
                .mapOffset(getOffsetForMapTiles())
                .build();
    }

    /**
     * A new season hides every tile and sets no offset.
     */
    private ViewState createViewStateForNewSeason() {
        return new ViewState.Builder()
                .isStatusLoading(false)
                .isNewSeason(true)
                .items(ConstList.empty())
                .build();
    }

    private ViewState createViewStateForTiles() {
        return new ViewState.Builder()
                .isStatusLoading(false)
                .isNewSeason(false)
                .items(createItems())
                .mapOffset(getOffsetForMapTiles())
                .build();
    }

    /**
     * Yields header, then N tiles, then footer: N + 2 items. With N = 5, items[1] is stage 4 and
     * items[5] is stage 0, because tiles are listed top down.
     */
    private ConstList<Item> createItems() {
        MapTilesProvider mapTilesProvider = getMapTilesProvider();
        ArrayList<Item> items = new ArrayList<>();

        items.add(Item.createHeaderFooterState(
                new HeaderFooterState.Builder()
                        .tileBackground(mapTilesProvider.getMapHeaderPath())
                        .tileResolution(mapTilesProvider.getMapHeaderResolution())
                        .build()));

        final int TILES = mapTilesProvider.getMapTilesCount();

        for (int tileIdx = 0; tileIdx < TILES; tileIdx++) {
            items.add(
                    Item.createMapTileState(getTileState(tileIdx, getModel(), mapTilesProvider, (tileIdx == 0))));
        }

        items.add(Item.createHeaderFooterState(
                new HeaderFooterState.Builder()
                        .tileBackground(mapTilesProvider.getMapFooterPath())
                        .tileResolution(mapTilesProvider.getMapFooterResolution())
                        .build()));

        return ConstList.getFrom(items);
    }

    /**
     * Without a status a tile gets only its background, resolution and pin x position; with one,
     * ghost or player pin details are added.
     */
    private MapTileState getTileState(int tileIdx, MapContract.Model model, MapTilesProvider mapTilesProvider, boolean isLastStage) {
        // Converts list position to stage, e.g. count 5 and position 0 give stage 4, position 4
        // gives stage 0.
        int invertIndex = invertIndex(tileIdx, mapTilesProvider.getMapTilesCount());
        final Stage stage = mapTilesProvider.getMapTile(invertIndex);
        final boolean hasStatus = model.hasMapStatus();

        MapTileState.Builder stateBuilder = new MapTileState.Builder()
                .stage(invertIndex)
                .tileBackground(mapTilesProvider.getMapTileBackgroundPath(invertIndex))
                .tileResolution(mapTilesProvider.getMapTileResolution())
                .hasStatus(hasStatus)
                .pinPositionX(stage.getPosX());

        if (!hasStatus) {
            return stateBuilder.build();
        }

        if (model.isGhost()) {
            configureTileStateWithMapStateForGhost(stateBuilder, invertIndex);
        } else {
            configureTileStateWithMapStateForPlayer(stateBuilder, invertIndex, isLastStage);
        }

        return stateBuilder.build();
    }

    //endregion VIEW STATE

    //region Common

    private boolean isNewSeason(MapState mapState) {
        // A null or empty stage list is treated as a new season, and the screen shows no tiles.
        return CollectionUtils.isNullOrEmpty(mapState.getStages());
    }

    private int invertIndex(int index, int count) {
        return count - index - 1;
    }

    /**
     * Both bounds are inclusive for the current level. With min 100 and max 199: 50 gives
     * PLAYER_NEXT, 150 and 199 give PLAYER_CURRENT, and 250 gives PLAYER_PAST, or PLAYER_FINISHED
     * on the last stage.
     */
    private Level getLevel(int userExp, int stageMinExp, int stageMaxExp, boolean isLastStage) {
        return (userExp < stageMinExp
                ? Level.PLAYER_NEXT
                : ((isLastStage && userExp > stageMaxExp)
                ? Level.PLAYER_FINISHED
                : (userExp > stageMaxExp
                ? Level.PLAYER_PAST
                : Level.PLAYER_CURRENT)));
    }

    //endregion Common

    //region TILE

    private void configureTileStateWithMapStateForGhost(MapTileState.Builder stateBuilder, int tileIdx) {
        // Ghosts never get a level-based pin; the pin only shows how many users sit on the stage.
        stateBuilder.pinUsers(getPinUserMode(tileIdx));
        stateBuilder.pinMode(Level.GHOST);
    }

    private void configureTileStateWithMapStateForPlayer(MapTileState.Builder stateBuilder, int tileIdx, boolean isLastTile) {
        final MapContract.Model model = getModel();
        final MapState mapState = model.getMapStateResponse();
        final ExperienceRange experienceRange = model.getExperienceRange();

        final int tileMinXp = experienceRange.getMinExperience(tileIdx);
        final int tileMaxXp = experienceRange.getMaxExperience(tileIdx);

        final int userCurrentPoints = Optional.getValueOrDefault(mapState.getMyCurrentPoints(), () -> 0);
        final Level level = getLevel(userCurrentPoints, tileMinXp, tileMaxXp, isLastTile);

        stateBuilder.pinMode(level);

        // A finished last stage is treated like the current one, so the user's avatar and
        // percentage stay on the top pin.
        if (level == Level.PLAYER_CURRENT || level == Level.PLAYER_FINISHED) {
            configureTilesStateForCurrentPlayerLevel(stateBuilder, tileIdx);
        } else {
            configureTilesStateForNonCurrentPlayerLevel(stateBuilder, tileIdx);
        }
    }

    private void configureTilesStateForCurrentPlayerLevel(MapTileState.Builder stateBuilder, int tileIdx) {
        final MapContract.Model model = getModel();
        final ExperienceRange experienceRange = model.getExperienceRange();

        final int levelExp = experienceRange.getSpan(tileIdx);
        final int myCurrentPoints = Optional.getValueOrDefault(getModel().getMapStateResponse().getMyCurrentPoints(), () -> 0);
        // Points are made relative to the stage start, e.g. min 100, span 200, 150 points give 50
        // and then 50 * 100 / 200 = 25, shown as "25%"; integer division truncates.
        final int userExp = myCurrentPoints - experienceRange.getMinExperience(tileIdx);

        stateBuilder.pinUsers(MapTileState.Users.CURRENT);
        stateBuilder.pinAvatar(getModel().getUserProfile().getAvatarUrl());
        stateBuilder.pinText(String.format(Locale.ENGLISH, "%d%%", (userExp * 100) / levelExp));
    }

    private void configureTilesStateForNonCurrentPlayerLevel(MapTileState.Builder stateBuilder, int tileIdx) {
        stateBuilder.pinUsers(getPinUserMode(tileIdx));
    }

    /**
     * A null stage list or null profiles count as no users; otherwise 0 profiles give NONE, 1
     * gives SINGLE and 2 or more give MANY.
     */
    private MapTileState.Users getPinUserMode(int tileIdx) {
        final MapState mapState = getModel().getMapStateResponse();

        final ConstList<MapStateStage> mapStages = mapState.getStages();

        if (mapStages == null) {
            return MapTileState.Users.NONE;
        }

        final ConstList<BasicProfile> profiles = mapStages.get(tileIdx).getProfiles();

        if (profiles == null) {
            return MapTileState.Users.NONE;
        }

        switch (profiles.size()) {
            case 0:
                return MapTileState.Users.NONE;
            case 1:
                return MapTileState.Users.SINGLE;
            default:
                return MapTileState.Users.MANY;
        }
    }

    //endregion TILE

    //region HEADER

    private MapHeaderGhostState createGhostHeaderContent() {
        final BasicProfile profile = getModel().getUserProfile();

        // Ghost headers carry only name and avatar, with no level, points or loading flag.
        return new MapHeaderGhostState.Builder()
                .name(profile.getName())
                .avatarUrl(profile.getAvatarUrl())
                .build();
    }

    /**
     * Name, avatar and overlay are always set; level statistics are added only when not loading
     * and header data is cached.
     */
    private MapHeaderPlayerState createPlayerHeaderContent(boolean isLoading) {
        final BasicProfile profile = getModel().getUserProfile();
        final MapHeaderPlayerState.Builder builder = new MapHeaderPlayerState.Builder()
                .isLoading(isLoading)
                .mode(UserHeaderView.Mode.NOTIFICATION)
                .name(profile.getName())
                .avatarUrl(profile.getAvatarUrl())
                .avatarOverlayUrl(profile.getAvatarBackgroundUrl());

        if (isLoading || !getModel().hasHeaderData()) {
            return builder.build();
        }

        ProfileHeaderOnMap headerData = getModel().getProfileHeaderOnMap();
        final ProfileHeaderOnMapLevel level = headerData.getLevel();

        // Points needed to pass the level's maximum, e.g. max 199 and current 150 give 50,
        // reaching 200; the next level is simply level + 1.
        return builder.missingXp(level.getMaxXp() + 1 - level.getCurrentXp())
                .progress(getLevelProgress(headerData))
                .level(level.getLevel())
                .nextLevel(level.getLevel() + 1)
                .points(headerData.getCurrency())
                .experience(headerData.getSeasonXp())
                .build();
    }

    /**
     * Computes in float, e.g. min 100, max 200 and current 150 give 50 / 100 * 100 = 50.0 percent.
     */
    private float getLevelProgress(@NonNull ProfileHeaderOnMap data) {
        ProfileHeaderOnMapLevel level = data.getLevel();
        final float levelExperienceRange = level.getMaxXp() - level.getMinXp();
        final float userExperience = level.getCurrentXp() - level.getMinXp();

        return ((userExperience / levelExperienceRange) * 100);
    }

    //endregion HEADER

    //region USERS

    private ConstList<UserState> createUserStates(MapStateStage stage, String currentUserId) {
        final ConstList<BasicProfile> profiles = stage.getProfiles();

        if (profiles == null) {
            return ConstList.empty();
        }

        final boolean isGhost = getModel().isGhost();

        return ConstList.getFrom(CollectionUtils.map(
                profiles,
                profile -> new UserState.Builder()
                        .id(profile.getProfileId())
                        .avatar(profile.getAvatarUrl())
                        .name(profile.getName())
                        .isCurrent(!isGhost && profile.getProfileId().equals(currentUserId))
                        .overlay(profile.getAvatarBackgroundUrl())
                        .build()));
    }

    /**
     * Looks at the given stage and every later stage, e.g. with stages 0 to 4 and start 2, it
     * returns true if stage 2, 3 or 4 has profiles.
     */
    private boolean hadUsersAtStage(int startIdx, ConstList<MapStateStage> stages) {
        final int COUNT = stages.size();

        for (int idx = startIdx; idx < COUNT; idx++) {
            if (CollectionUtils.hasItems(stages.get(idx).getProfiles())) {
                return true;
            }
        }

        return false;
    }

    //endregion USERS

    //region NOTIFICATION

    private void showNotificationIfRequired() {
        SpLog.v(TAG, "showNotificationIfRequired()");

        final MapContract.Model model = getModel();

        final ConstList<NotificationOnMap> notifications = model.getNotifications();
        final int lastReadNotificationIdx = model.getLastReadMapNotificationIdx();
        // The next notification follows the last read one, e.g. last read 1 with 3 notifications
        // shows index 2, while last read 2 shows nothing.
        final int notificationToShowIdx = lastReadNotificationIdx + 1;
        final int NOTIFICATIONS = notifications.size();

        if (NOTIFICATIONS > 0 && notificationToShowIdx < NOTIFICATIONS) {
            final DialogMapContentView.State notificationState = mapNotification(notifications.get(notificationToShowIdx));

            // The index goes to the view so it can be sent back through
            // registerMapNotificationConfirmation.
            executeOnView(view -> view.onMapNotificationsShowRequested(notificationToShowIdx, notificationState));
        }
    }

    private DialogMapContentView.State mapNotification(NotificationOnMap notificationOnMap) {
        DialogMapContentView.State.Builder builder = new DialogMapContentView.State.Builder()
                .title(notificationOnMap.getTitle())
                .description(notificationOnMap.getText());

        // getPictureUrl is preferred, with getPicturePath supplied as the fallback source of the
        // image.
        final String imageUrl = ObjUtils.valueOrDefault(notificationOnMap.getPictureUrl(), notificationOnMap::getPicturePath);

        // Season and login notifications use the image as a dialog background and badge
        // notifications use it as a badge; any other type throws, and the exception leaves
        // showNotificationIfRequired with no view call.
        switch (notificationOnMap.getType()) {
            case LOGIN_PRIZE:
            case NEW_SEASON:
            case SEASON_FINALIZED:
            case END_OF_SEASON:
                builder.backgroundPath(imageUrl);
                break;
            case NEW_BADGE:
                builder.badgePath(imageUrl);
                break;
            default:
                throw new IllegalArgumentException("not supported");
        }

        return builder.build();
    }

    //endregion NOTIFICATION

    //region SERVICES

    private MapTilesProvider getMapTilesProvider() {
        // The provider is fetched from the service provider on every call; the cast requires the
        // service registered under this id to be a MapTilesProvider.
        return (MapTilesProvider) getServiceProvider().getService(R.id.module_map_tiles_provider);
    }

    //endregion SERVICES

    private MapOffset getOffsetForMapTiles() {
        MapContract.Model model = getModel();

        // Priority order: a scroll position the user registered, then the bottom when there is no
        // status, then the current stage, or the bottom when the response has no current stage.
        if (model.hasVerticalScrollOffsetRegistered()) {
            return MapOffset.createForPosition(model.getRegisteredVerticalScrollOffset());
        } else if (!model.hasMapStatus()) {
            return MapOffset.createForBottom();
        } else {
            Integer currentStage = model.getMapStateResponse().getMyCurrentStage();

            if (currentStage == null) {
                return MapOffset.createForBottom();
            } else {
                return MapOffset.createForStage(currentStage);
            }
        }
    }
}
