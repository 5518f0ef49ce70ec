/*
 * Login request body built field by field through its Builder and serialized by Gson under email,
 * password, firebaseId and deviceName. All four fields take part in equals and hashCode, while
 * toString shows every field but the password.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * Body of the login call. toString masks the password.
 */
public class LoginRequest implements Serializable {

    @SerializedName("email")
    private String email;

    @SerializedName("password")
    private String password;

    @SerializedName("firebaseId")
    private String firebaseId;

    @SerializedName("deviceName")
    private String deviceName;

    /**
     * Takes a snapshot of the builder, so one builder can build several requests, with fields
     * changed between builds.
     */
    protected LoginRequest(Builder builder) {
        this.email = builder.email;
        this.password = builder.password;
        this.firebaseId = builder.firebaseId;
        this.deviceName = builder.deviceName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LoginRequest that = (LoginRequest) o;
        // Every field, the password included, must match, and under Objects.equals two nulls count
        // as equal.
        return Objects.equals(email, that.email) &&
                Objects.equals(password, that.password) &&
                Objects.equals(firebaseId, that.firebaseId) &&
                Objects.equals(deviceName, that.deviceName);
    }

    @Override
    public int hashCode() {
        // Objects.hash covers the same four fields equals compares, so equal requests hash alike;
        // a null field contributes 0.
        return Objects.hash(email, password, firebaseId, deviceName);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class LoginRequest {\n");
        // Multi-line dump with one field per line. A null email, firebaseId or deviceName prints
        // as null, and the password line is a constant mask.
        sb.append("  email: ").append(email).append("\n");
        sb.append("  password: ***\n");
        sb.append("  firebaseId: ").append(firebaseId).append("\n");
        sb.append("  deviceName: ").append(deviceName).append("\n");
        sb.append("}\n");
        return sb.toString();
    }

    public static class Builder {
        private String email;
        private String password;
        private String firebaseId;
        private String deviceName;

        public Builder() {
        }

        public Builder email(String email) {
            this.email = email;
            return this;
        }

        public Builder password(String password) {
            this.password = password;
            return this;
        }

        public Builder firebaseId(String firebaseId) {
            this.firebaseId = firebaseId;
            return this;
        }

        public Builder deviceName(String deviceName) {
            this.deviceName = deviceName;
            return this;
        }

        /**
         * No field is checked, so any field never set stays null in the request.
         */
        public LoginRequest build() {
            return new LoginRequest(this);
        }
    }
}
