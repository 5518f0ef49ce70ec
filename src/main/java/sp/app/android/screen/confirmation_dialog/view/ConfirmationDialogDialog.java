/*
 * Dialog fragment that shows a confirmation with an optional title, message and two buttons, and
 * reports which button was pressed. The overridden hooks cache the widgets, tint the buttons when
 * plot colours exist, wire the clicks, and build the presenter with a no-op model.
 * onSetConfigurationRequested writes to the cached widgets, so findViews must have run before the
 * presenter delivers the Configuration. Clicks go out through DialogListenerExecutor to an
 * OnResultListener, carrying this dialog's request id.
 */
package sp.app.android.screen.confirmation_dialog.view;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import sp.app.android.R;
import sp.app.android.manager.package_manager.story.PlotTextProvider;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.mvp.base.DialogListenerExecutor;
import sp.app.android.mvp.base.PresenterAppCompatDialogFragment;
import sp.app.android.screen.confirmation_dialog.ConfirmationDialogContract;
import sp.app.android.screen.confirmation_dialog.model.Configuration;
import sp.app.android.screen.confirmation_dialog.model.Model;
import sp.app.android.screen.confirmation_dialog.model.State;
import sp.app.android.screen.confirmation_dialog.presenter.Presenter;
import sp.app.android.util.ColorUtils;

public class ConfirmationDialogDialog
        extends PresenterAppCompatDialogFragment<
        ConfirmationDialogContract.View,
        State,
        ConfirmationDialogContract.Model,
        ConfirmationDialogContract.Presenter>
        implements ConfirmationDialogContract.View {

    private TextView mTitleView;
    private TextView mMessageView;
    private Button mPositiveButton;
    private Button mNegativeButton;

    /**
     * Dispatches button results to an OnResultListener on this fragment's behalf; it is built with
     * this instance, so it exists for the fragment's whole lifetime.
     */
    private DialogListenerExecutor<ConfirmationDialogContract.View.OnResultListener>
            mListenerExecutor = new DialogListenerExecutor<>(this);

    @Override
    public void findViews(@NonNull View rootView) {
        super.findViews(rootView);
        mTitleView = (TextView) rootView.findViewById(R.id.confirmationDialogTitle);
        mMessageView = (TextView) rootView.findViewById(R.id.confirmationDialogMsg);
        mPositiveButton = (Button) rootView.findViewById(R.id.confirmationDialogPositiveButton);
        mNegativeButton = (Button) rootView.findViewById(R.id.confirmationDialogNegativeButton);
    }

    @Override
    public void preConfigureViews(@NonNull View rootView) {
        super.preConfigureViews(rootView);
    }

    @Override
    public void postConfigureViews(@NonNull View rootView) {
        super.postConfigureViews(rootView);
        // Both buttons take the plot primary colour only when the context has plot colours;
        // otherwise they keep the colours from the layout.
        if (ColorUtils.hasPlotColors(getContext())) {
            mPositiveButton.setTextColor(ColorUtils.getPlotPrimaryColor(getContext()));
            mNegativeButton.setTextColor(ColorUtils.getPlotPrimaryColor(getContext()));
        }
    }

    @Override
    public void configureActions(@NonNull View rootView) {
        super.configureActions(rootView);
        // Clicks go through the protected handlers, so a subclass can override what each button
        // does without rewiring listeners.
        mPositiveButton.setOnClickListener(view -> onPositiveButtonClicked());
        mNegativeButton.setOnClickListener(view -> onNegativeButtonClicked());
    }

    @Override
    public void onCreatePresenter(PresenterReqParams requestedParams) {
        // The model is attached before setPresenter, so the fragment never holds a presenter that
        // lacks a model.
        Presenter presenter = new Presenter(requestedParams);
        presenter.setModel(new Model());
        setPresenter(presenter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_confirmation_dialog;
    }

    protected void onPositiveButtonClicked() {
        mListenerExecutor.execute(true, onResultListener -> {
            // The request id goes with the result, so a listener serving several confirmation
            // dialogs knows which one was answered.
            onResultListener.onPositiveButtonClicked(getDialogRequestId());
        });
    }

    protected void onNegativeButtonClicked() {
        mListenerExecutor.execute(true, onResultListener -> {
            // Same dispatch as the positive path; only the callback differs, and it gets the same
            // request id.
            onResultListener.onNegativeButtonClicked(getDialogRequestId());
        });
    }

    @Override
    public void onSetConfigurationRequested(Configuration configuration) {
        // Each text is null-checked on its own: null sets the widget to GONE so it takes no space,
        // and non-null text is resolved through PlotTextProvider before display. For example, a
        // Configuration with only message and positiveButtonText set shows one message and one
        // button. This method only hides widgets and never makes them visible again.
        if (configuration.title == null) {
            mTitleView.setVisibility(View.GONE);
        } else {
            mTitleView.setText(PlotTextProvider.getDefault().
                    getText(getResources(), configuration.title));
        }
        if (configuration.message == null) {
            mMessageView.setVisibility(View.GONE);
        } else {
            mMessageView.setText(PlotTextProvider.getDefault().
                    getText(getResources(), configuration.message));
        }
        if (configuration.positiveButtonText == null) {
            mPositiveButton.setVisibility(View.GONE);
        } else {
            mPositiveButton.setText(PlotTextProvider.getDefault().
                    getText(getResources(), configuration.positiveButtonText));
        }
        if (configuration.negativeButtonText == null) {
            mNegativeButton.setVisibility(View.GONE);
        } else {
            mNegativeButton.setText(PlotTextProvider.getDefault().
                    getText(getResources(), configuration.negativeButtonText));
        }
        // Applies the cancel flag, which is true unless the Builder was told otherwise.
        setCancelable(configuration.cancelable);
    }

}
