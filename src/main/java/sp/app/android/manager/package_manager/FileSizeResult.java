/*
 * Holds a new-content flag and a file size, set through the nested builder; build() copies
 * whatever the builder holds at that moment.
 */
package sp.app.android.manager.package_manager;

class FileSizeResult {
    final boolean hasNewContent;
    /**
     * Boxed, so it stays null when the builder's fileSize is never set, unlike hasNewContent,
     * which defaults to false.
     */
    final Long fileSize;

    private FileSizeResult(FileSizeResult.Builder builder) {
        hasNewContent = builder.hasNewContent;
        fileSize = builder.fileSize;
    }

    static final class Builder {
        private boolean hasNewContent;
        private Long fileSize;

        Builder hasNewContent(boolean hasNewContent) {
            this.hasNewContent = hasNewContent;
            return this;
        }

        Builder fileSize(Long fileSize) {
            this.fileSize = fileSize;
            return this;
        }

        FileSizeResult build() {
            return new FileSizeResult(this);
        }
    }
}
