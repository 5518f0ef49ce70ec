/*
 * Saved model state holding the downloaded bytes and the selected page. It is built through a
 * Builder and copied into final fields, so a snapshot's fields cannot be reassigned.
 */
package sp.app.android.screen.document_viewer.model;

import sp.app.android.mvp.BaseStateImpl;

public class State extends BaseStateImpl {

    public final DocumentData documentData;
    public final int selectedPage;

    private State(Builder builder) {
        documentData = builder.documentData;
        selectedPage = builder.selectedPage;
    }

    public static final class Builder {

        private DocumentData documentData;
        /**
         * Stays 0 when selectedPage() is never called, which matches the model's initial page.
         */
        private int selectedPage;

        public Builder() {
        }

        public Builder documentData(DocumentData documentData) {
            this.documentData = documentData;
            return this;
        }

        public Builder selectedPage(int selectedPage) {
            this.selectedPage = selectedPage;
            return this;
        }

        public State build() {
            return new State(this);
        }
    }
}
