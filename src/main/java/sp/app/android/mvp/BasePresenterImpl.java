/*
 * Base presenter that keeps a model, the connected view and the parameters it was created with.
 * The view is held only through a weak reference. executeOnView runs subclass hooks such as
 * onStart and onRefresh only while a view is connected and still reachable. start() and refresh()
 * first ping the model when the view is a PresenterAppCompatActivity, then call the matching hook.
 */
package sp.app.android.mvp;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;

import sp.app.android.mvp.base.PresenterAppCompatActivity;
import sp.app.android.util.ServiceProvider;
import sp.app.android.util.SharedAppContext;
import sp.app.android.util.WeakRefUtils;
import sp.log.android.SpLog;

public abstract class BasePresenterImpl<
        V extends BaseView,
        S extends BaseState,
        M extends BaseModel<S>>
                implements BasePresenter<V, S, M> {
    /**
     * Uses the runtime subclass name, so log lines name the concrete presenter.
     */
    protected final String TAG = getClass().getCanonicalName();

    private M mModel;
    private WeakReference<V> mView;
    private PresenterReqParams mRequestedParams;

    public BasePresenterImpl(PresenterReqParams requestedParams) {
        mRequestedParams = requestedParams;
    }

    @Override
    public final void connectView(@NonNull V view) {
        SpLog.v(TAG, "connectView()");
        mView = WeakRefUtils.create(view);
    }

    @Override
    public final void disconnectView() {
        SpLog.v(TAG, "disconnectView()");
        // Dropping the reference makes getManagedView return null and makes executeOnView skip its
        // action until connectView is called again.
        mView = null;
    }

    @Override
    public void start() {
        SpLog.v(TAG, "start(): onStart()");
        // The model is pinged only when a model is set and the live view is a
        // PresenterAppCompatActivity. A collected view gives a null referent, which fails
        // instanceof.
        if (mModel != null && mView != null
                && mView.get() instanceof PresenterAppCompatActivity) {
            mModel.ping();
        }
        executeOnView(this::onStart);
    }

    @Override
    public void refresh() {
        SpLog.v(TAG, "refresh(): onRefresh()");
        if (mModel != null && mView != null
                && mView.get() instanceof PresenterAppCompatActivity) {
            mModel.ping();
        }
        executeOnView(this::onRefresh);
    }

    @Override
    public void setModel(M model) {
        mModel = model;
    }

    @Override
    public void releaseModel() {
        SpLog.v(TAG, "releaseModel()");
        mModel.onDestroy();
    }

    @Override
    public final M getModel() {
        return mModel;
    }

    @Override
    @Nullable
    public final V getManagedView() {
        return mView != null ? mView.get() : null;
    }

    protected ServiceProvider getServiceProvider() {
        return SharedAppContext.getServiceProvider();
    }

    protected void onStart(@NonNull V view) {

    }

    protected void onRefresh(@NonNull V view) {

    }

    /**
     * Checks that a view is connected and that it has not been garbage-collected before running
     * the action.
     */
    protected final void executeOnView(ViewAction<V> action) {
        if (mView != null) {
            V view = mView.get();
            if (view != null) {
                action.exec(view);
            }
        }
    }

    @NonNull
    protected PresenterReqParams getRequestedParams() {
        return mRequestedParams;
    }

    protected <T> T getRequestedParam(String key, T defaultValue) {
        return mRequestedParams.getParam(key, defaultValue);
    }

    protected <T> T getRequestedParam(String key) {
        return mRequestedParams.getParam(key);
    }

    /**
     * A key mapped to null counts as absent.
     */
    protected boolean hasParam(String key) {
        return mRequestedParams.getParam(key) != null;
    }

    public interface ViewAction<View extends BaseView> {
        void exec(View view);
    }

}
