/*
 * Holds the name of the HTTP Link header as a shared constant.
 */
package sp.rest.android.consts;

public final class HeaderKey {

    public static final String LINK = "Link";
}
