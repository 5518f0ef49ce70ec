/*
 * Carries the result of a login as mapped from JSON by Gson: an id, a token, a ConstList of
 * UserRole values and a client id. Instances come only from the Builder, and the client id getter
 * also rewrites the value it returns. Equality and hashing go through ObjUtils over all four
 * fields in declaration order.
 */
package sp.rest.android.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import sp.rest.android.const_list.ConstList;
import sp.rest.android.utils.ObjUtils;

public final class LoginResponse implements Serializable {
    @SerializedName("myId")
    private String myId = null;

    @SerializedName("token")
    private String token = null;

    @SerializedName("roles")
    private ConstList<UserRole> roles = null;

    @SerializedName("clientId")
    private String clientId = null;


    public String getMyId() {
        return myId;
    }

    public String getToken() {
        return token;
    }

    public ConstList<UserRole> getRoles() {
        return roles;
    }

    public String getClientId() {
        // TextUtils.isEmpty is true for null and for the empty string, so the replace runs only on
        // a non-empty value. Each hyphen becomes an underscore, so "ab-cd-1" gives "ab_cd_1". The
        // result is written back to the field, so equals, hashCode, toString and the copy Builder
        // see the underscore form only after this getter has run once.
        if (!TextUtils.isEmpty(clientId)) {
            clientId = clientId.replace("-", "_");
        }
        return clientId;
    }

    private LoginResponse(Builder builder) {
        myId = builder.myId;
        token = builder.token;
        roles = builder.roles;
        clientId = builder.clientId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LoginResponse loginResponse = (LoginResponse) o;

        return ObjUtils.areEquals(myId, loginResponse.myId) &&
                ObjUtils.areEquals(token, loginResponse.token) &&
                ObjUtils.areEquals(roles, loginResponse.roles) &&
                ObjUtils.areEquals(clientId, loginResponse.clientId);
    }


    @Override
    public int hashCode() {
        // Uses seed 17 and multiplier 31 over the same four fields that equals compares, each
        // hashed by ObjUtils.hash.
        int result = 17;
        result = 31 * result + ObjUtils.hash(myId);
        result = 31 * result + ObjUtils.hash(token);
        result = 31 * result + ObjUtils.hash(roles);
        result = 31 * result + ObjUtils.hash(clientId);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class LoginResponse {\n");
        sb.append("  myId: ").append(myId).append("\n");
        sb.append("  token: ").append(token).append("\n");
        sb.append("  roles: ").append(roles).append("\n");
        sb.append("  clientId: ").append(clientId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }

    public static class Builder {
        private String myId;
        private String token;
        private ConstList<UserRole> roles;
        private String clientId;

        /**
         * Copies all four fields, with clientId in whatever form it holds at that moment.
         */
        public Builder(LoginResponse instance) {
            myId = instance.myId;
            token = instance.token;
            roles = instance.roles;
            clientId = instance.clientId;
        }

        public Builder() {
        }

        public Builder myId(String val) {
            myId = val;
            return this;
        }

        public Builder token(String val) {
            token = val;
            return this;
        }

        public Builder roles(ConstList<UserRole> val) {
            roles = val;
            return this;
        }

        public Builder clientId(String val) {
            clientId = val;
            return this;
        }

        public LoginResponse build() {
            return new LoginResponse(this);
        }
    }

}
