/*
 * Describes why a REST call failed: a main Code, a sub-code used with NO_INTERNET, and optional
 * parsed validation or authorization bodies. Instances are made only through the nested Builder,
 * which hands its four fields to the private constructor. An existing instance can be turned back
 * into a Builder to derive a changed copy, and the class itself has getters but no setters.
 */
package sp.rest.android.restcall;

import java.io.Serializable;

import sp.rest.android.model.UnauthorizedData;
import sp.rest.android.model.ValidationData;

@SuppressWarnings({ "PMD.FinalFieldCouldBeStatic", "PMD.ShortVariable" })
public final class ErrorData implements Serializable {

    // One enum serves as both the main reason and the sub-reason for NO_INTERNET, where
    // FAILED_TO_GET or FAILED_TO_SET tells which kind of request failed.
    public enum Code {
        GENERAL,
        AUTHORIZATION,
        VALIDATION,
        NO_INTERNET,
        FAILED_TO_CONNECT,
        FAILED_TO_GET,
        FAILED_TO_SET
    }

    private Code mCode;
    // Set together with NO_INTERNET by reasonNoInternet; otherwise it keeps whatever the Builder
    // held, which is GENERAL by default.
    private Code mNoInternetSubCode;
    private ValidationData mValidationData;
    private UnauthorizedData mUnauthorizedData;

    private ErrorData(Builder builder) {
        super();
        this.mCode = builder.mCode;
        this.mNoInternetSubCode = builder.mNoInternetSubCode;
        this.mValidationData = builder.mValidationData;
        this.mUnauthorizedData = builder.mUnauthorizedData;
    }

    public Code getCode() {
        return mCode;
    }

    public Code getNoInternetSubCode() {
        return mNoInternetSubCode;
    }

    public ValidationData getValidationData() {
        return mValidationData;
    }

    public UnauthorizedData getUnauthorizedData() {
        return mUnauthorizedData;
    }

    @Override
    @SuppressWarnings("PMD.CyclomaticComplexity")
    public String toString() {
        return "ErrorData{" +
                "mCode=" + mCode +
                ", mNoInternetSubCode=" + mNoInternetSubCode +
                ", mValidationData=" + mValidationData +
                ", mUnauthorizedData=" + mUnauthorizedData +
                '}';
    }

    public static final class Builder {

        private Code mCode;
        private Code mNoInternetSubCode;
        private ValidationData mValidationData;
        private UnauthorizedData mUnauthorizedData;

        /**
         * Both codes start as GENERAL and both bodies as null, so build() with no other calls
         * yields a plain general error.
         */
        public Builder() {
            super();
            this.mCode = Code.GENERAL;
            this.mNoInternetSubCode = Code.GENERAL;
        }

        public Builder(ErrorData source) {
            super();
            this.mCode = source.mCode;
            this.mNoInternetSubCode = source.mNoInternetSubCode;
            this.mValidationData = source.mValidationData;
            this.mUnauthorizedData = source.mUnauthorizedData;
        }

        public Builder reason(Code code) {
            this.mCode = code;
            return this;
        }

        /**
         * Sets two fields at once: reasonNoInternet(FAILED_TO_SET) gives code NO_INTERNET with
         * sub-code FAILED_TO_SET. A later reason() call replaces the code but leaves the sub-code.
         */
        public Builder reasonNoInternet(Code subCode) {
            this.mCode = Code.NO_INTERNET;
            this.mNoInternetSubCode = subCode;
            return this;
        }

        public Builder validationData(ValidationData data) {
            this.mValidationData = data;
            return this;
        }

        public Builder unauthorizedData(UnauthorizedData data) {
            this.mUnauthorizedData = data;
            return this;
        }

        public ErrorData build() {
            return new ErrorData(this);
        }
    }
}
