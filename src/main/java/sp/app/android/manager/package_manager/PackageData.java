/*
 * Serializable value describing one package: its type, whether it has new content, and its size.
 * Instances come only from the builder, which takes the type in its constructor. Equality and
 * hashing use all three fields, so two instances with the same type, flag and size behave as the
 * same key in sets and maps.
 */
package sp.app.android.manager.package_manager;

import java.io.Serializable;

import sp.app.android.util.Preconditions;

/**
 * Package data object.
 */
public final class PackageData implements Serializable {
    /**
     * Package type.
     */
    public final PackageType packageType;
    /**
     * Does it have new content data.
     */
    public final boolean hasNewContent;
    /**
     * What is the size of this package.
     */
    public final long packageSize;

    private PackageData(Builder builder) {
        packageType = builder.packageType;
        hasNewContent = builder.hasNewContent;
        packageSize = builder.packageSize;
    }

    /**
     * instanceof rejects null, and because the class is final no subclass can make equality
     * asymmetric; the type is compared with ==, which is exact for enum constants.
     */
    @Override
    public boolean equals(Object o) {
        boolean retval;
        if (this == o) {
            retval = true;
        } else if (o instanceof PackageData) {
            PackageData that = (PackageData) o;
            retval = hasNewContent == that.hasNewContent
                    && packageSize == that.packageSize
                    && packageType == that.packageType;
        } else {
            retval = false;
        }
        return retval;
    }

    @Override
    public int hashCode() {
        int result = packageType.hashCode();
        // Each field is mixed in as 31 times the running result plus that field's hash.
        result = 31 * result + (hasNewContent ? 1 : 0);
        // Folds the 64-bit size into 32 bits by XORing its high and low halves; for a size of 1L
        // << 32 this gives 1.
        result = 31 * result + (int) (packageSize ^ (packageSize >>> 32));
        return result;
    }

    /**
     * Package data builder.
     */
    public final static class Builder {
        private PackageType packageType;
        private boolean hasNewContent;
        /**
         * Defaults to 0, and hasNewContent to false, when their setters are not called before
         * build().
         */
        private long packageSize;

        /**
         * Creates a builder for the given package type.
         *
         * @param packageType type of package.
         */
        public Builder(PackageType packageType) {
            this.packageType = Preconditions.getNonNull(packageType);
        }

        /**
         * Set argument value.
         */
        public Builder hasNewContent(boolean hasNewContent) {
            this.hasNewContent = hasNewContent;
            return this;
        }

        /**
         * Set argument value.
         */
        public Builder packageSize(long packageSize) {
            this.packageSize = packageSize;
            return this;
        }

        /**
         * Build instance.
         */
        public PackageData build() {
            return new PackageData(this);
        }
    }
}
