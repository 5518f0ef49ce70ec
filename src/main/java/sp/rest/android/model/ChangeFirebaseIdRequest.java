/*
 * Request body holding one firebaseId value under the JSON key firebaseId, built through
 * Builder.withFirebaseId and build. It has no getter, so outside code sees the value only through
 * serialization or toString; equals and hashCode use java.util.Objects for null-safe handling.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class ChangeFirebaseIdRequest implements Serializable {

    @SerializedName("firebaseId")
    private String firebaseId;

    /**
     * Private, so Builder.build is the only way to create one in code.
     */
    private ChangeFirebaseIdRequest(Builder builder) {
        firebaseId = builder.firebaseId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ChangeFirebaseIdRequest that = (ChangeFirebaseIdRequest) o;
        return Objects.equals(firebaseId, that.firebaseId);
    }

    @Override
    public int hashCode() {
        // Objects.hash over one field gives 31 plus the field's hash, or 31 when firebaseId is
        // null.
        return Objects.hash(firebaseId);
    }

    @Override
    public String toString() {
        return "ChangeFirebaseIdRequest{" +
                "firebaseId='" + firebaseId + '\'' +
                '}';
    }

    public static final class Builder {
        private String firebaseId;

        public Builder() {
        }

        public Builder withFirebaseId(String val) {
            firebaseId = val;
            return this;
        }

        /**
         * No check: building without calling withFirebaseId leaves firebaseId null.
         */
        public ChangeFirebaseIdRequest build() {
            return new ChangeFirebaseIdRequest(this);
        }
    }
}
