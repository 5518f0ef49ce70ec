/*
 * Shows the number picker as a dialog fragment and wires it to its presenter and model. The view
 * hooks locate the widgets, remove the title, apply colors and attach listeners, and
 * onSetConfigurationRequested applies the range and value. Scrolling reports each new value to the
 * presenter. Confirm shows a loader and sends the current value to the result listener, and cancel
 * sends a cancellation.
 */
package sp.app.android.screen.number_picker.view;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import sp.app.android.R;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.mvp.base.DialogListenerExecutor;
import sp.app.android.mvp.base.PresenterAppCompatDialogFragment;
import sp.app.android.screen.number_picker.NumberPickerContract;
import sp.app.android.screen.number_picker.model.Configuration;
import sp.app.android.screen.number_picker.model.Model;
import sp.app.android.screen.number_picker.model.State;
import sp.app.android.screen.number_picker.presenter.Presenter;
import sp.app.android.util.ColorUtils;
import sp.app.android.view.AppProgressBar;

public class NumberPickerDialog extends PresenterAppCompatDialogFragment<
        NumberPickerContract.View,
        State,
        NumberPickerContract.Model,
        NumberPickerContract.Presenter>
        implements NumberPickerContract.View {
    private CustomNumberPicker mNumberPicker;
    private TextView mNegativeBtn;
    private TextView mPositiveBtn;
    private AppProgressBar mProgressBar;

    /**
     * Dispatches result callbacks to the dialog's OnResultListener.
     */
    private DialogListenerExecutor<OnResultListener> mListenerExecutor =
            new DialogListenerExecutor<>(this);

    @Override
    public void onCreatePresenter(PresenterReqParams requestedParams) {
        // The model gets the presenter as its listener, then the presenter gets the model, so both
        // ends are linked before the presenter is set.
        Presenter presenter = new Presenter(requestedParams);
        presenter.setModel(new Model(presenter, getServiceProvider()));
        setPresenter(presenter);
    }

    @Override
    public void findViews(@NonNull View v) {
        super.findViews(v);

        mNumberPicker = v.findViewById(R.id.number_picker_dialog_picker);
        mNegativeBtn = v.findViewById(R.id.number_picker_dialog_negative_btn);
        mPositiveBtn = v.findViewById(R.id.number_picker_dialog_positive_btn);
        mProgressBar = v.findViewById(R.id.number_picker_dialog_loader);
    }

    @Override
    public void preConfigureViews(@NonNull View v) {
        super.preConfigureViews(v);
        // Removes the dialog title; Android requires requestFeature to be called before the
        // window's content is set.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
    }

    @Override
    public void postConfigureViews(@NonNull View v) {
        super.postConfigureViews(v);

        // Keeps the picker from wrapping from the maximum back to the minimum.
        mNumberPicker.setWrapSelectorWheel(false);

        // Tints the loader, both buttons and the selected number only when plot colors are
        // available; otherwise the layout's colors stay.
        if (ColorUtils.hasPlotColors(getContext())) {
            mProgressBar.setProgressColor(ColorUtils.getPlotPrimaryColor(getContext()));
            mNegativeBtn.setTextColor(ColorUtils.getPlotPrimaryColor(getContext()));
            mPositiveBtn.setTextColor(ColorUtils.getPlotPrimaryColor(getContext()));
            mNumberPicker.setSelectedTextColor(ColorUtils.getPlotPrimaryColor(getContext()));
        }
    }

    @Override
    public void configureActions(@NonNull View v) {
        super.configureActions(v);

        // Each scroll step stores the new value in the model, so onStart can restore it instead of
        // the configured selection.
        mNumberPicker.setOnValueChangedListener((picker, oldVal, newVal) ->
                getPresenter().registerSelectedValue(newVal));

        mPositiveBtn.setOnClickListener(view -> onNumberPicked());
        mNegativeBtn.setOnClickListener(view -> onDialogCancelled());
    }

    protected void onNumberPicked() {
        showProgressBar();
        // The loader shows and the buttons are disabled first, so no further tap can send a second
        // result; the listener gets the picker's current value.
        mListenerExecutor.execute(false, (obj) -> obj.onNumberPicked(
                getDialogRequestId(),
                mNumberPicker.getValue()
        ));
    }

    protected void onDialogCancelled() {
        mListenerExecutor.execute(true, (obj) -> obj.onDialogCancelled(getDialogRequestId()));
    }

    private void showProgressBar() {
        // INVISIBLE rather than GONE keeps the picker's space in the layout while the loader
        // shows.
        mNumberPicker.setVisibility(View.INVISIBLE);
        mPositiveBtn.setEnabled(false);
        mNegativeBtn.setEnabled(false);

        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_number_picker;
    }

    @Override
    public void onSetConfigurationRequested(Configuration configuration) {
        mNumberPicker.setMinValue(configuration.minValue);
        mNumberPicker.setMaxValue(configuration.maxValue);
        // The selected value is applied last, after the range it should fall within.
        mNumberPicker.setValue(configuration.selectedValue);
    }
}
