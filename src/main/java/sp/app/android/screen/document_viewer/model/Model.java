/*
 * Downloads the bytes of the selected document over REST and keeps them, along with the last
 * viewed page, for the presenter. The presenter calls setDocument before loadDocument. The request
 * is chosen by document type and enqueued on the shared call register. Its outcome goes back
 * through the listener as a loading-finish notice, followed by an error carrying the caller's
 * request id when the load fails. Bytes and page are saved and restored through State, so after
 * recreation hasDocument is already true and no new download is needed.
 */
package sp.app.android.screen.document_viewer.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.document_viewer.DocumentViewerContract;
import sp.app.android.util.ServiceProvider;
import sp.log.android.SpLog;
import sp.rest.android.restcall.ErrorData;
import sp.rest.android.restcall.RestCall;
import sp.rest.android.restcall.RestCallback;

public class Model
        extends BaseNetworkModuleModel<DocumentViewerContract.Model.OnModelListener>
        implements DocumentViewerContract.Model {

    private static final String TAG = "document_viewer.model";

    /**
     * Null until a download succeeds or state is restored; it is set back to null when reading the
     * response body fails.
     */
    private DocumentData mDocumentData;
    private int mSelectedPage;

    /**
     * Not part of the saved State, so the presenter sets it again on every start.
     */
    private Document mDocument;

    public Model(DocumentViewerContract.Model.OnModelListener onModelListener, ServiceProvider serviceProvider) {
        super(onModelListener, serviceProvider);
        mSelectedPage = 0;
    }

    @Nullable
    @Override
    public sp.app.android.screen.document_viewer.model.State getCurrentState() {
        return new sp.app.android.screen.document_viewer.model.State.Builder()
                .documentData(mDocumentData)
                .selectedPage(mSelectedPage)
                .build();
    }

    @Override
    public void restoreWithState(@NonNull sp.app.android.screen.document_viewer.model.State state) {
        mDocumentData = state.documentData;
        mSelectedPage = state.selectedPage;
    }

    @Override
    public void onDestroy() {
        getRestCallRegister().cancelActive();
    }

    @Override
    public void ping() {
        super.ping();
    }

    @Override
    public void setDocument(Document document) {
        mDocument = document;
    }

    @Override
    public void loadDocument(final int requestId) {
        SpLog.v(TAG, "loadDocument()");
        // setDocument must run first, because a null document fails inside getCallForDocument.
        final RestCall<ResponseBody> call = getCallForDocument(mDocument);
        call.enqueue(getRestCallRegister(), new RestCallback<ResponseBody>() {
            @Override
            public void onSuccess(RestCall<ResponseBody> call, Response<ResponseBody> response) {
                SpLog.v(TAG, "loadDocument(): onSuccess");
                try {
                    // Reading the whole body into memory can throw IOException. That case becomes
                    // a FAILED_TO_GET error, so the presenter handles it like a network failure.
                    final byte[] data = response.body().bytes();
                    mDocumentData = new DocumentData(data);
                } catch (IOException exc) {
                    SpLog.e(TAG, "loadDocument(): onSuccess", exc);
                    mDocumentData = null;
                    // Finish is sent before the error so the presenter first renders a non-loading
                    // state, which hides the loader when there is no data.
                    getListener().onDocumentLoadingFinish();
                    getListener().onError(requestId, new ErrorData.Builder().reason(ErrorData.Code.FAILED_TO_GET).build());
                    return;
                }

                // On success only the finish notice is sent; the presenter then reads the bytes
                // through getDocument.
                getListener().onDocumentLoadingFinish();
            }

            @Override
            public void onError(RestCall<ResponseBody> call, ErrorData errorData) {
                SpLog.e(TAG, "loadDocument(): onError [%s]", errorData.getCode());
                getListener().onDocumentLoadingFinish();
                getListener().onError(requestId, errorData);
            }

            // Cancellation notifies nobody, so the presenter gets neither a finish notice nor an
            // error.
            @Override
            public void onCanceled(RestCall<ResponseBody> call) {

            }
        });
    }

    @Override
    public boolean hasDocument() {
        return mDocumentData != null;
    }

    @Override
    public DocumentData getDocument() {
        return mDocumentData;
    }

    @Override
    public int getRegisteredSelectedPage() {
        return mSelectedPage;
    }

    @Override
    public void registerSelectedPage(int page) {
        mSelectedPage = page;
    }

    /**
     * Maps the type code to a files API call. Only an external file passes a URL, e.g.
     * externalFile(src) leads to getFile(src).
     */
    private RestCall<ResponseBody> getCallForDocument(Document document) {
        final RestCall<ResponseBody> call;
        switch (document.getType()) {
            case Document.TYPE_EXTERNAL_FILE:
                call = getApiProvider().getFilesApi().getFile(document.getUrl());
                break;

            case Document.TYPE_TERMS_OF_USE:
                call = getApiProvider().getFilesApi().getTermsAndConditions();
                break;

            case Document.TYPE_PRIVACY:
                call = getApiProvider().getFilesApi().getPrivacy();
                break;

            case Document.TYPE_USER_MANUAL:
                call = getApiProvider().getFilesApi().getUserManual();
                break;

            default:
                throw new IllegalArgumentException("not supported");
        }

        return call;
    }
}
