/*
 * Activity base that ties a presenter to the activity lifecycle through MvpViewHelper. The
 * presenter is built from the intent extras before super.onCreate, and the inflated layout is
 * connected after it. Model state is saved to and restored from the instance-state bundle. The
 * first resume starts the presenter and later resumes refresh it; when the activity is finishing,
 * pause disconnects the view and releases the model. Subclasses supply the layout id and provide
 * the presenter through setPresenter inside onCreatePresenter.
 */
package sp.app.android.mvp.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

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

public abstract class PresenterAppCompatActivity<V extends BaseView, S extends BaseState,
        M extends BaseModel<S>, P extends BasePresenter<V, S, M>> extends DialogsRegAppCompatActivity
        implements MvpView<V, S, M, P> {

    /**
     * Raw type, created in the constructor with this activity as the MvpView.
     */
    private MvpViewHelper mViewHelper;

    private P mPresenter;
    /**
     * Separates the first resume, which calls start, from later ones, which call refresh.
     */
    private boolean mWasStarted = false;

    private ImageHandler mImageHandler;

    public PresenterAppCompatActivity() {
        mViewHelper = new MvpViewHelper<>(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        SpLog.v(TAG, "onCreate()");
        // A null extras bundle just makes every parameter lookup return its default.
        mViewHelper.onPreCreate(new BundlePresenterReqParams(getIntent().getExtras()));

        super.onCreate(savedInstanceState);
        // Inflated without a parent, so layout params declared on the XML root are not applied.
        View rootView = LayoutInflater.from(this).inflate(getLayoutId(), null);
        setContentView(rootView);

        // When restoring, the final view configuration waits for onRestoreInstanceState.
        mViewHelper.onPostCreate(rootView, savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SpLog.v(TAG, "onRestoreInstanceState()");
        super.onRestoreInstanceState(savedInstanceState);
        // The framework calls this only when there is saved state, so the helper takes its restore
        // branch here.
        mViewHelper.restoreState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SpLog.v(TAG, "onSaveInstanceState()");

        // Model state goes into the same bundle the framework later passes back to onCreate and
        // onRestoreInstanceState.
        mViewHelper.saveState(outState);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SpLog.v(TAG, "onActivityResult(): requestCode[%d], resultCode[%d]", requestCode, resultCode);
    }

    @Override
    protected void onPause() {
        // Only when finishing. A pause for a configuration change or for another activity keeps
        // the view connected and the model alive.
        if (isFinishing()) {
            mPresenter.disconnectView();
            mPresenter.releaseModel();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWasStarted) {
            mPresenter.refresh();
        } else {
            mWasStarted = true;
            mPresenter.start();
        }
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

    /**
     * Unchecked cast: a subclass must itself implement V, or the failure shows up later where the
     * view is used.
     */
    @Override
    public final V getMvpView() {return (V) this;}

    protected ServiceProvider getServiceProvider() {
        return SharedAppContext.getServiceProvider();
    }

    protected ImageHandler getImageHandler() {
        if(mImageHandler == null) {
            // Created lazily. The lambda implements the handler's single method and returns a
            // Glide request manager tied to the application context, not to this activity's
            // lifecycle.
            mImageHandler = () -> Glide.with(getApplicationContext());
        }
        return mImageHandler;
    }

    @Override
    public abstract void onCreatePresenter(PresenterReqParams params);

}
