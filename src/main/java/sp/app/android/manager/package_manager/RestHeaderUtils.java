package sp.app.android.manager.package_manager;

/**
 * Reads the package download headers.
 */
public final class RestHeaderUtils {

    private static final String FILENAME_PARAM = "filename=";

    private RestHeaderUtils() {
    }

    /**
     * Returns the Content-Length value in bytes, or 0 (size unknown) when the header is absent or
     * not a number.
     */
    public static long getFileSizeFromContentLength(String contentLength) {
        long size = 0;
        if (contentLength != null) {
            try {
                size = Long.parseLong(contentLength.trim());
            } catch (NumberFormatException e) {
                size = 0;
            }
        }
        return size;
    }

    /**
     * Returns the filename parameter of a Content-Disposition value, without quotes: "plot.zip"
     * for {@code attachment; filename="plot.zip"}. Returns null when the header or the parameter
     * is absent or empty.
     */
    public static String getFileNameFromContentDisposition(String contentDisposition) {
        String fileName = null;
        if (contentDisposition != null) {
            for (String param : contentDisposition.split(";")) {
                String trimmed = param.trim();
                if (trimmed.regionMatches(true, 0, FILENAME_PARAM, 0, FILENAME_PARAM.length())) {
                    String value = trimmed.substring(FILENAME_PARAM.length()).trim();
                    if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                        value = value.substring(1, value.length() - 1);
                    }
                    if (!value.isEmpty()) {
                        fileName = value;
                    }
                    break;
                }
            }
        }
        return fileName;
    }
}
