/*
 * Render request that the presenter sends to the activity, assembled through a Builder. From these
 * three fields the activity chooses between showing the loader, hiding it, or rendering the PDF.
 */
package sp.app.android.screen.document_viewer.model;

public class ViewState {

    public final boolean isDocumentLoading;

    public final DocumentData documentData;

    /**
     * Boxed so it stays null when there is no document. The presenter sets it only together with
     * documentData, and the activity unboxes it only when documentData is non-null.
     */
    public final Integer currentPage;

    private ViewState(Builder builder) {
        isDocumentLoading = builder.isDocumentLoading;
        documentData = builder.documentData;
        currentPage = builder.currentPage;
    }

    public static final class Builder {

        private boolean isDocumentLoading;
        private DocumentData documentData;
        private Integer currentPage;

        public Builder() {
        }

        public Builder isDocumentLoading(boolean isDocumentLoading) {
            this.isDocumentLoading = isDocumentLoading;
            return this;
        }

        public Builder documentData(DocumentData documentData) {
            this.documentData = documentData;
            return this;
        }

        public Builder currentPage(Integer currentPage) {
            this.currentPage = currentPage;
            return this;
        }

        public ViewState build() {
            return new ViewState(this);
        }
    }
}
