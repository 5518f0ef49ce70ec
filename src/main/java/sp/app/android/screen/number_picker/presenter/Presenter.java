/*
 * Feeds the view its picker configuration on start and forwards every picked value to the model. A
 * value registered in the model takes precedence over the configured selection, so the view shows
 * the user's last choice.
 */
package sp.app.android.screen.number_picker.presenter;

import android.support.annotation.NonNull;

import sp.app.android.mvp.BasePresenterImpl;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.number_picker.NumberPickerContract;
import sp.app.android.screen.number_picker.model.Configuration;
import sp.app.android.screen.number_picker.model.State;

public class Presenter
        extends BasePresenterImpl<NumberPickerContract.View, State, NumberPickerContract.Model>
        implements NumberPickerContract.Presenter {
    public final String KEY_CONFIGURATION = "KEY_CONFIGURATION";

    public Presenter(PresenterReqParams requestedParams) {
        super(requestedParams);
    }

    @Override
    protected void onStart(@NonNull NumberPickerContract.View view) {
        // Reads the configuration passed by the runner under the same key.
        Configuration configuration = getRequestedParam(KEY_CONFIGURATION);

        Integer registeredValue = getModel().getRegisteredValue();
        // Example: configured selection 5 and registered value 8, so the view receives the same
        // range with 8 selected.
        if (registeredValue != null) {
            configuration = new Configuration.Builder(configuration)
                    .withSelectedValue(registeredValue)
                    .build();
        }

        view.onSetConfigurationRequested(configuration);
    }

    @Override
    public void registerSelectedValue(int value) {
        getModel().registerSelectedValue(value);
    }
}
