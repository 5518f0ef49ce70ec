/*
 * MVP contract for the document viewer. The model loads and holds a document and remembers a
 * selected page. The presenter is also the model's listener, so it hears both load completion and
 * REST errors. The view renders a ViewState and can show REST errors.
 */
package sp.app.android.screen.document_viewer;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.document_viewer.model.Document;
import sp.app.android.screen.document_viewer.model.DocumentData;
import sp.app.android.screen.document_viewer.model.State;
import sp.app.android.screen.document_viewer.model.ViewState;

public interface DocumentViewerContract {

    interface Model extends BaseModel<State> {

        /**
         * Extends OnRestApiErrorListener, so failed loads and finished loads reach the same
         * listener object.
         */
        interface OnModelListener extends OnRestApiErrorListener {

            void onDocumentLoadingFinish();

        }

        DocumentData getDocument();

        void loadDocument(int requestKey);

        void setDocument(Document document);

        boolean hasDocument();

        void registerSelectedPage(int newSelectedPageInCurrentAction);

        int getRegisteredSelectedPage();

    }

    interface Presenter extends BasePresenter<View, State, Model>, Model.OnModelListener {

        /**
         * Mirrors the model method of the same name, so the view can report page changes through
         * the presenter without touching the model.
         */
        void registerSelectedPage(int newSelectedPageInCurrentAction);

    }

    interface View extends BaseView, RestApiErrorView {

        void onViewStateRenderRequested(ViewState viewState);

    }

}
