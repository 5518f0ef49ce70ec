/*
 * Hosts the change-password form with two password inputs, a send button, a toolbar and a hint.
 * onCreatePresenter wires the presenter to the model. Each text watcher sends its edit to the
 * presenter, then re-checks whether the send button may be enabled. The presenter drives rendering
 * through the contract callbacks: restored text, toggles, validation errors and the loader. On
 * success the activity sets RESULT_OK and finishes. While the loader shows,
 * setBackButtonEnabled(false) greys the toolbar arrow, and the up action is passed on to super
 * instead of cancelling.
 */
package sp.app.android.screen.profile_edit_change_password.view;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import sp.app.android.R;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.mvp.base.DialogListenerRegister;
import sp.app.android.screen.base.RestApiErrorViewActivity;
import sp.app.android.screen.profile_edit_change_password.ProfileEditChangePasswordContract;
import sp.app.android.screen.profile_edit_change_password.model.Model;
import sp.app.android.screen.profile_edit_change_password.model.State;
import sp.app.android.screen.profile_edit_change_password.presenter.Presenter;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.StringUtils;
import sp.app.android.view.ButtonWithProgress;
import sp.app.android.view.DefaultTextWatcher;
import sp.app.android.view.TextInputView;
import sp.app.android.view.ToolbarWithButtonAndTitle;

public class ProfileEditChangePasswordActivity extends RestApiErrorViewActivity<
        ProfileEditChangePasswordContract.View,
        State,
        ProfileEditChangePasswordContract.Model,
        ProfileEditChangePasswordContract.Presenter> implements ProfileEditChangePasswordContract.View {

    private TextInputView mOldPasswordView;
    private TextInputView mNewPasswordView;
    private ButtonWithProgress mSendPassBtn;

    private ToolbarWithButtonAndTitle mToolbar;

    private TextView mHintView;

    /**
     * The flag is true by default; showLoader flips it so that a home tap during a request is not
     * handled here.
     */
    private boolean mBackButtonEnabled = true;

    @Override
    public void onCreatePresenter(PresenterReqParams requestedParams) {
        // The model takes the presenter as its listener, and the presenter must hold the model
        // before setPresenter hands it over.
        Presenter presenter = new Presenter(requestedParams);
        presenter.setModel(new Model(presenter, getServiceProvider()));
        setPresenter(presenter);
    }

    @Override
    public void findViews(@NonNull View rootView) {
        super.findViews(rootView);

        mOldPasswordView = (TextInputView) rootView.findViewById(R.id.change_password_old_tiv);

        mNewPasswordView = (TextInputView) rootView.findViewById(R.id.change_password_new_tiv);

        mSendPassBtn = (ButtonWithProgress) rootView.findViewById(R.id.change_password_btn);

        mToolbar = (ToolbarWithButtonAndTitle) rootView.findViewById(R.id.change_password_toolbar);

        mHintView = (TextView) rootView.findViewById(R.id.change_password_hint);
    }

    @Override
    public void preConfigureViews(@NonNull View rootView) {
        super.preConfigureViews(rootView);
    }

    @Override
    public void postConfigureViews(@NonNull View rootView) {
        super.postConfigureViews(rootView);

        // The custom gradient, text colours and progress colour are applied only when plot colours
        // exist; otherwise the layout's defaults remain.
        if (ColorUtils.hasPlotColors(this)) {
            mSendPassBtn.setBackground(
                    ColorUtils.createGradientDrawable(
                            ContextCompat.getColor(this, R.color.bg_1),
                            ColorUtils.getPlotPrimaryColor(this)));

            mSendPassBtn.setTextColor(
                    ColorUtils.createColorStateList(
                            ContextCompat.getColor(this, R.color.black_38),
                            ColorUtils.getPlotPrimaryTextColor(this))
            );
            mSendPassBtn.setProgressColor(ColorUtils.getPlotPrimaryTextColor(this));
        }

        // Running this once at setup makes the button start disabled unless both fields already
        // hold text.
        confSendButton();
    }

    @Override
    public void configureActions(@NonNull View rootView) {
        super.configureActions(rootView);

        // The presenter is updated before the button check, so the model holds the new text by the
        // time the button state is recomputed.
        mOldPasswordView.addTextChangedListener(new DefaultTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                getPresenter().setOldPassword(s.toString());
                confSendButton();
            }
        });

        mNewPasswordView.addTextChangedListener(new DefaultTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                getPresenter().setNewPassword(s.toString());
                confSendButton();
            }
        });

        mSendPassBtn.setOnClickListener((v) -> getPresenter().requestAction());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile_edit_change_password;
    }

    @Override
    public void onDialogListenerRegister(@NonNull DialogListenerRegister register) {
        super.onDialogListenerRegister(register);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // Up navigation is handled here only while enabled: it sets RESULT_CANCELED and then goes
        // back. A disabled press falls through to super.
        if (item.getItemId() == android.R.id.home && mBackButtonEnabled) {
            setResult(RESULT_CANCELED);
            onBackPressed();

            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onDataRestored(String oldPassword, String newPassword) {
        mOldPasswordView.setText(oldPassword);
        mNewPasswordView.setText(newPassword);
    }

    @Override
    public void onValidationErrorStateRenderRequested(boolean isError, String message) {
        // The old-password field gets a single-space error so it is flagged without text, while
        // the server message appears only under the new password.
        if (isError) {
            mOldPasswordView.setError(" ");
            mNewPasswordView.setError(message);
        } else {
            mOldPasswordView.clearError();
            mNewPasswordView.clearError();
        }
    }

    @Override
    public void onOldPasswordToggleStateRenderRequested(boolean isEnabled) {
        mOldPasswordView.setPasswordVisibilityToggleEnabled(isEnabled);
    }

    @Override
    public void onNewPasswordToggleStateRenderRequested(boolean isEnabled) {
        mNewPasswordView.setPasswordVisibilityToggleEnabled(isEnabled);
    }

    /**
     * Both the toolbar icon and the home handling in onOptionsItemSelected follow this flag.
     */
    public void setBackButtonEnabled(boolean backButtonEnabled) {
        mBackButtonEnabled = backButtonEnabled;
        mToolbar.setNavigationIcon(
                mBackButtonEnabled ?
                        R.drawable.common_arrow_back_normal :
                        R.drawable.common_arrow_back_disable
        );
    }

    @Override
    public void onExecuteFinish() {
        // The loader is hidden first, which also re-enables back, before the result is set and the
        // activity closes.
        showLoader(false);

        setResult(RESULT_OK);

        finish();
    }

    @Override
    public void showLoader(boolean show) {
        // For example, showLoader(true) disables back and starts the button's progress, and
        // showLoader(false) re-enables back and hides it.
        setBackButtonEnabled(!show);

        if (show) {
            mSendPassBtn.showProgress(mOldPasswordView, mNewPasswordView, mHintView);
        } else {
            mSendPassBtn.hideProgress();
        }
    }

    /**
     * The button is enabled only when neither field is empty; for example, old "abc" with new ""
     * disables it.
     */
    private void confSendButton() {
        if (StringUtils.isEmpty(mOldPasswordView.getText()) ||
                StringUtils.isEmpty(mNewPasswordView.getText())
                ) {
            mSendPassBtn.setEnabled(false);
        } else {
            mSendPassBtn.setEnabled(true);
        }
    }
}
