/*
 * Builds the download URL for a package type by appending a fixed zip path to the server address
 * read from the app's string resources.
 */
package sp.app.android.manager.package_manager;

import okhttp3.HttpUrl;

import sp.app.android.R;
import sp.app.android.util.Preconditions;
import sp.app.android.util.SharedAppContext;

final class PackageApi {
    String getPackageAddress(PackageType packageType) {
        String retval;

        // Only MAP and PLOT have a file path; any other type throws IllegalArgumentException.
        switch (packageType) {
            case MAP:
                retval = getApi("files/map.zip");
                break;
            case PLOT:
                retval = getApi("files/plot.zip");
                break;
            default:
                throw new IllegalArgumentException("not supported");

        }

        return retval;
    }

    private String getApi(String forResource) {
        // The base address is read on each call; HttpUrl.parse returns null for text that is not a
        // valid http or https URL.
        HttpUrl url = Preconditions.getNonNull(HttpUrl.parse(SharedAppContext.get().getString(R.string.server_address)));
        HttpUrl.Builder builder = url.newBuilder();

        // addPathSegments splits on slashes, so with a base path /api/ the map package resolves to
        // /api/files/map.zip.
        return builder.addPathSegments(forResource).build().toString();
    }
}
