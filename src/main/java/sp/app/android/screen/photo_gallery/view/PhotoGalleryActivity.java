/*
 * Shows device photos in a three-column grid whose first cell is a camera tile, lets the user pick
 * photos and returns the picked paths to the caller under the "chosen_photos_paths" extra. The
 * adapter keeps which grid positions are selected and draws a tinted overlay on them, while the
 * presenter holds the photo paths and the chosen paths that are actually returned. Tapping the
 * camera tile checks the camera and storage permissions, then starts a capture and stores its
 * path. When a capture result comes back, the media scanner indexes that file, and the presenter
 * reloads the photo list before the grid refreshes. When the presenter reports the
 * "gallery_from_profile" gallery type, selection switches to a single photo.
 */
package sp.app.android.screen.photo_gallery.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sp.app.android.R;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.mvp.base.DialogListenerRegister;
import sp.app.android.screen.base.RestApiErrorViewActivity;
import sp.app.android.screen.photo_gallery.PhotoGalleryContract;
import sp.app.android.screen.photo_gallery.model.Model;
import sp.app.android.screen.photo_gallery.model.State;
import sp.app.android.screen.photo_gallery.presenter.Presenter;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.IntentUtils;
import sp.app.android.util.StringUtils;
import sp.app.android.view.GridImageView;
import sp.app.android.view.SimpleViewHolder;
import sp.app.android.view.ToolbarWithButtonAndTitle;
import sp.log.android.SpLog;
import sp.rest.android.model.PhotoChooser;

public class PhotoGalleryActivity extends
        RestApiErrorViewActivity<PhotoGalleryContract.View, State, PhotoGalleryContract.Model, PhotoGalleryContract.Presenter>
        implements PhotoGalleryContract.View {

    /**
     * The grid's span count, also used in onBindViewHolder to work out which column a position
     * falls in.
     */
    public static final int  COLUMNS_COUNT = 3;
    private final int        CAMERA_AND_WRITE_PERMISSION_REQUEST = 1;
    /**
     * The item count used when there are no photo paths, so the grid still holds the camera tile
     * at position 0.
     */
    private final int        NO_PHOTOS_COUNT                     = 1;
    private final int        FIRST_COLUMN                        = 0;
    private final int        SECOND_COLUMN                       = 1;
    private final int        THIRD_COLUMN                        = 2;
    private RecyclerView     mPhotoRecyclerView;
    /**
     * In profile mode, remembers the view and position of the single selected photo so the next
     * tap can clear it; created in postConfigureViews.
     */
    private PhotoChooser     mChoosenPhoto;
    /**
     * The path returned by the last capture dispatch, which galleryAddPic hands to the media
     * scanner.
     */
    private String           mCurrentPhotoPath;
    /**
     * Set only by setProfileGalleryView; it switches taps to single selection and stops the
     * toolbar counter text.
     */
    private boolean          isProfilePhotoChooser;
    private ToolbarWithButtonAndTitle mToolbar;

    /**
     * The presenter and model are wired to each other: the model gets the presenter and the
     * service provider, then the presenter gets the model.
     */
    @Override public void onCreatePresenter(@NonNull PresenterReqParams requestedParams) {
        Presenter presenter = new Presenter(requestedParams);
        presenter.setModel(new Model(presenter, getServiceProvider()));
        setPresenter(presenter);
    }

    /**
     * mToolbar and mPhotoRecyclerView are assigned here and used by the later configure steps, so
     * this must run before them.
     */
    @Override public void findViews(@NonNull View parentView) {
        super.findViews(parentView);
        mToolbar = findViewById(R.id.photo_gallery_toolbar);
        mPhotoRecyclerView = findViewById(R.id.photo_gallery_grid);
    }

    @Override public void preConfigureViews(@NonNull View parentView) {
        super.preConfigureViews(parentView);
    }

    @Override public void postConfigureViews(@NonNull View parentView) {
        super.postConfigureViews(parentView);
        if (ColorUtils.hasPlotColors(this)) {
            mToolbar.setButtonColor(ColorUtils.getPlotPrimaryColor(this));
        }
        // Created before the adapter so that profile-mode selection and rebinding always have a
        // holder to write into.
        mChoosenPhoto = new PhotoChooser();
        mPhotoRecyclerView
                .setLayoutManager(new GridLayoutManager(this, COLUMNS_COUNT, GridLayoutManager.VERTICAL, false));
        mPhotoRecyclerView.setAdapter(new PhotoAdapter());
    }

    @Override public void configureActions(@NonNull View parentView) {
        super.configureActions(parentView);
        // Returns a result only when at least one path is chosen; with none chosen the tap does
        // nothing. The cast requires the presenter's list to be an ArrayList, or it throws
        // ClassCastException.
        mToolbar.setOnButtonClickListener(view -> {
            if ((getPresenter().getChosenPaths() != null) && (getPresenter().getChosenPaths().size() > 0)) {
                setResult(RESULT_OK,
                        new Intent().putStringArrayListExtra("chosen_photos_paths",
                                (ArrayList<String>) getPresenter().getChosenPaths()));
                finish();
            }
        });
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_photo_gallery;
    }

    @Override public void onDialogListenerRegister(@NonNull DialogListenerRegister register) {
        super.onDialogListenerRegister(register);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean b;
        // The home arrow is passed to the presenter instead of finishing here, so the presenter
        // decides how to leave the screen.
        if (item.getItemId() == android.R.id.home) {
            getPresenter().backActionRequest();
            b = true;
        } else {
            b = super.onOptionsItemSelected(item);
        }
        return b;
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 10000 starts a media scan; any other result
        // is ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 10000) {
                galleryAddPic();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        SpLog.d(TAG, "onRequestPermissionsResult: ");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Launches the camera only if every requested permission was granted. An empty results
        // array, as when the request is interrupted, does nothing, and other request codes fall
        // through.
        switch (requestCode) {
            case CAMERA_AND_WRITE_PERMISSION_REQUEST: {
                if (grantResults.length > 0) {
                    boolean res = true;
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            res = false;
                        }
                    }
                    if (res) {
                        mCurrentPhotoPath = IntentUtils.dispatchTakePictureIntent(this);
                    }
                }
            }
        }
    }

    /**
     * Position 0 is always the camera tile, and positions above 0 are photos whose path index
     * equals the adapter position.
     */
    private class PhotoAdapter extends RecyclerView.Adapter<SimpleViewHolder> {
        private final int OPEN_CAMERA_ITEM = 1;
        private final int PHOTO_ITEM       = 2;
        /**
         * Keyed by adapter position; keys that were never put read as false, so unselected photos
         * need no entry.
         */
        private SparseBooleanArray mSelectedPhotosPositionsArray;

        private PhotoAdapter() {
            mSelectedPhotosPositionsArray = new SparseBooleanArray();
        }

        @Override public int getItemViewType(int position) {
            return position == 0 ? OPEN_CAMERA_ITEM : PHOTO_ITEM;
        }

        /**
         * The camera tile's click listener does not depend on position, so it is attached once
         * when the holder is created rather than on every bind.
         */
        @Override public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            SimpleViewHolder simpleViewHolder;

            if (viewType == OPEN_CAMERA_ITEM) {
                GridImageView cameraButton = (GridImageView)
                        LayoutInflater.from(PhotoGalleryActivity.this).inflate(R.layout.open_camera_holder, parent,
                                false);
                if (ColorUtils.hasPlotColors(PhotoGalleryActivity.this)) {
                    // mutate() gives this tile its own drawable state, so the tint does not spread
                    // to other users of the same drawable resource.
                    cameraButton
                            .getDrawable().mutate()
                            .setColorFilter(ColorUtils.getPlotPrimaryTextColor(PhotoGalleryActivity.this),
                                    PorterDuff.Mode.SRC_IN);
                    cameraButton.setBackgroundColor(ColorUtils.getPlotPrimaryColor(PhotoGalleryActivity.this));
                }
                cameraButton.setSquared(true);
                cameraButton.setOnClickListener(view -> {
                    // Runtime permission checks apply from Android M; on older versions the
                    // permissions are granted at install, so the capture starts at once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        boolean grantedCameraPermission = ActivityCompat.checkSelfPermission(PhotoGalleryActivity.this,
                                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
                        boolean grantedWritePermission = ActivityCompat.checkSelfPermission(PhotoGalleryActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

                        // Collects only the missing permissions, so the dialog asks just for
                        // those; for example, with camera granted but storage not, the request
                        // holds one entry.
                        List<String> permissionsList = new ArrayList<>();
                        if (!grantedCameraPermission) {
                            permissionsList.add(Manifest.permission.CAMERA);
                        }
                        if (!grantedWritePermission) {
                            permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }

                        if (grantedCameraPermission && grantedWritePermission) {
                            mCurrentPhotoPath = IntentUtils.dispatchTakePictureIntent(PhotoGalleryActivity.this);
                        } else {
                            ActivityCompat.requestPermissions(PhotoGalleryActivity.this,
                                    permissionsList.toArray(new String[permissionsList.size()]),
                                    CAMERA_AND_WRITE_PERMISSION_REQUEST);
                        }
                    } else {
                        mCurrentPhotoPath = IntentUtils.dispatchTakePictureIntent(PhotoGalleryActivity.this);
                    }
                });
                simpleViewHolder = new SimpleViewHolder<>(cameraButton);
            } else {
                GridImageView gridImageView = (GridImageView)
                        LayoutInflater.from(PhotoGalleryActivity.this).inflate(R.layout.photo_item_holder, parent,
                                false);
                simpleViewHolder = new SimpleViewHolder<>(gridImageView);
            }

            return simpleViewHolder;
        }

        /**
         * Selection with a cap: the limit is the presenter's maximum, or 1 when that is null.
         * Deselecting is always allowed, but a new pick is ignored once the chosen count reaches
         * the limit; for example, with a limit of 3 and 3 chosen, tapping an unselected photo
         * changes nothing.
         */
        private void toggleItemSelection(View view, int position) {
            Presenter presenter = ((Presenter) PhotoGalleryActivity.this.getPresenter());
            int maxSelectedPhotosCount = 1;
            int chosenPhotosCount = 0;
            if (presenter.getMaxPicturesToSelect() != null) {
                maxSelectedPhotosCount = presenter.getMaxPicturesToSelect();
            }
            if (presenter.getChosenPaths() != null) {
                chosenPhotosCount = presenter.getChosenPaths().size();
            }
            if (mSelectedPhotosPositionsArray.get(position, false)) {
                mSelectedPhotosPositionsArray.put(position, false);
                // The adapter position doubles as the index into the presenter's path list.
                presenter.removeChosenPhotoPath(presenter.getPhotoPathsFromGallery(false).get(position));
                setToolbarButtonTextWithCounter();
                view.getOverlay().clear();
            } else {
                if (chosenPhotosCount < maxSelectedPhotosCount) {
                    mSelectedPhotosPositionsArray.put(position, true);
                    presenter.addChosenPhotoPath(presenter.getPhotoPathsFromGallery(false).get(position));
                    setToolbarButtonTextWithCounter();
                    Drawable selectedOverlay = ContextCompat
                            .getDrawable(PhotoGalleryActivity.this, R.drawable.photo_item_selected_9).mutate();
                    if (ColorUtils.hasPlotColors(PhotoGalleryActivity.this)) {
                        selectedOverlay.setColorFilter(ColorUtils.getPlotPrimaryColor(PhotoGalleryActivity.this),
                                PorterDuff.Mode.SRC_IN);
                    }
                    // The overlay is sized to the view's current width and height and drawn over
                    // the loaded image.
                    selectedOverlay.setBounds(0, 0, view.getWidth(), view.getHeight());
                    view.getOverlay().add(selectedOverlay);
                }
            }
        }

        /**
         * Allow to choose only one photo -> profile photo chooser case
         */
        private void toggleItemOneSelection(View view, int position) {
            // Tapping the selected photo deselects it. Tapping any other photo first clears the
            // photo recorded in mChoosenPhoto, removing its path and overlay, and then selects the
            // new one, so one selection replaces the other.
            Presenter presenter = ((Presenter) PhotoGalleryActivity.this.getPresenter());
            if (mSelectedPhotosPositionsArray.get(position, false)) {
                mSelectedPhotosPositionsArray.put(position, false);
                presenter.removeChosenPhotoPath(presenter.getPhotoPathsFromGallery(false).get(position));
                setToolbarButtonTextWithCounter();
                view.getOverlay().clear();
            } else {
                if (mChoosenPhoto != null && mChoosenPhoto.getPosition() != null) {
                    mSelectedPhotosPositionsArray.get(mChoosenPhoto.getPosition(), false);
                    mSelectedPhotosPositionsArray.put(mChoosenPhoto.getPosition(), false);
                    presenter.removeChosenPhotoPath(presenter.getPhotoPathsFromGallery(false)
                            .get(mChoosenPhoto.getPosition()));
                    mChoosenPhoto.getView().getOverlay().clear();
                }

                mSelectedPhotosPositionsArray.put(position, true);
                presenter.addChosenPhotoPath(presenter.getPhotoPathsFromGallery(false).get(position));
                setToolbarButtonTextWithCounter();
                Drawable selectedOverlay = ContextCompat
                        .getDrawable(PhotoGalleryActivity.this, R.drawable.photo_item_selected_9).mutate();
                if (ColorUtils.hasPlotColors(PhotoGalleryActivity.this)) {
                    selectedOverlay.setColorFilter(ColorUtils.getPlotPrimaryColor(PhotoGalleryActivity.this),
                            PorterDuff.Mode.SRC_IN);
                }
                selectedOverlay.setBounds(0, 0, view.getWidth(), view.getHeight());
                view.getOverlay().add(selectedOverlay);
                // Recording the view and position here is what lets the next tap find and clear
                // this selection.
                mChoosenPhoto.setView(view);
                mChoosenPhoto.setPosition(position);
            }
        }

        /**
         * RecyclerView reuses item views, so each bind must redraw or clear the overlay for that
         * position; without the clear, a recycled view would show another photo's highlight. It
         * also points mChoosenPhoto at the view now showing the selected position.
         */
        private void selectIfPreviouslyChosen(View view, int position) {
            if (mSelectedPhotosPositionsArray.get(position, false)) {
                Drawable selectedOverlay = ContextCompat
                        .getDrawable(PhotoGalleryActivity.this, R.drawable.photo_item_selected_9).mutate();
                if (ColorUtils.hasPlotColors(PhotoGalleryActivity.this)) {
                    selectedOverlay.setColorFilter(ColorUtils.getPlotPrimaryColor(PhotoGalleryActivity.this),
                            PorterDuff.Mode.SRC_IN);
                }
                selectedOverlay.setBounds(0, 0, view.getWidth(), view.getHeight());
                view.getOverlay().add(selectedOverlay);
                mChoosenPhoto.setView(view);
            } else {
                view.getOverlay().clear();
            }
        }

        /**
         * Skipped in profile mode, where setProfileGalleryView gives the button a fixed save
         * label. Otherwise the label includes the count, for example the counter string filled
         * with 2 when two photos are chosen, or the plain label when none are.
         */
        private void setToolbarButtonTextWithCounter() {
            if (!isProfilePhotoChooser) {
                Presenter presenter = ((Presenter) PhotoGalleryActivity.this.getPresenter());
                int chosenPhotosCount = presenter.getChosenPaths().size();
                if (chosenPhotosCount > 0) {
                    mToolbar.setButtonText(
                            getString(R.string.photo_gallery_toolbar_btn_text_with_counter,
                                    presenter.getChosenPaths().size()));
                } else {
                    mToolbar.setButtonText(
                            getString(R.string.photo_gallery_toolbar_btn_text));
                }
            }
        }

        @Override
        public void onBindViewHolder(SimpleViewHolder holder, int position) {
            // Position 0 is the camera tile, which is fully set up in onCreateViewHolder and needs
            // nothing per position.
            if (position > 0) {
                GridImageView gridImageView = ((GridImageView) holder.getView());

                // The half spacing goes on each inner edge and doubled spacing underneath; with a
                // half spacing of 4px, the middle column gets 4px on both sides, the outer columns
                // 0 on the outer edge and 4px inside, and every item an 8px bottom margin.
                int space = (int) getResources().getDimension(R.dimen.photo_gallery_item_spacing_half);
                GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) gridImageView.getLayoutParams();
                params.bottomMargin = space*2;

                // position % COLUMNS_COUNT gives the column because the camera tile fills column 0
                // of the first row; for example, position 4 is column 1 and position 6 is column
                // 0.
                switch (position % COLUMNS_COUNT) {
                    case FIRST_COLUMN:
                        params.setMarginStart(0);
                        params.setMarginEnd(space);
                        break;
                    case SECOND_COLUMN:
                        params.setMarginEnd(space);
                        params.setMarginStart(space);
                        break;
                    case THIRD_COLUMN:
                        params.setMarginStart(space);
                        params.setMarginEnd(0);
                        break;
                }
                // Requests a new layout so that the changed margins take effect on this reused
                // view.
                gridImageView.requestLayout();


                selectIfPreviouslyChosen(gridImageView, position);

                gridImageView.setSquared(true);
                // The lambda captures this bind's position; because a rebind replaces the
                // listener, a recycled view always toggles its current position.
                gridImageView.setOnClickListener(v -> {
                    if (isProfilePhotoChooser) {
                        toggleItemOneSelection(gridImageView, position);
                    } else {
                        toggleItemSelection(gridImageView, position);
                    }
                });

                // Loads the file at this position's path as a bitmap, center-cropped into the
                // square view.
                getImageHandler()
                        .get()
                        .asBitmap()
                        .load(new File(getPresenter()
                                .getPhotoPathsFromGallery(false)
                                .get(position)))
                        .apply(RequestOptions.centerCropTransform())
                        .into(gridImageView);
            }

        }

        @Override
        public int getItemCount() {
            // galleryAddPic passes true after a new file is scanned, and every other call passes
            // false. A null or empty list yields 1, leaving only the camera tile.
            List<String> photosPath = getPresenter().getPhotoPathsFromGallery(false);
            int photosSize = (photosPath != null && !photosPath.isEmpty())
                             ? photosPath.size() : NO_PHOTOS_COUNT;
            return photosSize;
        }
    }

    /**
     * Indexes the captured file so it appears in the device gallery; once the scan completes, the
     * presenter reloads the paths with the true flag.
     */
    private void galleryAddPic() {
        MediaScannerConnection
                .scanFile(this,
                        new String[] { mCurrentPhotoPath },
                        null,
                        (path, uri) -> {
                            getPresenter().getPhotoPathsFromGallery(true);
                            // View.post runs the refresh on the UI thread, where adapter changes
                            // must be made, whatever thread the scan callback arrives on.
                            mPhotoRecyclerView.post(() -> mPhotoRecyclerView.getAdapter().notifyDataSetChanged());
                        });
    }

    /**
     * Marks the result as cancelled before going back, so the caller gets no paths.
     */
    @Override
    public void onGoToPreviousScreenRequested() {
        setResult(RESULT_CANCELED);
        onBackPressed();
    }

    @Override public void getGalleryType(String type) {
        // Only an exact match on "gallery_from_profile" switches to profile mode; a null, empty or
        // different type keeps multi-selection.
        if (StringUtils.isNotEmpty(type) && type.equals("gallery_from_profile")) {
            setProfileGalleryView();

        }
    }

    /**
     * Uses mToolbar, so it has to run after findViews has assigned it.
     */
    private void setProfileGalleryView() {
        isProfilePhotoChooser = true;
        mToolbar.setTitle(R.string.profile_edit_gallery);
        mToolbar.setButtonText(getString(R.string.profile_edit_save));
    }

}
