/*
 * Request body with a single email field, which Gson writes under the key email. Instances come
 * from Builder.build(); the class is not final, and its protected constructor leaves room for
 * subclasses.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * ResetPasswordRequest
 */public class ResetPasswordRequest implements Serializable {
    @SerializedName("email")
    private String email = null;

    /**
     * Get email
     *
     * @return email
     **/
    public String getEmail() {
        return email;
    }

    protected ResetPasswordRequest(Builder builder) {
        this.email = builder.email;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ResetPasswordRequest resetPasswordRequest = (ResetPasswordRequest) o;
        // Null-safe comparison written inline: two requests that both have a null email are equal,
        // while a null and a non-null email are not.
        return (this.email == null ? resetPasswordRequest.email == null : this.email.equals(resetPasswordRequest.email));
    }

    @Override
    public int hashCode() {
        int result = 17;
        // A null email contributes 0, so such a request hashes to 31 * 17 + 0 = 527.
        result = 31 * result + (email == null ? 0 : email.hashCode());
        return result;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ResetPasswordRequest {\n");
        sb.append("  email: ").append(email).append("\n");
        sb.append("}\n");
        return sb.toString();
    }


    public static class Builder {
        private String email = null;

        public Builder() {
        }


        /**
         * Copies the email reference from an existing request, so the builder starts out equal to
         * it.
         */
        public Builder(ResetPasswordRequest source) {
            this.email = source.email;
        }

        public Builder email(String email) {
            this.email = email;
            return this;
        }


        public ResetPasswordRequest build() {
            return new ResetPasswordRequest(this);
        }
    }
}
