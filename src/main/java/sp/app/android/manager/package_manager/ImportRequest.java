/*
 * Holds a package type, tag and file name, filled in through the nested builder. Each value passes
 * through Preconditions.getNonNull only when build() runs, so the setters may be called in any
 * order beforehand.
 */
package sp.app.android.manager.package_manager;

import sp.app.android.util.Preconditions;

class ImportRequest {
    private PackageType mPackageType;
    private String mTag;
    private String mFileName;

    PackageType getPackageType() {
        return mPackageType;
    }

    String getTag() {
        return mTag;
    }

    String getFileName() {
        return mFileName;
    }

    /**
     * Copies the builder's references once, so later setter calls on the same builder do not
     * change a request already built.
     */
    private ImportRequest(Builder builder) {
        mPackageType = Preconditions.getNonNull(builder.mPackageType);
        mTag = Preconditions.getNonNull(builder.mTag);
        mFileName = Preconditions.getNonNull(builder.mFileName);
    }

    /**
     * Mutable and unchecked; it may be reused, and each build() produces a separate request from
     * its current values.
     */
    final static class Builder {
        private PackageType mPackageType;
        private String mTag;
        private String mFileName;

        Builder packageType(PackageType packageType) {
            mPackageType = packageType;
            return this;
        }

        Builder tag(String tag) {
            mTag = tag;
            return this;
        }

        Builder fileName(String fileName) {
            mFileName = fileName;
            return this;
        }

        ImportRequest build() {
            return new ImportRequest(this);
        }
    }
}
