/*
 * Drives the document viewer screen. On start it hands the requested Document to the model and
 * then either renders the saved bytes at once or shows the loader and starts a download. The model
 * reports back through onDocumentLoadingFinish, after which the view state is rebuilt from
 * whatever the model holds. Page changes from the view flow into the model, so they are saved with
 * its state.
 */
package sp.app.android.screen.document_viewer.presenter;

import android.support.annotation.NonNull;

import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.document_viewer.DocumentViewerContract;
import sp.app.android.screen.document_viewer.model.ScreenParams;
import sp.app.android.screen.document_viewer.model.State;
import sp.app.android.screen.document_viewer.model.ViewState;

public class Presenter
        extends RestApiErrorPresenter<DocumentViewerContract.View, State, DocumentViewerContract.Model>
        implements DocumentViewerContract.Presenter {

    public static final String KEY_SCREEN_PARAMS = "KEY_SCREEN_PARAMS";

    /**
     * Id passed to loadDocument and returned with any error, so a retry request can be matched to
     * this load.
     */
    private static final int REQUEST_ID_LOAD_DOCUMENT = 0;

    public Presenter(PresenterReqParams requestedParams) {
        super(requestedParams);
    }

    @Override
    protected void onStart(@NonNull DocumentViewerContract.View view) {
        final DocumentViewerContract.Model model = getModel();
        // Set on every start because the model does not keep the document in its saved State.
        model.setDocument(getScreenParams().document);

        if (model.hasDocument()) {
            view.onViewStateRenderRequested(createViewStateForData());
        } else {
            view.onViewStateRenderRequested(createViewStateForDataLoading());
            model.loadDocument(REQUEST_ID_LOAD_DOCUMENT);
        }
    }

    @Override
    public void networkErrorRetryRequested(int requestId) {
        super.networkErrorRetryRequested(requestId);
        // Only the load id starts a new download; any other id gets just the base handling.
        switch (requestId) {
            case REQUEST_ID_LOAD_DOCUMENT:
                executeOnView(view -> {
                    view.onViewStateRenderRequested(createViewStateForDataLoading());
                    final DocumentViewerContract.Model model = getModel();
                    model.loadDocument(REQUEST_ID_LOAD_DOCUMENT);
                });
        }
    }

    @Override
    public void onDocumentLoadingFinish() {
        executeOnView(view -> view.onViewStateRenderRequested(createViewStateForData()));
    }

    @Override
    public void registerSelectedPage(int page) {
        final DocumentViewerContract.Model model = getModel();
        model.registerSelectedPage(page);
    }

    private ScreenParams getScreenParams() {
        return (ScreenParams) getRequestedParam(KEY_SCREEN_PARAMS);
    }

    private ViewState createViewStateForDataLoading() {
        return new ViewState.Builder()
                .isDocumentLoading(true)
                .build();
    }

    /**
     * With no data, e.g. after a failed load, the state carries only isDocumentLoading false,
     * which tells the view to hide the loader. Otherwise the page and the bytes are set together.
     */
    private ViewState createViewStateForData() {
        final DocumentViewerContract.Model model = getModel();
        final ViewState.Builder viewState = new ViewState.Builder()
                .isDocumentLoading(false);

        if (model.hasDocument()) {
            viewState
                    .currentPage(model.getRegisteredSelectedPage())
                    .documentData(model.getDocument());
        }

        return viewState.build();
    }
}
