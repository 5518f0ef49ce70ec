/*
 * Supplies a RequestManager through which callers start image loads.
 */
package sp.app.android.manager.image_handler;

import com.bumptech.glide.RequestManager;

public interface ImageHandler {

    RequestManager get();
}
