/*
 * Serializable screen argument carrying the Document that the presenter reads under its params
 * key.
 */
package sp.app.android.screen.document_viewer.model;

import java.io.Serializable;

public class ScreenParams implements Serializable {

    public final Document document;

    public ScreenParams(Document document) {
        this.document = document;
    }
}
