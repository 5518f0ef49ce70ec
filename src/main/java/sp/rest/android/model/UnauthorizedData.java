/*
 * Carries the body of an unauthorized response: a message and a Code, which Gson maps from the
 * JSON strings named in the enum's annotations. Outside code creates instances through Builder,
 * whose with-methods set the two values before build hands the builder to the private constructor.
 * Each Code also holds a fixed int from 1 to 4, returned by getValue and separate from its
 * ordinal.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Custom class for unauthorized response.
 */

public final class UnauthorizedData implements Serializable {

    public enum Code {
        @SerializedName("invalidCredentials")
        INVALID_CREDENTIALS(1),
        @SerializedName("staleToken")
        STALE_TOKEN(2),
        @SerializedName("temporaryBan")
        TEMPORARY_BAN(3),
        /**
         * The JSON name missingRoles differs from the constant name, so renaming the constant
         * keeps the wire format, while changing the annotation changes what is parsed.
         */
        @SerializedName("missingRoles")
        NOT_ENOUGH_PRIVILEGES(4);

        /**
         * Set per constant; for example STALE_TOKEN.getValue() returns 2, while its ordinal is 1.
         */
        private final int value;

        Code(int newValue) {
            value = newValue;
        }

        public int getValue() { return value; }
    }

    @SerializedName("message")
    private String message;

    @SerializedName("code")
    private Code code;

    private UnauthorizedData(Builder builder) {
        this.message = builder.message;
        this.code = builder.code;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UnauthorizedData that = (UnauthorizedData) o;

        // Enum constants are singletons, so comparing references is correct and also covers null
        // codes.
        if (code != that.code) return false;
        return message != null ? message.equals(that.message) : that.message == null;
    }

    @Override
    public int hashCode() {
        // An enum's hashCode is its identity hash, so this value can differ between runs but stays
        // consistent with equals.
        int result = code != null ? code.hashCode() : 0;
        result = 31 * result + (message != null ? message.hashCode() : 0);
        return result;
    }

    /**
     * Returns code of error.
     *
     * @return Code of error.
     */
    public Code getCode() {
        return code;
    }

    /**
     * Returns message of error.
     *
     * @return Message of error.
     */
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "UnauthorizedData{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }

    public static final class Builder {
        private String message;
        private Code code;

        public Builder withMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * A null code is accepted and leaves getCode returning null.
         */
        public Builder withCode(Code code) {
            this.code = code;
            return this;
        }

        public UnauthorizedData build() {
            return new UnauthorizedData(this);
        }
    }
}
