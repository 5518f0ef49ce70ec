/*
 * Shows the downloaded document as a PDF and passes page changes back to its presenter.
 * onCreatePresenter wires a Presenter to a Model that uses it as listener, and findViews and
 * postConfigureViews prepare the loader and the PDF view. Each ViewState is rendered in
 * onViewStateRenderRequested. The loader is shown while loading and hidden when there is no data.
 * Otherwise the bytes go into the PDF view, which hides the loader once loading completes or
 * fails.
 */
package sp.app.android.screen.document_viewer.view;

import android.support.annotation.NonNull;
import android.view.MenuItem;
import android.view.View;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import sp.app.android.R;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorViewActivity;
import sp.app.android.screen.document_viewer.DocumentViewerContract;
import sp.app.android.screen.document_viewer.model.Model;
import sp.app.android.screen.document_viewer.model.State;
import sp.app.android.screen.document_viewer.model.ViewState;
import sp.app.android.screen.document_viewer.presenter.Presenter;
import sp.app.android.util.ColorUtils;
import sp.app.android.view.AppProgressBar;
import sp.log.android.SpLog;

public class DocumentViewerActivity
        extends RestApiErrorViewActivity<
        DocumentViewerContract.View, State, DocumentViewerContract.Model, DocumentViewerContract.Presenter>
        implements DocumentViewerContract.View {

    private final static String TAG = DocumentViewerActivity.class.getSimpleName();

    private AppProgressBar mLoaderView;
    private PDFView mPDFView;
    private int mPagesOffsetInDp;

    @Override
    public void onCreatePresenter(PresenterReqParams requestedParams) {
        final Presenter presenter = new Presenter(requestedParams);
        // The presenter is passed as the model's listener, so load results go straight back to it.
        presenter.setModel(new Model(presenter, getServiceProvider()));
        setPresenter(presenter);
    }

    @Override
    public void findViews(@NonNull View rootView) {
        super.findViews(rootView);
        mLoaderView = (AppProgressBar) rootView.findViewById(R.id.document_viewer_loader);
        mPDFView = (PDFView) rootView.findViewById(R.id.document_viewer_content);
    }

    @Override
    public void postConfigureViews(@NonNull View rootView) {
        super.postConfigureViews(rootView);
        final int pagesOffsetInPx = getResources().getDimensionPixelSize(R.dimen.offset_default);
        // Converts the default offset from pixels to dp for spacing(). For example, 25 px at
        // density 2.0 gives 12.5, which is truncated to 12.
        mPagesOffsetInDp = (int) (pagesOffsetInPx / getResources().getDisplayMetrics().density);

        if (ColorUtils.hasPlotColors(this)) {
            mLoaderView.setProgressColor(ColorUtils.getPlotPrimaryColor(this));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final boolean handled;
        // The toolbar home button behaves like Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_document_viewer;
    }

    @Override
    public void onViewStateRenderRequested(ViewState viewState) {
        // The loading branch only shows the loader and leaves the PDF view as it is.
        if (viewState.isDocumentLoading) {
            mLoaderView.setVisibility(View.VISIBLE);
        } else if (viewState.documentData == null) {
            mLoaderView.setVisibility(View.GONE);
        } else {
            // currentPage is non-null here because the presenter sets it together with
            // documentData. It reopens the last registered page, which is 0 on a first load.
            mPDFView.fromBytes(viewState.documentData.getData())
                    .defaultPage(viewState.currentPage)
                    .onPageChange((page, pageCount) -> {
                        SpLog.d(TAG, "onPageChanged(): [%d/%d]", page, pageCount);
                        // Stores the page in the model so it is saved with state and used as
                        // defaultPage after recreation.
                        getPresenter().registerSelectedPage(page);
                    })
                    .onError(t -> {
                        SpLog.e(TAG, "onError(): [%s]", t.getMessage());
                        // A failed load must hide the loader too, or it would stay visible.
                        mLoaderView.setVisibility(View.GONE);
                    })
                    .onLoad(nbPages -> {
                        SpLog.d(TAG, "loadComplete(): nbPages[%d]", nbPages);
                        mLoaderView.setVisibility(View.GONE);
                    })
                    .scrollHandle(new DefaultScrollHandle(this))
                    .spacing(mPagesOffsetInDp)
                    .onPageError((page, t) -> SpLog.e(TAG, "onPageError(): page[%d], [%s]", page, t.getMessage()))
                    .pageFitPolicy(FitPolicy.WIDTH)
                    .load();
        }
    }
}
