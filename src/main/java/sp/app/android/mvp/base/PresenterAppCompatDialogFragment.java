/*
 * Dialog fragment base that runs the same MvpViewHelper sequence as the activity base, but inside
 * onCreateView and using the fragment arguments as presenter parameters. The view state is
 * restored in onViewStateRestored and saved in onSaveInstanceState. The presenter starts or
 * refreshes only while the fragment is both resumed and marked visible to the user, at whichever
 * of the two becomes true last. Destroying the view disconnects it, releases the model and clears
 * the started flag, so the next view starts afresh.
 */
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

public abstract class PresenterAppCompatDialogFragment<V extends BaseView, S extends BaseState,
        M extends BaseModel<S>, P extends BasePresenter<V, S, M>>
        extends DialogsRegAppCompatDialogFragment implements MvpView<V, S, M, P> {

    private MvpViewHelper mViewHelper;
    private P mPresenter;
    private boolean mWasStarted = false;

    /**
     * Set to true in onResume and to false in onPause.
     */
    private boolean mIsVisible = false;
    /**
     * Defaults to true, so a fragment that never receives setUserVisibleHint starts on its first
     * resume.
     */
    private boolean mUserVisibleHint = true;

    private ImageHandler mImageHandler;

    public PresenterAppCompatDialogFragment() {
        mViewHelper = new MvpViewHelper<>(this);
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        SpLog.v(TAG, "onCreateView()");

        // Inflated against the container with attachToRoot false, because the fragment machinery
        // adds the returned view itself.
        View rootView = inflater.inflate(getLayoutId(), container, false);
        // Runs for every new view, so each view gets a fresh presenter after onDestroyView
        // released the previous model.
        mViewHelper.onPreCreate(new BundlePresenterReqParams(getArguments()));
        mViewHelper.onPostCreate(rootView, savedInstanceState);
        return rootView;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        SpLog.v(TAG, "onViewStateRestored()");
        super.onViewStateRestored(savedInstanceState);
        // Also called with null on a first creation; restoreState then does nothing because
        // onPostCreate has already configured the views.
        mViewHelper.restoreState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        SpLog.v(TAG, "onSaveInstanceState()");
        mViewHelper.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SpLog.v(TAG, "onActivityResult(): requestCode[%d], resultCode[%d]", requestCode, resultCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsVisible = true;
        startPresenterIfNeeded();
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsVisible = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mUserVisibleHint = isVisibleToUser;
        startPresenterIfNeeded();
    }

    private void startPresenterIfNeeded() {
        SpLog.d(TAG, "startPresenterIfNeeded(): wasStarted[%b], isVisible[%b], userVisibleHint[%b]", mWasStarted, mIsVisible, mUserVisibleHint);

        // Example: if the fragment resumes while the hint is false, nothing happens until a later
        // hint of true starts it. Another true hint while still resumed refreshes instead of
        // starting.
        if (mIsVisible && mUserVisibleHint) {
            if (!mWasStarted) {
                mWasStarted = true;
                mPresenter.start();
            } else {
                mPresenter.refresh();
            }
        }
    }

    @Override
    public void onDestroyView() {
        mPresenter.disconnectView();
        mPresenter.releaseModel();
        // Reset so the next view's new presenter gets start rather than refresh.
        mWasStarted = false;
        super.onDestroyView();
    }

    @Override
    public void findViews(@NonNull View parent) {}
    @Override
    public void preConfigureViews(@NonNull View parent) {}
    @Override
    public void postConfigureViews(@NonNull View parent) {}
    @Override
    public void configureActions(@NonNull View parent) {}

    public void setPresenter(@NonNull P presenter) {
        mPresenter = (P) Preconditions.getNonNull(presenter);
    }

    @LayoutRes
    protected abstract int getLayoutId();
    @NonNull @Override
    public final P getPresenter() {return mPresenter;}

    @Override
    public final V getMvpView() {return (V) this;}

    protected ServiceProvider getServiceProvider() {
        return SharedAppContext.getServiceProvider();
    }

    protected ImageHandler getImageHandler() {
        if(mImageHandler == null) {
            // Glide is bound to this fragment, so its requests follow the fragment's lifecycle
            // rather than the application's.
            mImageHandler = () -> Glide.with(this);
        }
        return mImageHandler;
    }

    @Override
    public abstract void onCreatePresenter(PresenterReqParams params);
}
