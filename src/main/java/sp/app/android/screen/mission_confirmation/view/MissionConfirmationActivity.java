/*
 * Runs the screen where a user attaches verification to a mission: a note, a geocoded location and
 * up to MAX_PICTURE_COUNT photos. It then asks the presenter to confirm the mission. The presenter
 * holds the note text, chosen photo paths, geocoded address, location flag and scroll offset. The
 * view reads them back in onRenderNew, onRenderEdit or onRestorePreviousState, each of which first
 * inflates the verification rows and builds the photo list. Location taps go through the GPS
 * module to the presenter's geocoding and come back in onGeocodeResultReceived, while photo taps
 * may pass a storage permission request before the gallery result returns in onActivityResult.
 */
package sp.app.android.screen.mission_confirmation.view;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import sp.app.android.R;
import sp.app.android.manager.GpsModule;
import sp.app.android.manager.GpsModuleImpl;
import sp.app.android.manager.image_handler.HeightAspectRatioResizeTransformation;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.mvp.base.DialogListenerRegister;
import sp.app.android.mvp.base.DialogRequestId;
import sp.app.android.screen.base.RestApiErrorViewActivity;
import sp.app.android.screen.confirmation_dialog.ConfirmationDialogContract;
import sp.app.android.screen.confirmation_dialog.ConfirmationDialogRunner;
import sp.app.android.screen.confirmation_dialog.model.Configuration;
import sp.app.android.screen.mission_confirmation.MissionConfirmationContract;
import sp.app.android.screen.mission_confirmation.model.Model;
import sp.app.android.screen.mission_confirmation.model.State;
import sp.app.android.screen.mission_confirmation.presenter.Presenter;
import sp.app.android.screen.photo_gallery.PhotoGalleryRunner;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.RecycleViewScrollHandler;
import sp.app.android.util.StringUtils;
import sp.app.android.util.ViewUtils;
import sp.app.android.view.AppProgressBar;
import sp.app.android.view.DefaultTextWatcher;
import sp.app.android.view.DoubleTextView;
import sp.app.android.view.SimpleViewHolder;
import sp.app.android.view.TextWithIconView;
import sp.app.android.view.ToolbarWithButtonAndTitle;
import sp.log.android.SpLog;
import sp.rest.android.model.GeocoderResponse;
import sp.rest.android.model.MissionDetailsVerificationMethods;
import sp.screenrunner.android.ScreenRunnerFactory;
import sp.screenrunner.android.runner.ActivityRunner;
import sp.screenrunner.android.runner.SupportFragmentRunner;

/**
 * This Activity holds the components related to filling the mission confirmation details (picture,
 * location, note) and start the confirmation of the mission.
 */
public class MissionConfirmationActivity extends RestApiErrorViewActivity<MissionConfirmationContract.View, State,
    MissionConfirmationContract.Model, MissionConfirmationContract.Presenter>
    implements MissionConfirmationContract.View {
    /**
     * Passed to the photo gallery screen on every launch from here, together with
     * PHOTO_GALLERY_REQUEST_ID and the number of free photo slots.
     */
    public static final String PHOTO_GALLERY_CONFIRMATION = "gallery_from_confirmation";
    /**
     * Upper bound on photos. The picture row is disabled once the presenter's count reaches it,
     * and the gallery is offered only the remainder, e.g. 3 chosen photos leave 7.
     */
    private static final int MAX_PICTURE_COUNT = 10;
    /**
     * The photo list starts with the note row, so an item count of 1 (or 0) means no photo was
     * chosen. Used to decide whether closing needs a confirmation.
     */
    private static final int NO_PHOTOS_ITEM_COUNT = 1;
    /**
     * Tag under which the cancel confirmation dialog fragment is added to the fragment manager.
     */
    private static final String DIALOG_FRAGMENT_TAG = "MISSION_CONFIRMATION_CANCEL_DIALOG";
    /**
     * Links the cancel dialog shown in onOptionsItemSelected to mCancelDialogListener registered
     * in onDialogListenerRegister; both sides must use this same id.
     */
    private static final DialogRequestId REQUEST_ID = DialogRequestId.create(1,
        MissionConfirmationActivity.class);
    /**
     * Request code shared by the gallery launches and the check in onActivityResult.
     */
    private static final int PHOTO_GALLERY_REQUEST_ID = 100;
    /**
     * Storage permission request code; a grant for it opens the gallery from
     * onRequestPermissionsResult.
     */
    private static final int EXTERNAL_STORAGE_PERMISSION_REQUEST = 1;
    private ToolbarWithButtonAndTitle mToolbar;
    private RecyclerView mChosenPhotosRecyclerView;
    /**
     * Default item to holds the EditText where can write note for the mission.
     */
    private TextInputEditText mEditText;
    private TextWithIconView mLocationTextWithIconView;
    private TextWithIconView mPictureTextWithIconView;
    private ImageView mChosenLocationIcon;
    private DoubleTextView mLocationDoubleText;
    private ImageView mRemoveChosenLocationIv;
    private LinearLayout mVerificationMethodsContainer;
    private RelativeLayout mChosenLocationContainer;
    private View mShadowView;
    private RelativeLayout mRootContainer;
    private AppProgressBar mLocationProgressBar;
    private View mLoaderOverlayView;
    private RecycleViewScrollHandler mRecycleViewScrollHandler;

    /**
     * Cleared while the loader is shown, so the toolbar close button cannot leave the screen in
     * the middle of a request.
     */
    private boolean mBackButtonEnabled = true;

    /**
     * Answers the cancel dialog. It is held in a field because only a WeakReference to it is
     * registered, and the field keeps it alive as long as the activity. The positive button
     * discards everything with RESULT_CANCELED; the negative button does nothing here, so the
     * screen stays open as it was.
     */
    private ConfirmationDialogContract.View.OnResultListener mCancelDialogListener =
        new ConfirmationDialogContract.View.OnResultListener() {
            @Override
            public void onPositiveButtonClicked(DialogRequestId requestId) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }

            @Override
            public void onNegativeButtonClicked(DialogRequestId requestId) {

            }
        };

    /**
     * Mirrors every change of the note into the presenter, which getNoteText, the close check and
     * each rebinding of the note row then read.
     */
    private TextWatcher mTextWatcher = new DefaultTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            getPresenter().setNoteText(s.toString());
        }
    };

    /**
     * Builds the presenter and its model. The model receives the presenter so the two can call
     * each other, and setPresenter makes it available to later getPresenter calls in the render
     * and click paths.
     */
    @Override
    public void onCreatePresenter(PresenterReqParams presenterReqParams) {
        Presenter presenter = new Presenter(presenterReqParams);
        presenter.setModel(new Model(presenter, getServiceProvider()));
        setPresenter(presenter);
    }

    /**
     * Caches the views of the fixed layout. The verification rows and the note field are not
     * looked up here, because addVerificationMethods and the photo adapter inflate them later.
     */
    @Override
    public void findViews(@NonNull View rootLayout) {
        super.findViews(rootLayout);
        mToolbar = (ToolbarWithButtonAndTitle) findViewById(R.id.mission_confirmation_toolbar);
        mChosenLocationContainer = (RelativeLayout)
            findViewById(R.id.mission_confirmation_location_verification_method_container);
        mChosenLocationIcon = (ImageView) findViewById(R.id.mission_confirmation_location_image);
        mLocationDoubleText = (DoubleTextView) findViewById(R.id.mission_confirmation_location_text);
        mRemoveChosenLocationIv = (ImageView) findViewById(R.id
            .mission_confirmation_location_remove_btn);
        mVerificationMethodsContainer =
            (LinearLayout) findViewById(R.id.mission_confirmation_verification_methods_container);
        mShadowView = findViewById(R.id.mission_confirmation_toolbar_shadow);
        mRootContainer = (RelativeLayout) findViewById(R.id.mission_confirmation_root_container);
        mChosenPhotosRecyclerView =
            (RecyclerView) findViewById(R.id.mission_confirmation_photos_container);
        mLoaderOverlayView = rootLayout.findViewById(R.id.mission_confirmation_loader_overlay);
    }

    @Override
    public void preConfigureViews(@NonNull View rootLayout) {
        super.preConfigureViews(rootLayout);
    }

    /**
     * Starts the toolbar with the enabled close icon. When ColorUtils reports plot colors, the
     * confirm button and the chosen-location pin are tinted with the plot primary color.
     */
    @Override
    public void postConfigureViews(@NonNull View rootLayout) {
        super.postConfigureViews(rootLayout);
        mToolbar.setNavigationIcon(R.drawable.common_close_normal);
        if (ColorUtils.hasPlotColors(this)) {
            mToolbar.setButtonColor(ColorUtils.getPlotPrimaryColor(this));
            mChosenLocationIcon.setColorFilter(ColorUtils.getPlotPrimaryColor(this), PorterDuff.Mode
                .SRC_IN);
        }
    }

    /**
     * Builds the list that shows the note row followed by the chosen photos. The scroll handler
     * reports every vertical offset to the presenter so onRestorePreviousState can scroll back to
     * it. This must run before the adapter or mRecycleViewScrollHandler is used.
     */
    private void initRecyclerView() {
        mChosenPhotosRecyclerView.setLayoutManager(
            new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mChosenPhotosRecyclerView.setAdapter(new ChosenPhotosAdapter());
        mRecycleViewScrollHandler = new RecycleViewScrollHandler(mChosenPhotosRecyclerView,
            (recyclerView, verticalScrollOffset) ->
                getPresenter().registerVerticalOffset(verticalScrollOffset));
    }

    /**
     * The helper is given the root container and the note field. Only when it returns false does
     * the default back handling, and with it the finish, run.
     */
    @Override
    public void onBackPressed() {
        if (!ViewUtils.checkIfEditTextHasFocusAndFocusView(mRootContainer, mEditText)) {
            super.onBackPressed();
        }
    }

    /**
     * Handles the toolbar close button, which goes to super while the loader has disabled it. With
     * no note, no location shown and no photo, the screen just finishes; otherwise a
     * non-cancelable dialog asks before the input is discarded.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled;
        if (item.getItemId() == android.R.id.home && mBackButtonEnabled) { // Back Button
            if (TextUtils.isEmpty(getPresenter().getNoteText())
                && mChosenLocationContainer.getVisibility() != View.VISIBLE
                && mChosenPhotosRecyclerView.getAdapter().getItemCount() <= NO_PHOTOS_ITEM_COUNT) {
                finish(); // Activity has nothing chosen so simply close it.
            } else { // User probably want's to get rid of what he already chose, so let's confirm it.
                ConfirmationDialogRunner confirmationDialogRunner = new ScreenRunnerFactory()
                    .create(ConfirmationDialogRunner.class);

                Configuration configuration = new Configuration.Builder()
                    .message(getString(R.string.plot_mission_give_up_msg))
                    .title(getString(R.string.plot_mission_give_up_title))
                    .positiveButtonText(getString(R.string.mission_confirmation_cancel_dialog_positive_btn))
                    .negativeButtonText(getString(R.string.mission_confirmation_cancel_dialog_negative_btn))
                    .cancelable(false)
                    .build();

                // Adds the dialog fragment with commitAllowingStateLoss, so the transaction does
                // not throw if the activity state was already saved. Its answer reaches
                // mCancelDialogListener through REQUEST_ID.
                confirmationDialogRunner.showConfirmationDialog(REQUEST_ID, configuration, new SupportFragmentRunner
                    () {
                    @Override
                    protected void executeTransaction(Fragment fragment) {
                        getSupportFragmentManager()
                            .beginTransaction()
                            .add(fragment, DIALOG_FRAGMENT_TAG)
                            .commitAllowingStateLoss();
                    }
                });
            }
            // The home press counts as handled in both branches, so the base class does not act on
            // it as well.
            isHandled = true;
        } else {
            isHandled = super.onOptionsItemSelected(item);
        }
        return isHandled;
    }

    /**
     * While a request runs, this disables the close button and swaps its icon, shows the toolbar
     * loader and puts the overlay over the content. Passing false reverses each of these steps.
     */
    @Override
    public void showLoader(boolean showLoader) {
        mBackButtonEnabled = !showLoader;
        mToolbar.setNavigationIcon(showLoader ? R.drawable.common_close_disabled : R.drawable.common_close_normal);
        mToolbar.showLoader(showLoader);
        mLoaderOverlayView.setEnabled(!showLoader);
        mLoaderOverlayView.setVisibility(showLoader ? View.VISIBLE : View.GONE);
    }

    /**
     * The single place that shows or hides the chosen-location card. It records the choice in the
     * presenter so a restore can repeat it, and hides the location spinner either way. It also
     * disables the add-location row while a location is shown, so only one can be added. Finally
     * it moves the shadow under the card or back under the toolbar.
     */
    private void setChosenLocationContainerVisibility(boolean shouldShow) {
        getPresenter().setWasLocationAdded(shouldShow);
        mChosenLocationContainer.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        mLocationProgressBar.setVisibility(View.GONE);
        if (mLocationTextWithIconView != null) {
            mLocationTextWithIconView.setEnabled(!shouldShow);
        }
        repositionShadowView(shouldShow);
    }

    /**
     * End of the location flow started by the location row: the formatted address fills the card's
     * second line and the card is shown, which also stops the spinner.
     */
    @Override
    public void onGeocodeResultReceived(GeocoderResponse response) {
        mLocationDoubleText.setSecondText(response.getFormattedAddress());
        setChosenLocationContainerVisibility(true);
    }

    /**
     * The label shows the current photo count. With 4 photos it reads the add-picture string
     * formatted with 4 and stays enabled; at 10 photos it is disabled.
     */
    private void confPictureTextWithIconViewState() {
        int photoCount = getPresenter().getAllPhotosCount();
        mPictureTextWithIconView.setText(getString(R.string.missions_confirmation_add_picture, photoCount));
        mPictureTextWithIconView.setEnabled(photoCount < MAX_PICTURE_COUNT);
    }

    /**
     * Rebuilds the screen from presenter state kept across recreation. The rows and list come
     * first, then the last address, then the card if a location had been added. The saved scroll
     * offset is applied last, because it needs the handler made by initRecyclerView.
     */
    @Override
    public void onRestorePreviousState() {
        Presenter presenter = (Presenter) getPresenter();
        addVerificationMethods(getPresenter().getVerificationMethods());
        initRecyclerView();
        if (!TextUtils.isEmpty(presenter.getLastGeocodedLocation())) {
            mLocationDoubleText.setSecondText(presenter.getLastGeocodedLocation());
        }
        if (presenter.wasLocationAdded()) {
            setChosenLocationContainerVisibility(presenter.wasLocationAdded());
        }
        mRecycleViewScrollHandler.scrollTo(getPresenter().getVerticalScrollOffset());
    }

    /**
     * Opens with data already held by the presenter. After the rows and list are built, a
     * non-empty geocoded address shows the location card, and the list is refreshed to show the
     * existing note and photos.
     */
    @Override
    public void onRenderEdit() {
        addVerificationMethods(getPresenter().getVerificationMethods());
        initRecyclerView();
        String geocodedLocation = getPresenter().getLastGeocodedLocation();
        if (StringUtils.isNotEmpty(geocodedLocation)) {
            mLocationDoubleText.setSecondText(geocodedLocation);
            setChosenLocationContainerVisibility(true);
        }
        mChosenPhotosRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * The presenter reports a successful confirmation, and the caller receives RESULT_OK.
     */
    @Override
    public void onFinishConfirmation() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Marks the row that failed validation with the error color and an error text. Each mark is
     * undone by clearLocationError, clearPictureError or clearTextError, and other types are
     * ignored.
     */
    @Override
    public void onValidationError(MissionDetailsVerificationMethods.TypeEnum type) {
        switch (type) {
            case LOCATION:
                mLocationTextWithIconView.setTextColor(ContextCompat.getColorStateList(this, R.color.error));
                mLocationTextWithIconView.setText(getString(R.string.mission_confirmation_location_error));
                break;
            case PICTURE:
                mPictureTextWithIconView.setTextColor(ContextCompat.getColorStateList(this, R.color.error));
                mPictureTextWithIconView.setText(getString(R.string.mission_confirmation_picture_error));
                break;
            case TEXT:
                mEditText.setHintTextColor(ContextCompat.getColor(this, R.color.error));
                mEditText.setHint(R.string.mission_confirmation_edit_text_error_hint);
                break;
            default:
                break;
        }
    }

    /**
     * Puts the note hint back to its normal text and color after a TEXT validation error.
     */
    @Override
    public void clearTextError() {
        mEditText.setHintTextColor(ContextCompat.getColor(this, R.color.black_38));
        mEditText.setHint(R.string.mission_confirmation_edit_text_hint);
    }

    /**
     * Fresh screen: only the verification rows and the list are built, and the list starts with
     * just the note row.
     */
    @Override
    public void onRenderNew() {
        addVerificationMethods(getPresenter().getVerificationMethods());
        initRecyclerView();
    }

    /**
     * Restores the add-location label and selector colors; this runs on every tap of the location
     * row.
     */
    public void clearLocationError() {
        mLocationTextWithIconView.setText(getString(R.string.missions_confirmation_add_location));
        mLocationTextWithIconView.setTextColor(ContextCompat.getColorStateList(this, R.color
            .text_with_left_icon_text_selector));
    }

    /**
     * Restores the selector colors, then recomputes the photo-count label and enabled state; this
     * runs on every tap of the picture row.
     */
    public void clearPictureError() {
        mPictureTextWithIconView.setTextColor(ContextCompat.getColorStateList(this, R.color
            .text_with_left_icon_text_selector));
        confPictureTextWithIconViewState();
    }

    /**
     * Places the shadow directly below the location card when one is shown, otherwise below the
     * toolbar, with the default offset as its height. New layout params drop any earlier BELOW
     * rule.
     */
    private void repositionShadowView(boolean wasLocationAdded) {
        RelativeLayout.LayoutParams layoutParams =
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.offset_default));
        layoutParams.addRule(RelativeLayout.BELOW, wasLocationAdded ? mChosenLocationContainer.getId
            () : mToolbar.getId());
        mShadowView.setLayoutParams(layoutParams);
        mShadowView.requestLayout();
    }

    /**
     * Removing the chosen location clears it in the presenter and hides the card, which re-enables
     * the add-location row. The toolbar button hands confirmation to the presenter.
     */
    @Override
    public void configureActions(@NonNull View rootLayout) {
        super.configureActions(rootLayout);
        mRemoveChosenLocationIv.setOnClickListener(view -> {
            getPresenter().clearLocation();
            setChosenLocationContainerVisibility(false);
        });
        mToolbar.setOnButtonClickListener(view -> getPresenter().confirmMission());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mission_confirmation;
    }

    /**
     * Registers the weak listener under REQUEST_ID so the cancel dialog's answers reach this
     * activity.
     */
    @Override
    public void onDialogListenerRegister(@NonNull DialogListenerRegister register) {
        super.onDialogListenerRegister(register);
        register.registerDialogListener(REQUEST_ID, new WeakReference<>(mCancelDialogListener));
    }

    /**
     * Handles permission answers. For code 3, a grant fetches the last known location and geocodes
     * it, while a refusal or empty result hides the spinner. A storage grant opens the gallery
     * with the free slots; a refusal leaves the screen unchanged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[]
        grantResults) {
        SpLog.d(TAG, "onRequestPermissionsResult: ");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 3: // location permission request
                if (grantResults.length > 0 && grantResults[0] == PackageManager
                    .PERMISSION_GRANTED) {
                    GpsModule gpsModule = getPresenter().getGpsModule();
                    gpsModule.requestLastKnownLocation(this, new GpsModuleImpl.LocationChangedListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            // Converts the Android Location to the REST model. The int cast cuts
                            // accuracy to whole meters, e.g. 12.8 becomes 12.
                            getPresenter().geocodeLocation(new sp.rest.android.model.Location.Builder()
                                .withAccuracy((int) location.getAccuracy())
                                .withLat(location.getLatitude())
                                .withLon(location.getLongitude()).build());
                        }

                        @Override
                        public void onInitializationFailed() {
                            mLocationProgressBar.setVisibility(View.GONE);
                        }
                    });
                } else {
                    mLocationProgressBar.setVisibility(View.GONE);
                }
                break;
            case EXTERNAL_STORAGE_PERMISSION_REQUEST:
                if (grantResults.length > 0 && grantResults[0] == PackageManager
                    .PERMISSION_GRANTED) {
                    PhotoGalleryRunner photoGalleryRunner = new ScreenRunnerFactory().create
                        (PhotoGalleryRunner.class);
                    int photoCount = getPresenter().getAllPhotosCount();
                    photoGalleryRunner.showPhotoGallery(PHOTO_GALLERY_REQUEST_ID,
                        PHOTO_GALLERY_CONFIRMATION, MAX_PICTURE_COUNT - photoCount, new
                            ActivityRunner(this));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Takes the gallery result only for RESULT_OK with this request code, and only once the list
     * exists. The returned paths go to the presenter, then the list and the photo label are
     * refreshed; a cancelled gallery changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PHOTO_GALLERY_REQUEST_ID && resultCode ==
            Activity.RESULT_OK && mChosenPhotosRecyclerView.getAdapter() != null) {
            getPresenter().addChosenPhotos(data.getStringArrayListExtra("chosen_photos_paths"));
            mChosenPhotosRecyclerView.getAdapter().notifyDataSetChanged();
            confPictureTextWithIconViewState();
        }
    }

    /**
     * Inflates one row per LOCATION or PICTURE entry. Location rows go to index 0 of the container
     * and picture rows are appended, so location stays above picture whatever the list order.
     * Other types get no row, and a type absent from the list leaves its row field null.
     */
    private void addVerificationMethods(List<MissionDetailsVerificationMethods>
                                            verificationMethods) {
        Resources resources = getResources();
        View view = null;
        for (MissionDetailsVerificationMethods method : verificationMethods) {
            switch (method.getType()) {
                case LOCATION:
                    view = LayoutInflater.from(this)
                                .inflate(R.layout.view_text_with_left_icon_and_above_line, null);
                    mLocationTextWithIconView = view.findViewById(R.id.text_with_left_icon);
                    mLocationProgressBar = view.findViewById(R.id.text_with_left_icon_progress);
                    if (ColorUtils.hasPlotColors(MissionConfirmationActivity.this)) {
                        mLocationProgressBar.setProgressColor(ColorUtils.getPlotPrimaryColor(this));
                    }
                    mLocationTextWithIconView.setText(getString(R.string.missions_confirmation_add_location));
                    mLocationTextWithIconView.setTextColor(ContextCompat.getColorStateList(this,
                        R.color.text_with_left_icon_text_selector));
                    mLocationTextWithIconView.setImageResource(R.drawable.media_location_selector);
                    if (ColorUtils.hasPlotColors(MissionConfirmationActivity.this)) {
                        mLocationTextWithIconView.setIconColor(ColorUtils.getPlotPrimaryColor(this));
                    }
                    mLocationTextWithIconView.setIconSizeAndEndMargin((int) resources.getDimension(
                        R.dimen.mission_confirmation_verification_method_icon_size));
                    // On tap, any location error is cleared first. If location services are off,
                    // the user is asked to turn them on; otherwise the spinner shows and the last
                    // known location is requested and handed to the presenter for geocoding. The
                    // spinner hides when the card appears or initialization fails.
                    mLocationTextWithIconView.setOnClickListener(v -> {
                        clearLocationError();
                        GpsModule gpsModule = getPresenter().getGpsModule();
                        if (!gpsModule.isLocationServiceEnabled(this)) {
                            showNoGpsDialog();
                        } else {
                            mLocationProgressBar.setVisibility(View.VISIBLE);
                            gpsModule.requestLastKnownLocation(MissionConfirmationActivity.this, new GpsModuleImpl.LocationChangedListener() {
                                @Override
                                public void onLocationChanged(Location location) {
                                    getPresenter().geocodeLocation(new sp.rest.android.model.Location.Builder()
                                        .withAccuracy((int) location.getAccuracy())
                                        .withLat(location.getLatitude())
                                        .withLon(location.getLongitude()).build());
                                }

                                @Override
                                public void onInitializationFailed() {
                                    mLocationProgressBar.setVisibility(View.GONE);
                                }
                            });
                        }
                    });
                    // Index 0 keeps the location row first in the container.
                    mVerificationMethodsContainer.addView(view, 0);
                    break;
                case PICTURE:
                    view = LayoutInflater.from(MissionConfirmationActivity.this).inflate(R.layout
                        .view_text_with_left_icon_and_above_line, null);
                    mPictureTextWithIconView = view.findViewById(R.id.text_with_left_icon);
                    mPictureTextWithIconView.setTextColor(ContextCompat.getColorStateList(this,
                        R.color.text_with_left_icon_text_selector));
                    mPictureTextWithIconView.setImageResource(R.drawable.media_photo_normal);
                    if (ColorUtils.hasPlotColors(MissionConfirmationActivity.this)) {
                        mPictureTextWithIconView.setIconColor(ColorUtils.getPlotPrimaryColor(this));
                    }
                    mPictureTextWithIconView.setIconSizeAndEndMargin((int) resources.getDimension(R
                        .dimen.mission_confirmation_verification_method_icon_size));
                    // Sets the initial label and enabled state from the presenter's photo count.
                    confPictureTextWithIconViewState();
                    // On tap, the error is cleared and the gallery opens for the remaining slots.
                    // From Android M on, a missing storage permission is requested first and the
                    // gallery opens from onRequestPermissionsResult. The count is read at tap
                    // time, e.g. 6 photos give the gallery 4 slots.
                    mPictureTextWithIconView.setOnClickListener(v -> {
                        clearPictureError();
                        int photoCount = getPresenter().getAllPhotosCount();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (ActivityCompat.checkSelfPermission(MissionConfirmationActivity.this,
                                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager
                                .PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(MissionConfirmationActivity.this,
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                    EXTERNAL_STORAGE_PERMISSION_REQUEST);
                            } else {
                                PhotoGalleryRunner photoGalleryRunner = new ScreenRunnerFactory()
                                    .create(PhotoGalleryRunner.class);
                                photoGalleryRunner.showPhotoGallery(PHOTO_GALLERY_REQUEST_ID,
                                    PHOTO_GALLERY_CONFIRMATION, MAX_PICTURE_COUNT - photoCount, new
                                        ActivityRunner(MissionConfirmationActivity.this));
                            }
                        } else {
                            PhotoGalleryRunner photoGalleryRunner = new ScreenRunnerFactory().create
                                (PhotoGalleryRunner.class);
                            photoGalleryRunner.showPhotoGallery(PHOTO_GALLERY_REQUEST_ID,
                                PHOTO_GALLERY_CONFIRMATION, MAX_PICTURE_COUNT - photoCount, new
                                    ActivityRunner(MissionConfirmationActivity.this));
                        }
                    });
                    mVerificationMethodsContainer.addView(view);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Non-cancelable prompt shown when location services are off. The positive button opens the
     * system location settings and the negative one only closes it. Buttons are tinted after
     * show() because AlertDialog.getButton returns null until the dialog has been shown.
     */
    private void showNoGpsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MissionConfirmationActivity.this, R.style
            .AlertDialogTheme);
        builder.setTitle(R.string.gps_dialog_title);
        builder.setMessage(R.string.gps_dialog_msg);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.gps_dialog_positive_btn, (dialogInterface, i) -> {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        });
        builder.setNegativeButton(R.string.gps_dialog_negative_btn, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        if (ColorUtils.hasPlotColors(MissionConfirmationActivity.this)) {
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ColorUtils
                .getPlotPrimaryColor(this));
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ColorUtils
                .getPlotPrimaryColor(this));
        }
    }

    /**
     * Adapter for the single list. Position 0 is the note field, and every later position is a
     * photo whose path is read from the presenter's chosen photos at that same index, so entry 0
     * of that list is never shown as a photo.
     */
    private class ChosenPhotosAdapter extends RecyclerView.Adapter<SimpleViewHolder> {

        /**
         * View types, chosen by position alone in getItemViewType.
         */
        final private int EDIT_TEXT_ITEM = 1;
        final private int PHOTO_ITEM = 2;

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? EDIT_TEXT_ITEM : PHOTO_ITEM;
        }

        /**
         * Inflates either the photo tile or the note row layout according to the view type; both
         * use the same holder class.
         */
        @Override
        public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View photoItem;
            SimpleViewHolder simpleViewHolder;
            if (viewType == PHOTO_ITEM) {
                photoItem = LayoutInflater.from(MissionConfirmationActivity.this).inflate(R.layout
                    .mission_confirmation_photo_item_holder, parent, false);
                simpleViewHolder = new SimpleViewHolder<>(photoItem);
            } else {
                photoItem = LayoutInflater.from(MissionConfirmationActivity.this).inflate(R.layout
                    .mission_confirmation_edit_text_item_holder, parent, false);
                simpleViewHolder = new SimpleViewHolder<>(photoItem);
            }
            return simpleViewHolder;
        }

        /**
         * For a photo tile, each bind wires remove and retry and starts loading. For the note row,
         * it points mEditText at the field and swaps the watcher so exactly one is attached. It
         * then restores the saved note, which the watcher writes back to the presenter unchanged.
         */
        @Override
        public void onBindViewHolder(SimpleViewHolder simpleViewHolder, int position) {
            View item = simpleViewHolder.getView();
            if (position > 0) {
                ImageView photoIv = (ImageView) item.findViewById(R.id.mission_confirmation_photo_item_image);
                ImageView remove = (ImageView) item.findViewById(R.id.mission_confirmation_photo_item_close);
                View gradient = item.findViewById(R.id.mission_confirmation_photo_item_gradient);
                AppProgressBar progressBar = item.findViewById(R.id.mission_confirmation_photo_item_progress);
                RelativeLayout errorContainer = item.findViewById(R
                    .id.mission_confirmation_photo_item_error_container);
                TextView tryAgainTv = item.findViewById(R.id.mission_confirmation_photo_item_error_try_again);
                // Removes the photo at this position, then recomputes the picture row from the
                // shrunk list. getItemCount() - 1 leaves out the note row, so 10 items left means
                // 9 photos and the row is enabled. A full refresh follows because later positions
                // shift.
                remove.setOnClickListener(v -> {
                    getPresenter().removeChosenPhoto(position);
                    mPictureTextWithIconView.setEnabled(getItemCount() - 1 < MAX_PICTURE_COUNT);
                    mPictureTextWithIconView.setText(getString(R.string.missions_confirmation_add_picture,
                        getPresenter().getAllPhotosCount()));
                    notifyDataSetChanged();
                });
                // The same listener serves the first load and each retry. A failure hides the
                // spinner and image and shows the retry container; a success hides both and shows
                // the image and gradient. Returning false lets Glide also apply the result to the
                // ImageView target.
                RequestListener<Bitmap> requestListener = new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e,
                                                Object model,
                                                Target<Bitmap> target,
                                                boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        photoIv.setVisibility(View.GONE);
                        errorContainer.setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource,
                                                   Object model,
                                                   Target<Bitmap> target,
                                                   DataSource dataSource,
                                                   boolean isFirstResource) {
                        errorContainer.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        photoIv.setVisibility(View.VISIBLE);
                        gradient.setVisibility(View.VISIBLE);
                        return false;
                    }
                };
                String photoPath = getPresenter().getChosenPhotos().get(position);
                loadImage(photoPath, requestListener, photoIv);
                // Retry reloads the same path with the same listener, so success or failure
                // updates this tile's views again.
                tryAgainTv.setOnClickListener(v -> loadImage(photoPath, requestListener, photoIv));
            } else {
                mEditText = (TextInputEditText) item.findViewById(R.id.mission_confirmation_edit_text);
                mEditText.removeTextChangedListener(mTextWatcher);
                mEditText.addTextChangedListener(mTextWatcher);
                if (!TextUtils.isEmpty(getPresenter().getNoteText())) {
                    mEditText.setText(getPresenter().getNoteText());
                }
            }
        }

        /**
         * Counts the presenter's list as it is, with its first entry standing in for the note row.
         * A null list gives zero items, so no note row is shown either.
         */
        @Override
        public int getItemCount() {
            List<String> chosenPhotos = getPresenter().getChosenPhotos();
            return chosenPhotos != null ? chosenPhotos.size() : 0;
        }

        /**
         * Both branches resize with a transformation built from the list's measured width and
         * report through the given listener; only the source passed to load differs.
         */
        private void loadImage(String photoPath, RequestListener<Bitmap> requestListener,
                               ImageView photoIv) {
            File file = new File(photoPath);
            // Existing local files are loaded as files. Any other string is a server path, as on the details screen.
            if (file.exists()) {
                getImageHandler().get()
                    .asBitmap()
                    .load(file)
                    .apply(new RequestOptions().transform(new HeightAspectRatioResizeTransformation(mChosenPhotosRecyclerView.getMeasuredWidth())))
                    .listener(requestListener)
                    .into(photoIv);
            } else {
                getImageHandler().get()
                    .asBitmap()
                    .load(photoPath)
                    .apply(new RequestOptions().transform(new HeightAspectRatioResizeTransformation(mChosenPhotosRecyclerView.getMeasuredWidth())))
                    .listener(requestListener)
                    .into(photoIv);
            }
        }
    }
}
