/*
 * Request body for a password change, with no setters, built through its Builder and serialized by
 * Gson under the oldPassword and newPassword keys. Equality compares both passwords, while
 * toString prints only fixed masks.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * Body of the password change call. toString masks both passwords.
 */
public class ChangePasswordRequest implements Serializable {

    @SerializedName("oldPassword")
    private String oldPassword;

    @SerializedName("newPassword")
    private String newPassword;

    /**
     * Copies the builder's values at build time, so later builder calls do not change a request
     * already built.
     */
    protected ChangePasswordRequest(Builder builder) {
        this.oldPassword = builder.oldPassword;
        this.newPassword = builder.newPassword;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ChangePasswordRequest that = (ChangePasswordRequest) o;
        // Objects.equals treats two nulls as equal, so two requests built without calling password
        // are equal.
        return Objects.equals(oldPassword, that.oldPassword) &&
                Objects.equals(newPassword, that.newPassword);
    }

    @Override
    public int hashCode() {
        return Objects.hash(oldPassword, newPassword);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ChangePasswordRequest {\n");
        // The real values are never appended, so printing this object does not reveal the
        // passwords.
        sb.append("  oldPassword: ***\n");
        sb.append("  newPassword: ***\n");
        sb.append("}\n");
        return sb.toString();
    }

    public static class Builder {
        private String oldPassword;
        private String newPassword;

        public Builder() {
        }

        /**
         * Sets both passwords together, the current one first.
         */
        public Builder password(String oldPassword, String newPassword) {
            this.oldPassword = oldPassword;
            this.newPassword = newPassword;
            return this;
        }

        /**
         * Each call returns a new request. Nothing is validated, so unset passwords stay null.
         */
        public ChangePasswordRequest build() {
            return new ChangePasswordRequest(this);
        }
    }
}
