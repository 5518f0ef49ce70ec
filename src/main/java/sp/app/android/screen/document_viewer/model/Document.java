/*
 * Describes which document the viewer should show: one of four type codes plus, for external files
 * only, a source URL. Instances come only from the static factories. They are Serializable so they
 * can travel inside the screen parameters, and the model later switches on the type to pick the
 * request.
 */
package sp.app.android.screen.document_viewer.model;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class Document implements Serializable {

    /**
     * Type codes read by the model's request switch; any other value makes that switch throw.
     */
    public static final int TYPE_TERMS_OF_USE = 1;
    public static final int TYPE_EXTERNAL_FILE = 2;
    public static final int TYPE_USER_MANUAL = 3;
    public static final int TYPE_PRIVACY = 4;

    private int mType;
    private String mUrl;

    public static Document termsOfUse() {
        final Document result = new Document();
        result.mType = TYPE_TERMS_OF_USE;
        return result;
    }

    public static Document privacy() {
        final Document result = new Document();
        result.mType = TYPE_PRIVACY;
        return result;
    }

    /**
     * The only factory that sets mUrl; the other three leave it null.
     */
    public static Document externalFile(String source) {
        final Document result = new Document();
        result.mType = TYPE_EXTERNAL_FILE;
        result.mUrl = source;
        return result;
    }

    public static Document userManual() {
        final Document result = new Document();
        result.mType = TYPE_USER_MANUAL;
        return result;
    }

    public int getType() {
        return mType;
    }

    public String getUrl() {
        return mUrl;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }
}
