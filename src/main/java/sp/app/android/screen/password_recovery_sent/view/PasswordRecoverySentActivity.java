/*
 * Confirms that recovery was sent: a message naming the email and a button that leaves via back.
 * The presenter gets a model that holds nothing; on start it delivers the email, which is built
 * into the message with the address styled. The recovery form finished itself after opening this
 * screen, so back does not return to it.
 */
package sp.app.android.screen.password_recovery_sent.view;

import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import sp.app.android.R;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.mvp.base.DialogListenerRegister;
import sp.app.android.screen.base.RestApiErrorViewActivity;
import sp.app.android.screen.password_recovery_sent.PasswordRecoverySentContract;
import sp.app.android.screen.password_recovery_sent.model.Model;
import sp.app.android.screen.password_recovery_sent.model.State;
import sp.app.android.screen.password_recovery_sent.presenter.Presenter;

public class PasswordRecoverySentActivity
        extends RestApiErrorViewActivity<PasswordRecoverySentContract.View, State, PasswordRecoverySentContract.Model, PasswordRecoverySentContract.Presenter>
        implements PasswordRecoverySentContract.View {
    private TextView mInformationView;
    private Button mGoToLoginButton;

    @Override
    public void onCreatePresenter(PresenterReqParams requestedParams) {
        Presenter presenter = new Presenter(requestedParams);
        presenter.setModel(new Model(presenter, getServiceProvider()));
        setPresenter(presenter);
    }

    @Override
    public void findViews(@NonNull View rootView) {
        super.findViews(rootView);
        mInformationView = (TextView) rootView.findViewById(R.id.passwordRecoverySentInfoTv);
        mGoToLoginButton = (Button) rootView.findViewById(R.id.passwordRecoverySentBtn);
    }

    @Override
    public void configureActions(@NonNull View rootView) {
        super.configureActions(rootView);

        // The button uses the same path as the system back key rather than opening a login screen
        // directly.
        mGoToLoginButton.setOnClickListener(view -> onBackPressed());

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_password_recovery_sent;
    }

    @Override
    public void onDialogListenerRegister(@NonNull DialogListenerRegister register) {
        // Only delegates, so dialog registration stays as in the base activity.
        super.onDialogListenerRegister(register);
    }

    @Override
    public void onSetEmailAddressRequested(String email) {
        String descPart1 = getString(R.string.password_recovery_sent_description_part_1);
        String descPart2 = getString(R.string.password_recovery_sent_description_part_2);
        String space = getString(R.string.space);

        // The message is part1, space, email, space, part2, with the space taken from a string
        // resource.
        Spannable spannable = new SpannableStringBuilder(descPart1 + space + email + space + descPart2);
        spannable.setSpan(new TextAppearanceSpan(this, R.style.RobotoLgtBold1420Black87), (descPart1 +
                space).length(), (descPart1 + space + email).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The SPANNABLE buffer type keeps the span attached to the shown text.
        mInformationView.setText(spannable, TextView.BufferType.SPANNABLE);
    }
}
