/*
 * Runs the profile edit screen as the View of an MVP trio: it builds the Presenter and Model,
 * fills the form from each ViewState, and forwards every edit (text, spinner choice, picked date,
 * gallery photo) to the presenter. The toolbar button ends the flow: getDataToSave compares the
 * form against mProfile, the profile loaded by onViewStateRenderRequested, and only changed fields
 * are sent, followed by an avatar upload when a photo was picked. Ghost users, flagged by
 * ghostUserRole, get a reduced form and can only upload an avatar. Gallery, password change and
 * storage permission results return through request codes handled in onActivityResult and
 * onRequestPermissionsResult.
 */
package sp.app.android.screen.profile_edit.view;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import sp.app.android.R;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.mvp.base.DialogListenerRegister;
import sp.app.android.screen.base.RestApiErrorViewActivity;
import sp.app.android.screen.photo_gallery.PhotoGalleryRunner;
import sp.app.android.screen.profile_edit.ProfileEditContract;
import sp.app.android.screen.profile_edit.model.Model;
import sp.app.android.screen.profile_edit.model.State;
import sp.app.android.screen.profile_edit.model.ViewState;
import sp.app.android.screen.profile_edit.presenter.Presenter;
import sp.app.android.screen.profile_edit_change_password.ProfileEditChangePasswordRunner;
import sp.app.android.screen.profile_photo.ProfilePhotoRunner;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.DateTimeUtils;
import sp.app.android.util.StringUtils;
import sp.app.android.util.TextViewUtils;
import sp.app.android.view.AppProgressBar;
import sp.app.android.view.AvatarWithOverlayView;
import sp.app.android.view.BadgeView;
import sp.app.android.view.DefaultTextWatcher;
import sp.app.android.view.TextInputView;
import sp.app.android.view.ToolbarWithButtonAndTitle;
import sp.rest.android.model.BasicProfile;
import sp.rest.android.model.Countries;
import sp.rest.android.model.Profile;
import sp.rest.android.model.Sex;
import sp.screenrunner.android.ScreenRunnerFactory;
import sp.screenrunner.android.runner.ActivityRunner;

public class ProfileEditActivity
    extends RestApiErrorViewActivity<ProfileEditContract.View, State, ProfileEditContract.Model, ProfileEditContract.Presenter>
    implements ProfileEditContract.View, Serializable {

    /**
     * Passed to the photo gallery runner along with the request code when the gallery is opened
     * from this screen.
     */
    public static final String PHOTO_GALLERY_PROFILE = "gallery_from_profile";

    /**
     * Request codes that tell onActivityResult and onRequestPermissionsResult which launched flow
     * is answering.
     */
    private static final int PHOTO_GALLERY_REQUEST_ID = 1001;
    private static final int CHANGE_PASSWORD_REQUEST_ID = 12;
    private static final int EXTERNAL_STORAGE_PERMISSION_REQUEST = 11;

    /**
     * Spinner rows of the sex list built from R.array.sex_type; row 0 is the placeholder that
     * SpinnerAdapter disables.
     */
    private static final int NO_SEX_POSITION = 0;
    private static final int MALE_POSITION = 1;
    private static final int FEMALE_POSITION = 2;
    /**
     * Matched against Sex.toString() in getChosenSexType to map a loaded value to a spinner row.
     */
    private static final String FEMALE_ENUM = "female";
    private static final String MALE_ENUM = "male";
    /**
     * Captured once with the current time; it gives the picker's first date and its upper limit,
     * so no date later than the screen's creation can be chosen.
     */
    private final Calendar mCalendar = Calendar.getInstance();
    private TextView mUserName;
    private TextInputView mPhoneTiv;
    private TextInputView mDescTiv;
    private TextInputView mPositionTiv;
    private TextInputView mAreaTiv;
    private TextInputView mWorkSinceTiv;
    private RelativeLayout mDummyClickableViw;
    private RelativeLayout mLoaderOverlay;
    private RelativeLayout mRootContainer;
    private RelativeLayout mChangePassBtn;
    private LinearLayout mPlayerRoleLayout;
    private Spinner mCountrySpinner;
    private TextView mGhostRuleText;
    private Spinner mSexSpinner;
    private AppProgressBar mDownloadProgressBar;
    /**
     * Year, month and day the date picker opens on, taken from mCalendar in postConfigureViews.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private AvatarWithOverlayView mUserAvatar;
    private TextView mChangeAvatarBtn;
    private BadgeView mAvatarBadge;
    private ToolbarWithButtonAndTitle mToolbar;
    /**
     * Profile as loaded from the view state; getDataToSave uses it as the baseline for detecting
     * changes.
     */
    private Profile mProfile;
    /**
     * Holds only the changed fields built by the latest getDataToSave call, or null when nothing
     * changed.
     */
    private Profile mModifiedProfile;
    /**
     * Set only by the date picker callback, so typing can never change the hiring date that gets
     * saved.
     */
    private String mHiringDate;
    /**
     * Local path of the photo picked in the gallery or restored from state; when non-empty, a save
     * also uploads it as the avatar.
     */
    private String mChoosenImagePath;
    private Snackbar mSnackBar;
    private boolean isProfileChanged;
    private ScrollView mScrollView;
    /**
     * Country row chosen when the view state was rendered; getDataToSave treats a different
     * current row as a phone change.
     */
    private Integer mSelectedCountriesPosition;
    private String mAvatarUrl;
    /**
     * Set by ghostUserRole; while true the toolbar button skips the profile request and only
     * uploads a chosen avatar.
     */
    private boolean mIsGhost=false;
    private ArrayList<String> mSexList;
    private View mToolbarShadow;
    /**
     * Same list object as the view state's countries, with a "choose" placeholder forced into
     * index 0, so every row index is offset by one from the server list.
     */
    private List<Countries> mCountries;

    @Override
    public void onCreatePresenter(PresenterReqParams requestedParams) {
        // Presenter and model reference each other, so the model is built with the presenter
        // before being attached.
        Presenter presenter = new Presenter(requestedParams);
        presenter.setModel(new Model(presenter, getServiceProvider()));
        this.setPresenter(presenter);
    }

    @Override
    public void findViews(@NonNull View rootView) {
        super.findViews(rootView);

        mPhoneTiv =  (TextInputView) rootView.findViewById(R.id.profile_edit_phone_tiv);
        mDescTiv = (TextInputView) rootView.findViewById(R.id.profile_edit_desc_tiv);
        mPositionTiv = (TextInputView) rootView.findViewById(R.id.profile_edit_position_tiv);
        mAreaTiv = (TextInputView) rootView.findViewById(R.id.profile_edit_area_tiv);
        mWorkSinceTiv = (TextInputView) rootView.findViewById(R.id.profile_edit_work_since_tiv);
        mSexSpinner = (Spinner) rootView.findViewById(R.id.profile_edit_sex_spinner);
        mCountrySpinner = (Spinner) rootView.findViewById(R.id.profile_edit_country_spinner);
        mChangePassBtn = (RelativeLayout) rootView.findViewById(R.id.profile_edit_change_pass_btn);
        mUserAvatar = (AvatarWithOverlayView) rootView.findViewById(R.id.profile_edit_avatar);
        mUserName = (TextView) rootView.findViewById(R.id.profile_edit_name_tv);
        mAvatarBadge = (BadgeView) rootView.findViewById(R.id.profile_edit_avatar_badge);
        mToolbar = (ToolbarWithButtonAndTitle) rootView.findViewById(R.id.profile_edit_toolbar);
        mDummyClickableViw = (RelativeLayout) rootView.findViewById(R.id.profile_dummy_view);
        mChangeAvatarBtn = (TextView) rootView.findViewById(R.id.profile_edit_change_btn);
        mLoaderOverlay = (RelativeLayout) rootView.findViewById(R.id.profile_edit_loader_overlay);
        mRootContainer = (RelativeLayout) rootView.findViewById(R.id.profile_edit_root_container);
        mPlayerRoleLayout = (LinearLayout) rootView.findViewById(R.id.profile_edit_player_role_layout);
        mGhostRuleText = (TextView) rootView.findViewById(R.id.profile_edit_ghost_rule_tv);
        mDownloadProgressBar = (AppProgressBar) rootView.findViewById(R.id.profile_edit_loader);
        mScrollView = (ScrollView) rootView.findViewById(R.id.profile_edit_scroll);
        mToolbarShadow = rootView.findViewById(R.id.profile_edit_shadow);
    }

    @Override
    public void preConfigureViews(@NonNull View rootView) {
        super.preConfigureViews(rootView);
    }

    @Override
    public void postConfigureViews(@NonNull View rootView) {
        super.postConfigureViews(rootView);
        // The picker's first date is the date this setup ran.
        mYear = mCalendar.get(Calendar.YEAR);
        mMonth = mCalendar.get(Calendar.MONTH);
        mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        // The work-since field is not editable; the date can only be set through the clickable
        // view that opens showPicker.
        mWorkSinceTiv.setEnable(false);

        // Created once with empty text; showSnackBar restyles it and sets the message on every
        // use.
        mSnackBar = Snackbar.make(mRootContainer, "", Snackbar.LENGTH_LONG);
        mSexList = new ArrayList<>(Arrays
                .asList(getResources().getStringArray(R.array.sex_type)));

        // Theme colours, when present, replace the default colours on the loader, toolbar button,
        // avatar badge and both spinner backgrounds.
        if (ColorUtils.hasPlotColors(this)) {
            mDownloadProgressBar.setProgressColor(ColorUtils.getPlotPrimaryColor(this));
            mToolbar.setButtonColor(ColorUtils.getPlotPrimaryColor(this));
            mChangeAvatarBtn.setTextColor(ColorUtils.getPlotPrimaryColor(this));
            mAvatarBadge.setGradientColors(ColorUtils.getPlotPrimaryColor(this));
            mAvatarBadge.setTextColor(ColorUtils.getPlotPrimaryTextColor(this));
            mCountrySpinner.setBackground(ColorUtils
                    .createStateListDrawable(ColorUtils.getPlotPrimaryColor(this), R.drawable.droplist, R.drawable.droplist_focus,
                            this));
            mSexSpinner.setBackground(ColorUtils
                    .createStateListDrawable(ColorUtils.getPlotPrimaryColor(this), R.drawable.droplist, R.drawable.droplist_focus,
                            this));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        // The home (up) arrow acts like the back button; every other item goes to the base class.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void configureActions(@NonNull View rootView) {
        super.configureActions(rootView);

        // The password screen is started for a result, so a successful change comes back to
        // onActivityResult and shows a snackbar.
        mChangePassBtn.setOnClickListener((view) -> {
            ProfileEditChangePasswordRunner runner = new ScreenRunnerFactory().create(ProfileEditChangePasswordRunner.class);
            runner.showProfileEditChangePassword(CHANGE_PASSWORD_REQUEST_ID, new ActivityRunner(ProfileEditActivity.this));
        });

        // Taps here open the date picker, the only way to set mHiringDate.
        mDummyClickableViw.setOnClickListener((view) -> {
            showPicker();
        });

        mChangeAvatarBtn.setOnClickListener((view) -> {
            // From Lollipop on, the storage permission is checked before the gallery opens; if it
            // is missing it is requested, and onRequestPermissionsResult opens the gallery once it
            // is granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            EXTERNAL_STORAGE_PERMISSION_REQUEST);
                } else {
                    PhotoGalleryRunner runner = new ScreenRunnerFactory().create(PhotoGalleryRunner.class);
                    runner.showPhotoGallery(PHOTO_GALLERY_REQUEST_ID, PHOTO_GALLERY_PROFILE, 1, new ActivityRunner(ProfileEditActivity.this));
                }
            } else {
                PhotoGalleryRunner runner = new ScreenRunnerFactory().create(PhotoGalleryRunner.class);
                runner.showPhotoGallery(PHOTO_GALLERY_REQUEST_ID, PHOTO_GALLERY_PROFILE, 1, new ActivityRunner(ProfileEditActivity.this));
            }
        });

        // Opens the photo viewer only if there is something to show, and a locally picked photo
        // takes precedence over the remote avatar URL.
        mUserAvatar.setOnClickListener((view) -> {

            if (StringUtils.isNotEmpty(mChoosenImagePath) || StringUtils.isNotEmpty(mAvatarUrl)) {
                ProfilePhotoRunner runner = new ScreenRunnerFactory().create(ProfilePhotoRunner.class);
                if (StringUtils.isEmpty(mChoosenImagePath)) {
                    runner.showProfilePhoto(0, mAvatarUrl, new ActivityRunner(ProfileEditActivity.this));
                } else {
                    runner.showProfilePhoto(1, mChoosenImagePath,new ActivityRunner(ProfileEditActivity.this));
                }
            }
        });

        // Each watcher forwards the field's full text to the presenter on every change.
        mPhoneTiv.addTextChangedListener(phoneTextWatcher);
        mPositionTiv.addTextChangedListener(positionTextWatcher);
        mAreaTiv.addTextChangedListener(areaTextWatcher);
        mDescTiv.addTextChangedListener(descriptionTextWatcher);
        mWorkSinceTiv.addTextChangedListener(workingSinceTextWatcher);
        // The && short-circuit means getDataToSave runs only for non-ghost users, and it must run
        // before mModifiedProfile is read because it rebuilds that field; a null result (no
        // changes) sends nothing. The avatar upload is independent and also runs for ghosts.
        mToolbar.setOnButtonClickListener(view -> {
            if(!mIsGhost && getDataToSave() != null) {
                getPresenter().requestSendEditedProfile(mModifiedProfile);
            }
            if(StringUtils.isNotEmpty(mChoosenImagePath)) {
                getPresenter().requestAvatarUpload(mChoosenImagePath);
            }
        });
        // The toolbar shadow shows only while the content is scrolled away from the top.
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(() ->
            mToolbarShadow.setVisibility(mScrollView.getScrollY() > 0 ? View.VISIBLE : View.GONE)
        );
        mSexSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The row is always saved, but a Sex value is saved only for rows 1 and 2; picking
                // the placeholder row 0 leaves any earlier Sex in the presenter unchanged.
                getPresenter().saveSelectedSexPosition(i);
                switch (i) {
                    case MALE_POSITION:
                        getPresenter().saveSex(Sex.MALE);
                        break;

                    case FEMALE_POSITION:
                        getPresenter().saveSex(Sex.FEMALE);
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // NO-OP
            }
        });

        mCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Saves the row index, which counts the placeholder at 0, not a country code.
                getPresenter().saveSelectedCountryPosition(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // NO-OP
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile_edit;
    }

    @Override
    public void onDialogListenerRegister(@NonNull DialogListenerRegister register) {
        super.onDialogListenerRegister(register);

    }

    @Override
    public void onProfileDataUploadFinish(boolean isSuccess) {
        // On failure the screen stays open so the user can retry; only success closes it.
        if (isSuccess) {
            finish();
        }
    }

    @Override
    public void ghostUserRole(BasicProfile basicProfile) {
        // Hides the player-role fields and level badge and shows the ghost rule text; mIsGhost
        // also stops the profile from being sent on save.
        mIsGhost = true;
        mLoaderOverlay.setVisibility(View.GONE);
        mPlayerRoleLayout.setVisibility(View.GONE);
        mAvatarBadge.setVisibility(View.GONE);
        mUserName.setText(basicProfile.getName());
        mGhostRuleText.setVisibility(View.VISIBLE);
        getImageHandler().get()
                .asBitmap()
                .load(basicProfile.getAvatarUrl())
                .apply(RequestOptions.centerCropTransform())
                .into(mUserAvatar.getAvatarTarget());
    }

    @Override
    public void showLoader(boolean alpha) {
        // Besides the overlay, this clears focus from the direct TextInputView children of the
        // role layout, disables saving while loading, and hides the keyboard for whichever view
        // still has focus.
        mLoaderOverlay.setVisibility(alpha? View.VISIBLE : View.GONE);
        for (int i = 0; i < mPlayerRoleLayout.getChildCount(); i++) {
            if (mPlayerRoleLayout.getChildAt(i) instanceof TextInputView) {
                mPlayerRoleLayout.getChildAt(i).clearFocus();
            }
        }
        mToolbar.showLoader(alpha);
        setSaveBtnEnable(!alpha);
        View view = this.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void showDownloadLoader(boolean isLoaderShowed) {
        // The save button stays disabled while data is downloading.
        mDownloadProgressBar.setVisibility(isLoaderShowed ? View.VISIBLE : View.GONE);
        setSaveBtnEnable(!isLoaderShowed);
    }

    @Override
    public void onValidationErrorStateRenderRequested(String errorMessage) {
        // Every validation error is shown on the phone field; the phone watcher clears it on the
        // next edit.
        mPhoneTiv.setError(errorMessage);
    }

    /**
     * Used when the view state carries a chosen path; unlike the gallery result path, it does not
     * save the path back to the presenter because it already came from there.
     */
    public void restoreImagePath(String path) {
        mChoosenImagePath = path;
        File file = new File(mChoosenImagePath);
        getImageHandler().get().asBitmap()
                .load(file)
                .into(mUserAvatar.getAvatarTarget());
    }
    @Override
    public void onViewStateRenderRequested(ViewState viewState) {

        // While data is still loading, only the download loader is shown; the error and image path
        // below are applied in both cases.
        if (!viewState.isDataLoading) {
            showDownloadLoader(false);
            mLoaderOverlay.setVisibility(View.GONE);
            mCountries = viewState.countries;
            // Placeholder for index 0, named with the localized "choose" text. If the first entry
            // already equals it, as when the same list is rendered again, nothing changes; an
            // entry without an ISO code is overwritten, otherwise the placeholder is inserted.
            // Example: [A(iso "DE"), B] becomes [choose, A, B].
            Countries emptyCountry = new Countries.Builder().name(getString(R.string.profile_edit_choose)).build();
            if(!mCountries.get(0).equals(emptyCountry)) {
                if(mCountries.get(0).getIso() == null) {
                    mCountries.set(0, emptyCountry);
                } else {
                    mCountries.add(0, emptyCountry);
                }
            }
            mProfile = viewState.userProfile;
            // Name, level, avatar and avatar background come from the basic profile and header,
            // while the form fields come from the full profile.
            mUserName.setText(viewState.userBasicProfile.getName());
            mAvatarBadge.setValue(viewState.profileHeader.getLevel());
            mAvatarUrl = viewState.userBasicProfile.getAvatarUrl();
            getImageHandler().get().asBitmap()
                    .load(viewState.userBasicProfile.getAvatarUrl())
                    .apply(RequestOptions.centerCropTransform())
                    .into(mUserAvatar.getAvatarTarget());

            getImageHandler().get().asBitmap()
                    .load(viewState.userBasicProfile.getAvatarBackgroundUrl())
                    .into(mUserAvatar.getOverlayTarget());

            mPhoneTiv.setText(mProfile.getPhone());
            mDescTiv.setText(mProfile.getDescription());
            mPositionTiv.setText(mProfile.getPosition());
            mAreaTiv.setText(mProfile.getRegion());
            mWorkSinceTiv.setText(mProfile.getHiringDate());

            SpinnerAdapter countriesAdapter = new SpinnerAdapter(this, R.layout.view_spinner_textview, mCountries);
            mCountrySpinner.setAdapter(countriesAdapter);
            // Starts from the profile's ISO code, but a row already saved in the presenter wins,
            // so the user's pick survives a re-render; the result also becomes the baseline for
            // change detection.
            mSelectedCountriesPosition = getCountryUserPosition(mProfile.getCountryISOCode());
            if (viewState.selectedCountryPosition != null) {
                mSelectedCountriesPosition = viewState.selectedCountryPosition;
            }
            mCountrySpinner.setSelection(mSelectedCountriesPosition);

            SpinnerAdapter sexAdapter = new SpinnerAdapter(this, R.layout.view_spinner_textview, mSexList);
            mSexSpinner.setAdapter(sexAdapter);
            // A sex stored in the profile takes precedence; the presenter's saved row is used only
            // when the profile has none.
            Sex sex = mProfile.getSex();
            if (sex != null) {
                mSexSpinner.setSelection(getChosenSexType(mProfile.getSex()));
            } else {
                if (viewState.selectedSexPosition != null) {
                    mSexSpinner.setSelection(viewState.selectedSexPosition);
                }
            }

        } else {
            showDownloadLoader(true);
        }

        if(StringUtils.isNotEmpty(viewState.errorMessage)) {
            onValidationErrorStateRenderRequested(viewState.errorMessage);
        }

        if(StringUtils.isNotEmpty(viewState.chosenImagePath)) {
            restoreImagePath(viewState.chosenImagePath);
        }
    }

    /**
     * Case-insensitive ISO match over the placeholder-prefixed list, so "de" finds "DE" at its
     * shifted row; an empty code or no match returns 0, the placeholder.
     */
    private int getCountryUserPosition(String iso) {
        if (!StringUtils.isEmpty(iso)) {
            for (int i = 0; i < mCountries.size(); i++) {
                if (iso.equalsIgnoreCase(mCountries.get(i).getIso())) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Takes a row index of the placeholder-prefixed list; callers must not pass 0, whose
     * placeholder has no code.
     */
    private String getCountryCodeFromList(int position) {
        return mCountries.get(position).getCode();
    }

    /**
     * Builds a Profile with only the fields that differ from mProfile and returns it, or null when
     * none differ; it also stores the result in mModifiedProfile, which the save handler sends.
     */
    public Profile getDataToSave() {
        // Reset on every call so a previous diff is never sent again.
        mModifiedProfile = null;
        isProfileChanged = false;
        Profile.Builder builder = new Profile.Builder();

        // Text fields count as changed only when non-blank after trimming and different from the
        // loaded value ignoring case, so clearing a field or changing only letter case is never
        // sent.
        if (StringUtils.isNotEmpty(mDescTiv.getText().trim()) && !mDescTiv.getText().equalsIgnoreCase(mProfile.getDescription())) {
            isProfileChanged = true;
            builder.description(mDescTiv.getText());
        }

        // A new country counts as a phone change even when the number is unchanged, because the
        // country code is stored as part of the phone.
        if((StringUtils.isNotEmpty(mPhoneTiv.getText()) && !mPhoneTiv.getText().equalsIgnoreCase(mProfile.getPhone())) ||
                (mSelectedCountriesPosition != null && mSelectedCountriesPosition != mCountrySpinner.getSelectedItemPosition())) {
            isProfileChanged = true;
            String phoneInput = mPhoneTiv.getText();
            int countryPosition = mCountrySpinner.getSelectedItemPosition();
            // Row 0 is the "choose" placeholder, which has no code.
            builder.phone((countryPosition > 0 ? getCountryCodeFromList(countryPosition) : "") + phoneInput);
        }

        if (StringUtils.isNotEmpty(mAreaTiv.getText().trim()) && !mAreaTiv.getText().equalsIgnoreCase(mProfile.getRegion())) {
            isProfileChanged = true;
            builder.region(mAreaTiv.getText());
        }

        if (StringUtils.isNotEmpty(mPositionTiv.getText().trim()) && !mPositionTiv.getText().equalsIgnoreCase(mProfile.getPosition())) {
            isProfileChanged = true;
            builder.position(mPositionTiv.getText());
        }

        // mHiringDate is null until the picker is used, so an untouched date is never sent.
        if (StringUtils.isNotEmpty(mHiringDate) && !mHiringDate.equalsIgnoreCase(mProfile.getHiringDate())) {
            isProfileChanged = true;
            builder.hiringDate(mHiringDate);
        }

        // Compares rows, not values: a null loaded sex maps to row 0, so leaving the placeholder
        // selected is no change, while any other row is converted back with
        // getSelectedSexTypeByPosition.
        if ((mSexSpinner.getSelectedItemPosition()) != getChosenSexType(mProfile.getSex()) ) {
            isProfileChanged = true;
            builder.sex(getSelectedSexTypeByPosition(mSexSpinner.getSelectedItemPosition()));
        }

        if (isProfileChanged) {
            mModifiedProfile = builder.build();
        }

        return mModifiedProfile;
    }

    private void showPicker() {
        // Uses the base picker theme when theme colours exist. The callback ignores its date
        // arguments and formats the picker itself; setting the field text fires the work-since
        // watcher, and mHiringDate is read back from the field so it matches what is shown.
        DatePickerDialog dialog = new DatePickerDialog(
                this,
                ColorUtils.hasPlotColors(this) ? R.style.DialogDataPickerBaseTheme : R.style.DialogDataPickerTheme,
                (view, year, monthOfYear, dayOfMonth) -> {
                    mWorkSinceTiv.setText(DateTimeUtils.getDateFromDatePicker(view));
                    mHiringDate = mWorkSinceTiv.getText();
                },
                mYear,
                mMonth,
                mDay);
        // Future dates are blocked; the limit is the moment mCalendar was created.
        dialog.getDatePicker().setMaxDate(mCalendar.getTimeInMillis());
        dialog.show();
    }

    private DefaultTextWatcher workingSinceTextWatcher = new DefaultTextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            // NO-OP
        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            // Clears a pending error on the work-since field and saves the text as the hiring date
            // on every change.
            mWorkSinceTiv.clearError();
            getPresenter().saveHiringDate(s.toString());
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // NO-OP
        }
    };

    private DefaultTextWatcher phoneTextWatcher = new DefaultTextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // NO-OP
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Typing in the phone field clears the validation error shown by
            // onValidationErrorStateRenderRequested.
            mPhoneTiv.clearError();
            getPresenter().savePhone(charSequence.toString());
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // NO-OP
        }
    };

    private DefaultTextWatcher positionTextWatcher = new DefaultTextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // NO-OP
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Position text goes to the presenter unchanged; no validation happens here.
            getPresenter().savePosition(charSequence.toString());
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // NO-OP
        }
    };

    private DefaultTextWatcher descriptionTextWatcher = new DefaultTextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // NO-OP
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Description text goes to the presenter unchanged; no validation happens here.
            getPresenter().saveDesc(charSequence.toString());
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // NO-OP
        }
    };

    private DefaultTextWatcher areaTextWatcher = new DefaultTextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // NO-OP
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Area (region) text goes to the presenter unchanged; no validation happens here.
            getPresenter().saveArea(charSequence.toString());
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // NO-OP
        }
    };

    private void showSnackBar(int resource) {
        // The background and text style are reapplied on every call, using theme accent colours
        // when present and the app accent otherwise.
        View view = mSnackBar.getView();
        view.setBackgroundColor(ColorUtils.hasPlotColors(this) ? ColorUtils.getPlotAccentColor(this): ContextCompat.getColor(this, R.color.accent));

        TextView textView = (TextView) view.findViewById(R.id.snackbar_text);
        TextViewUtils.setTextAppearance(textView, R.style.RobotoMed1420White);
        if (ColorUtils.hasPlotColors(this)) {
            textView.setTextColor(ColorUtils.getPlotAccentTextColor(this));
        }

        mSnackBar.setText(resource);
        mSnackBar.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK, including a cancelled gallery or password screen, are
        // ignored.
        if (resultCode == RESULT_OK && requestCode == PHOTO_GALLERY_REQUEST_ID) {
            // Only the first returned path is used; it is saved to the presenter so a later view
            // state can restore it through restoreImagePath.
            mChoosenImagePath = data.getStringArrayListExtra("chosen_photos_paths").get(0);
            getPresenter().saveChosenImagePath(mChoosenImagePath);
            File file = new File(mChoosenImagePath);
            getImageHandler().get().asBitmap()
                    .load(file)
                    .into(mUserAvatar.getAvatarTarget());
        } else if (resultCode == RESULT_OK && requestCode == CHANGE_PASSWORD_REQUEST_ID) {
            showSnackBar(R.string.profile_edit_password_changed);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case EXTERNAL_STORAGE_PERMISSION_REQUEST: {
                // The gallery opens only when the first result is granted; a denial or an empty
                // result array does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhotoGalleryRunner runner = new ScreenRunnerFactory().create(PhotoGalleryRunner.class);
                    runner.showPhotoGallery(PHOTO_GALLERY_REQUEST_ID, PHOTO_GALLERY_PROFILE, 1, new ActivityRunner(ProfileEditActivity.this));
                }
            }
        }
    }

    /**
     * Maps a loaded Sex to its spinner row by string: null gives 0, "female" gives 2, and "male"
     * or any other string gives 1.
     */
    private int getChosenSexType(Sex sex) {
        int sexType = NO_SEX_POSITION;
        if (sex != null) {
            String sexName = sex.toString();
            switch (sexName) {
                case FEMALE_ENUM:
                    sexType = FEMALE_POSITION;
                    break;
                case MALE_ENUM:
                default:
                    sexType = MALE_POSITION;
                    break;
            }
        }
        return sexType;
    }

    /**
     * Row 2 maps to FEMALE; every other row, the placeholder 0 included, maps to MALE.
     */
    private Sex getSelectedSexTypeByPosition(int position) {
        return position == FEMALE_POSITION ? Sex.FEMALE : Sex.MALE;
    }

    /**
     * Shared by both spinners; row 0 is treated as a placeholder that cannot be selected from the
     * dropdown and is drawn greyed out.
     */
    private class SpinnerAdapter extends ValuesAdapter {

        SpinnerAdapter(Context context, int textViewResourceId, List objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public boolean isEnabled(int position) {
                return position != 0;
        }

        @Override
        public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
            View view = super.getDropDownView(position, convertView, parent);
            // The dropdown row layout must contain a TextView with id spinner_dropdown, or the
            // colour change fails.
            TextView tv = (TextView) view.findViewById(R.id.spinner_dropdown);
            if (position == 0) {
                tv.setTextColor(ContextCompat.getColor(ProfileEditActivity.this, R.color.black_38));
            } else {
                tv.setTextColor(ContextCompat.getColor(ProfileEditActivity.this, R.color.black));
            }
            return view;
        }
    }

    /**
     * Controls the toolbar button that triggers save; both loader methods disable it while they
     * are shown.
     */
    private void setSaveBtnEnable(boolean enabled) {
        mToolbar.setButtonEnabled(enabled);
    }

}
