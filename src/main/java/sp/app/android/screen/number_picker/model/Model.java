/*
 * Keeps the value the user last scrolled to. The presenter writes it on each picker change and
 * reads it on start, and getCurrentState and restoreWithState wrap it in a State.
 */
package sp.app.android.screen.number_picker.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.number_picker.NumberPickerContract;
import sp.app.android.util.ServiceProvider;

public class Model
        extends BaseNetworkModuleModel<NumberPickerContract.Model.OnModelListener>
        implements NumberPickerContract.Model {
    /**
     * Null until the user changes the picker or a state holding a value is restored; null tells
     * the presenter to keep the configured selection.
     */
    private Integer mSelectedValue;

    public Model(
            NumberPickerContract.Model.OnModelListener listener,
            ServiceProvider serviceProvider
    ) {
        super(listener, serviceProvider);
    }

    @Nullable
    @Override
    public State getCurrentState() {
        return new State(mSelectedValue);
    }

    @Override
    public void restoreWithState(@NonNull State state) {
        mSelectedValue = state.selectedValue;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void ping() {
        super.ping();
    }

    @Override
    public void registerSelectedValue(int value) {
        mSelectedValue = value;
    }

    @Override
    public Integer getRegisteredValue() {
        return mSelectedValue;
    }
}
