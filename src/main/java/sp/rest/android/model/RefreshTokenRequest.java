/*
 * Request body that carries a Firebase id and a device name, which Gson writes under the keys
 * firebaseId and deviceName. Unlike most models here, the class is not final and its constructor
 * is protected, so it can be subclassed. Its equals and hashCode use java.util.Objects, not
 * ObjUtils.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * RefreshTokenRequest
 */public class RefreshTokenRequest implements Serializable {
    @SerializedName("firebaseId")
    private String firebaseId = null;

    /**
     * Has no getter; within this class it is read only by equals, hashCode and toString, and by
     * Gson when it serializes the request.
     */
    @SerializedName("deviceName")
    private String deviceName;

    /**
     * Get firebaseId
     *
     * @return firebaseId
     **/
    public String getFirebaseId() {
        return firebaseId;
    }

    protected RefreshTokenRequest(Builder builder) {
        this.firebaseId = builder.firebaseId;
        this.deviceName = builder.deviceName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because of getClass(), an instance of a subclass never equals a plain
        // RefreshTokenRequest, even with the same field values.
        if (o == null || getClass() != o.getClass()) return false;
        RefreshTokenRequest that = (RefreshTokenRequest) o;
        return Objects.equals(firebaseId, that.firebaseId) &&
                Objects.equals(deviceName, that.deviceName);
    }

    @Override
    public int hashCode() {
        // Objects.hash works on a varargs array: with both fields null it yields 31 * (31 * 1 + 0)
        // + 0 = 961.
        return Objects.hash(firebaseId, deviceName);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class RefreshTokenRequest {\n");
        sb.append("  firebaseId: ").append(firebaseId).append("\n");
        sb.append("  deviceName: ").append(deviceName).append("\n");
        sb.append("}\n");
        return sb.toString();
    }


    public static class Builder {
        private String firebaseId = null;
        private String deviceName;

        public Builder() {
        }


        public Builder(RefreshTokenRequest source) {
            this.firebaseId = source.firebaseId;
            this.deviceName = source.deviceName;
        }

        public Builder firebaseId(String firebaseId) {
            this.firebaseId = firebaseId;
            return this;
        }

        public Builder deviceName(String deviceName) {
            this.deviceName = deviceName;
            return this;
        }


        public RefreshTokenRequest build() {
            return new RefreshTokenRequest(this);
        }
    }
}
