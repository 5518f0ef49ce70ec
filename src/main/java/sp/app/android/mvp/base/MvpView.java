/*
 * Contract a screen fulfils for MvpViewHelper. It builds its presenter from request parameters,
 * exposes the presenter and its view, and provides setup steps the helper calls in order: find
 * views, pre-configure, then post-configure and wire actions.
 */
package sp.app.android.mvp.base;

import android.support.annotation.NonNull;
import android.view.View;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseState;
import sp.app.android.mvp.BaseView;
import sp.app.android.mvp.PresenterReqParams;

public interface MvpView<V extends BaseView, S extends BaseState, M extends BaseModel<S>, P extends BasePresenter<V, S, M>> {
    void onCreatePresenter(PresenterReqParams params);
    @NonNull P getPresenter();
    V getMvpView();
    void findViews(@NonNull View parent);
    void preConfigureViews(@NonNull View parent);
    void postConfigureViews(@NonNull View parent);
    void configureActions(@NonNull View parent);
}
