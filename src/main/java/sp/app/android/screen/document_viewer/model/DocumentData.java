/*
 * Serializable holder for a downloaded document's raw bytes, kept in saved state and handed to the
 * viewer.
 */
package sp.app.android.screen.document_viewer.model;

import java.io.Serializable;

public class DocumentData implements Serializable {

    private final byte[] mData;

    public byte[] getData() {
        return mData;
    }

    public DocumentData(byte[] data) {
        mData = data;
    }
}
