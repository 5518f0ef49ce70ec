/*
 * MVP contract for the confirmation dialog. The model holds a State, the view receives a
 * Configuration to render, and the presenter links the two. Results leave the view through
 * OnResultListener, and each callback gets the DialogRequestId so one listener can tell several
 * dialogs apart.
 */
package sp.app.android.screen.confirmation_dialog;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.mvp.base.DialogRequestId;
import sp.app.android.screen.confirmation_dialog.model.Configuration;
import sp.app.android.screen.confirmation_dialog.model.State;

public interface ConfirmationDialogContract {

    interface Model extends BaseModel<State> {}

    interface View extends BaseView {

        interface OnResultListener {

            void onPositiveButtonClicked(DialogRequestId dialogRequestId);

            void onNegativeButtonClicked(DialogRequestId dialogRequestId);

        }

        void onSetConfigurationRequested(Configuration configuration);

    }

    interface Presenter extends BasePresenter<View, State, Model> {
    }

}
