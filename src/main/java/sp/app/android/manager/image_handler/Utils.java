/*
 * Cuts a server address at its last colon, dropping everything after it, such as a port.
 */
package sp.app.android.manager.image_handler;

final class Utils {

    static String getServerWithNoPort(String server) {
        return server.substring(0, server.lastIndexOf(':'));
    }
}
