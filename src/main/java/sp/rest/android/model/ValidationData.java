/*
 * Carries a validation error: a message and a Code, which Gson maps from the string names in the
 * enum's annotations. Outside code creates instances through Builder, whose message and code
 * setters return the builder for chaining. build then hands the builder to the private
 * constructor, which copies both values.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Contains message and code of a validation error.
 */

public final class ValidationData implements Serializable {

    /**
     * The annotation strings, not the constant names, appear in JSON; for example wrongEmailFormat
     * is read as WRONG_EMAIL_FORMAT.
     */
    public enum Code {
        @SerializedName("passwordInvalid")
        PASSWORD_INVALID,
        @SerializedName("passwordTooSimple")
        PASSWORD_TOO_SIMPLE,

        @SerializedName("wrongDateFormat")
        WRONG_DATE_FORMAT,

        @SerializedName("wrongPhoneNumberFormat")
        WRONG_PHONE_NUMBER_FORMAT,

        @SerializedName("itemValueChanged")
        ITEM_VALUE_CHANGED,

        @SerializedName("notEnoughCurrency")
        NOT_ENOUGH_CURRENCY,

        @SerializedName("itemNotAvailable")
        ITEM_NOT_AVAILABLE,

        @SerializedName("wrongEmailFormat")
        WRONG_EMAIL_FORMAT

    }
    @SerializedName("message")
    private String message;

    @SerializedName("code")
    private Code code;

    /**
     * Returns message of validation result.
     *
     * @return Message of validation result.
     */
    public String getMessage() {
        return message;
    }

    /**
     * Returns code of validation result.
     *
     * @return Code of validation result.
     */
    public Code getCode() {
        return code;
    }

    /**
     * Either value stays null if its setter was never called on the builder.
     */
    private ValidationData(Builder builder) {
        this.message = builder.message;
        this.code = builder.code;
    }

    public static final class Builder {
        private String message;
        private Code code;

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder code(Code code) {
            this.code = code;
            return this;
        }

        public ValidationData build() {
            return new ValidationData(this);
        }
    }
}
