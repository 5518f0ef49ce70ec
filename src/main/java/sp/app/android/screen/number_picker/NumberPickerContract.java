/*
 * Declares the model, view and presenter roles of the number picker screen. The view hands each
 * picked value to the presenter, which stores it in the model, and the model's State snapshot
 * carries that value.
 */
package sp.app.android.screen.number_picker;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.mvp.base.DialogRequestId;
import sp.app.android.screen.number_picker.model.Configuration;
import sp.app.android.screen.number_picker.model.State;

public interface NumberPickerContract {
    interface Model extends BaseModel<State> {
        void registerSelectedValue(int value);

        Integer getRegisteredValue();

        interface OnModelListener {

        }
    }

    interface View extends BaseView {
        void onSetConfigurationRequested(Configuration config);

        /**
         * Callback that receives the outcome, keyed by the request id supplied when the dialog was
         * opened.
         */
        interface OnResultListener {
            void onNumberPicked(DialogRequestId requestedId, int value);

            void onDialogCancelled(DialogRequestId requestedId);
        }
    }

    interface Presenter extends BasePresenter<View, State, Model>, Model.OnModelListener {
        void registerSelectedValue(int value);
    }
}
