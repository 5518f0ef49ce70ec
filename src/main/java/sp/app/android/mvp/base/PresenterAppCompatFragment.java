package sp.app.android.mvp.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import sp.app.android.manager.image_handler.ImageHandler;
import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseState;
import sp.app.android.mvp.BaseView;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.util.Preconditions;
import sp.app.android.util.ServiceProvider;
import sp.app.android.util.SharedAppContext;
import sp.log.android.SpLog;

/**
 * Base android support fragment.
 * @param <V> View interface.
 * @param <P> Presenter interface.
 */
public abstract class PresenterAppCompatFragment<V extends BaseView,
        S extends BaseState, M extends BaseModel<S>, P extends BasePresenter<V, S, M>>
        extends DialogsRegAppCompatFragment implements MvpView<V, S, M, P> {

    /**
     * MVP view helper.
     */
    private MvpViewHelper mViewHelper = new MvpViewHelper<>(this);

    /**
     * Presenter.
     */
    private P mPresenter;

    /**
     * Flag which indicates if presenter was started.
     */
    private boolean mWasStarted = false;

    /**
     * Flag which indicates if fragment is visible.
     */
    private boolean mIsVisible = false;

    /**
     * Current value of the user visible hint.
     */
    private boolean mUserVisibleHint = true;

    /**
     * Instance of ImageHandler used by screen.
     */
    private ImageHandler mImageHandler;

    /**
     * Has to return the identifier of layout resource.
     * @return The identifier of layout resource.
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * Is called when presenter should be instantiated.
     * @param requestedParams Params passed to presenter.
     */
    @Override
    public abstract void onCreatePresenter(PresenterReqParams requestedParams);

    /**
     * {@inheritDoc}
     */
    @Override @Nullable
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        SpLog.v(TAG, "onCreateView()");
        View view = inflater.inflate(getLayoutId(), container, false);

        // Presenter request params come from the fragment arguments, and getArguments() is null
        // when none were set. The pre-create step runs before the view is configured.
        mViewHelper.onPreCreate(new BundlePresenterReqParams(getArguments()));
        mViewHelper.onPostCreate(view, savedInstanceState);

        return view;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        SpLog.v(TAG, "onViewStateRestored()");
        super.onViewStateRestored(savedInstanceState);
        // Runs after super so the view hierarchy has restored its own state before the helper
        // restores the screen state.
        mViewHelper.restoreState(savedInstanceState);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        SpLog.v(TAG, "onSaveInstanceState()");
        // Helper state is written into the same bundle before super saves the fragment's own
        // state.
        mViewHelper.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SpLog.v(TAG, "onActivityResult(): requestCode[%d], resultCode[%d]", requestCode, resultCode);
        // A result can arrive before onResume. Starting here lets the presenter react to it, and
        // the following onResume calls startPresenterIfNeeded again, which then refreshes.
        mIsVisible = true;
        startPresenterIfNeeded();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        SpLog.v(TAG, "onResume()");
        super.onResume();
        mIsVisible = true;
        startPresenterIfNeeded();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        SpLog.v(TAG, "onPause()");
        super.onPause();
        // Only blocks further starts and refreshes until the next resume. The presenter itself is
        // not stopped.
        mIsVisible = false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        SpLog.v(TAG, "setUserVisibleHint(): isVisibleToUser[%b]", isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        // When skipped, mUserVisibleHint keeps its initial true, so only mIsVisible decides.
        if (!skipsUserVisibleHintFlag()) {
            mUserVisibleHint = isVisibleToUser;
            startPresenterIfNeeded();
        }
    }

    /**
     * Has to return the flag indicating whether the {@link #mUserVisibleHint} flag should be
     * skipped and not taken into consideration. Default implementation always returns
     * {@code false}. Override this method for special handling.
     * @return The flag indicating whether the {@link #mUserVisibleHint} flag should be skipped and
     * not taken into consideration.
     */
    protected boolean skipsUserVisibleHintFlag() {
        return false;
    }

    /**
     * Does start presenter if all preconditions are satisfied.
     */
    private void startPresenterIfNeeded() {
        SpLog.v(TAG, "startPresenterIfNeeded(): wasStarted[%b], isVisible[%b], userVisibleHint[%b]",
                mWasStarted, mIsVisible, mUserVisibleHint);
        // mIsVisible stays false until the first resume or result, so an early setUserVisibleHint
        // never touches a presenter that is not set yet.
        if (mIsVisible && mUserVisibleHint) {
            if (!mWasStarted) {
                // The flag is set before start() so a call made during start() refreshes instead
                // of starting twice. mWasStarted is never reset here.
                mWasStarted = true;
                SpLog.v(TAG, "startPresenterIfNeeded(): starting...");
                mPresenter.start();
            } else {
                SpLog.v(TAG, "startPresenterIfNeeded(): refreshing...");
                mPresenter.refresh();
            }
        }
    }

    /**
     * Called when fragment should destroy its presenter.
     */
    protected void onDestroyPresenter() {
        // Disconnect view.
        mPresenter.disconnectView();

        // Release model.
        mPresenter.releaseModel();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroyView() {
        // The presenter is disconnected and its model released before super, while the view still
        // exists.
        onDestroyPresenter();
        mWasStarted = false;
        super.onDestroyView();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void findViews(@NonNull View rootView) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void preConfigureViews(@NonNull View rootView) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void postConfigureViews(@NonNull View rootView) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void configureActions(@NonNull View rootView) {

    }

    /**
     * Sets new presenter.
     * @param presenter New presenter to set.
     */
    public void setPresenter(@NonNull P presenter) {
        // Must be called from onCreatePresenter, before the fragment first becomes visible,
        // because startPresenterIfNeeded dereferences mPresenter.
        this.mPresenter = Preconditions.getNonNull(presenter);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @NonNull
    public final P getPresenter() {
        return mPresenter;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final V getMvpView() {
        // Fragment is the view itself
        @SuppressWarnings("unchecked") V view = (V) this;
        // After erasure this only checks BaseView. A subclass that does not implement V fails
        // later at the caller, not here.
        return view;
    }

    /**
     * Every call goes through the shared application context, not a per-screen instance.
     */
    protected ServiceProvider getServiceProvider() {
        return SharedAppContext.getServiceProvider();
    }

    protected ImageHandler getImageHandler() {
        // Created once and reused. Glide.with runs on each use and ties image requests to this
        // fragment's lifecycle.
        if (mImageHandler == null) {
            mImageHandler = () -> Glide.with(PresenterAppCompatFragment.this);
        }

        return mImageHandler;
    }
}
