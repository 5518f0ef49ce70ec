/*
 * Drives a screen's MVP setup and state handling in a fixed order on behalf of an MvpView.
 * onPreCreate must come first so the presenter exists. onPostCreate then finds and pre-configures
 * the views and connects the presenter. On a fresh start it finishes configuration at once; when
 * restoring, that step waits for restoreState, which first feeds the saved model state back.
 */
package sp.app.android.mvp.base;

import android.os.Bundle;
import android.view.View;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseState;
import sp.app.android.mvp.BaseView;
import sp.app.android.mvp.PresenterReqParams;
import sp.log.android.SpLog;

public class MvpViewHelper<V extends BaseView, S extends BaseState, M extends BaseModel<S>, P extends BasePresenter<V, S, M>, MvpV extends MvpView<V, S, M, P>> {
    private static final String KEY_CURRENT_STATE = "KEY_CURRENT_STATE";
    private static final String TAG = MvpViewHelper.class.getSimpleName();

    private MvpV mView;
    private View mAndroidView;

    public MvpViewHelper(MvpV view) {
        this.mView = view;
    }

    public void onPreCreate(PresenterReqParams requestedParameters) {
        mView.onCreatePresenter(requestedParameters);

        // Fails fast if onCreatePresenter did not provide a presenter, since every later step
        // dereferences it.
        if (mView.getPresenter() == null) {
            SpLog.e(TAG, "note: setPresenter not called in onCreatePresenter");
            throw new IllegalStateException("presenter not provided");
        }
    }

    public void onPostCreate(View androidRootView, Bundle savedInstanceState) {
        this.mAndroidView = androidRootView;
        mView.findViews(mAndroidView);
        mView.preConfigureViews(mAndroidView);
        mView.getPresenter().connectView(mView.getMvpView());
        // When there is saved state, post-configuration and actions are deferred to restoreState
        // so they see the restored model.
        if (savedInstanceState == null) {
            mView.postConfigureViews(mAndroidView);
            mView.configureActions(mAndroidView);
        }
    }

    public void saveState(Bundle bundle) {
        // A null current state is simply not stored. restoreState then skips the model restore but
        // still configures the views.
        S stateToSave = mView.getPresenter().getModel().getCurrentState();
        if (stateToSave != null) {
            bundle.putSerializable(KEY_CURRENT_STATE, stateToSave);
        }
    }

    public void restoreState(Bundle savedInstanceState) {
        // Without saved state nothing happens here, because onPostCreate has already configured
        // the views.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_CURRENT_STATE)) {
                S stateToRestoreWith = (S) savedInstanceState.getSerializable(KEY_CURRENT_STATE);
                mView.getPresenter().getModel().restoreWithState(stateToRestoreWith);
            }

            mView.postConfigureViews(mAndroidView);
            mView.configureActions(mAndroidView);
        }
    }


}
