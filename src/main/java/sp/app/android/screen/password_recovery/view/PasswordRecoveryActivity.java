/*
 * Hosts the password recovery form: an email field, a send button with progress, a toolbar with a
 * back arrow, and a description. Each text change goes to the presenter and rechecks whether send
 * is allowed. Tapping send shows the loader and asks the presenter to send. While the loader is up
 * the toolbar back is disabled and its icon swapped. On success the typed email is handed to the
 * recovery-sent screen and this activity finishes.
 */
package sp.app.android.screen.password_recovery.view;

import android.support.annotation.NonNull;
import android.text.Editable;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import sp.app.android.R;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorViewActivity;
import sp.app.android.screen.password_recovery.PasswordRecoveryContract;
import sp.app.android.screen.password_recovery.model.Model;
import sp.app.android.screen.password_recovery.model.State;
import sp.app.android.screen.password_recovery.presenter.Presenter;
import sp.app.android.screen.password_recovery_sent.PasswordRecoverySentRunner;
import sp.app.android.util.StringUtils;
import sp.app.android.view.ButtonWithProgress;
import sp.app.android.view.DefaultTextWatcher;
import sp.app.android.view.TextInputView;
import sp.app.android.view.ToolbarWithButtonAndTitle;
import sp.screenrunner.android.ScreenRunnerFactory;
import sp.screenrunner.android.runner.ActivityRunner;

public class PasswordRecoveryActivity
        extends RestApiErrorViewActivity<PasswordRecoveryContract.View, State, PasswordRecoveryContract.Model, PasswordRecoveryContract.Presenter>
        implements PasswordRecoveryContract.View {

    /**
     * Starts true; showLoader(true) clears it so the toolbar home action is not acted on during a
     * request.
     */
    private boolean mBackButtonEnabled = true;
    private TextInputView mEmailView;
    private ButtonWithProgress mSendBtn;
    private ToolbarWithButtonAndTitle mToolbar;
    private TextView mDescriptionTv;

    @Override
    public void findViews(@NonNull View rootView) {
        super.findViews(rootView);
        mEmailView = (TextInputView) findViewById(R.id.passwordRecoveryEmailView);
        mSendBtn = (ButtonWithProgress) findViewById(R.id.passwordRecoveryBtn);
        mToolbar = (ToolbarWithButtonAndTitle) findViewById(R.id.passwordRecoveryToolbar);
        mDescriptionTv = (TextView) findViewById(R.id.passwordRecoveryDescriptionTv);
    }

    @Override
    public void preConfigureViews(@NonNull View rootView) {
        super.preConfigureViews(rootView);
    }

    @Override
    public void postConfigureViews(@NonNull View rootView) {
        super.postConfigureViews(rootView);
        // Sets the button's state from the field's current content rather than waiting for the
        // first text change.
        confSendButton();
    }

    @Override
    public void configureActions(@NonNull View rootView) {
        super.configureActions(rootView);

        mEmailView.addTextChangedListener(new DefaultTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                getPresenter().setEmail(editable.toString());
                confSendButton();
            }
        });

        // The loader goes up before the request so back is disabled at once; it comes down in
        // onError or onSendActionHandled.
        mSendBtn.setOnClickListener(view -> {
            showLoader(true);
            getPresenter().sendRequestAction();
        });
    }

    @Override
    public void onCreatePresenter(PresenterReqParams requestedParams) {
        Presenter presenter = new Presenter(requestedParams);
        // The presenter is the model's listener, so model callbacks reach the presenter, which
        // forwards them to this view.
        presenter.setModel(new Model(presenter, getServiceProvider()));
        setPresenter(presenter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_password_recovery;
    }

    @Override
    public void onEmailValidationErrorSet(String errorMsg) {
        mEmailView.setError(errorMsg);
    }

    @Override
    public void onSendActionHandled() {
        showLoader(false);
        // The email is read from the field; it matches the model's copy because every change was
        // pushed through setEmail.
        final String email = mEmailView.getText();
        PasswordRecoverySentRunner passwordRecoverySentRunner = new ScreenRunnerFactory().create(PasswordRecoverySentRunner.class);
        passwordRecoverySentRunner.showPasswordRecoverySent(email, new ActivityRunner(this));
        // Finishing removes the form from the back stack, so going back from the sent screen does
        // not return here.
        finish();
    }

    @Override
    public void onEmailErrorCleared() {
        mEmailView.clearError();
    }

    @Override
    public void onGoToPreviousScreen() {
        // Closing from the toolbar takes the same path as the system back key.
        onBackPressed();
    }

    @Override
    public void onUserDataShowRequested(String email) {
        mEmailView.setText(email);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // Home is handled here only while back is enabled; otherwise the item is delegated to the
        // base activity.
        if (item.getItemId() == android.R.id.home && mBackButtonEnabled) {
            getPresenter().closeActionRequest();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    public void setBackButtonEnabled(boolean backButtonEnabled) {
        mBackButtonEnabled = backButtonEnabled;
        // The icon is swapped so the toolbar shows whether back is currently available.
        mToolbar.setNavigationIcon(backButtonEnabled ? R.drawable.common_arrow_back_normal : R.drawable.common_arrow_back_disable);
    }

    @Override
    public void showLoader(boolean show) {
        // Back is disabled exactly while the loader shows, and enabled again when it hides.
        setBackButtonEnabled(!show);
        if (show) {
            mSendBtn.showProgress(mEmailView, mDescriptionTv);
        } else {
            mSendBtn.hideProgress();
        }
    }

    private void confSendButton() {
        // Send is enabled only when StringUtils.isEmpty reports the field non-empty.
        mSendBtn.setEnabled(!StringUtils.isEmpty(mEmailView.getText()));
    }


}
