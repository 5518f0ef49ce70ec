/*
 * Value object for a typed item with an id, a type of text, location or picture, and a string
 * value, each mapped to JSON through Gson names. Instances are assembled with Builder, and the
 * constructor copies the builder's three fields. equals, hashCode and toString cover all three
 * fields.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import sp.rest.android.utils.ObjUtils;

public class Artifact implements Serializable {
    @SerializedName("id")
    private String id = null;

    @SerializedName("type")
    private TypeEnum type = null;

    @SerializedName("value")
    private String value = null;

    public String getId() {
        return id;
    }

    public TypeEnum getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    /**
     * Protected rather than private, so a subclass can pass its own builder up; Builder.build
     * itself always returns a plain Artifact.
     */
    protected Artifact(Builder builder) {
        this.id = builder.id;
        this.type = builder.type;
        this.value = builder.value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means an Artifact and a subclass instance are never equal, even
        // when all fields match.
        if (o == null || getClass() != o.getClass()) return false;
        Artifact that = (Artifact) o;
        return ObjUtils.areEquals(this.id, that.id) &&
               ObjUtils.areEquals(this.type, that.type) &&
               ObjUtils.areEquals(this.value, that.value);
    }

    @Override
    public int hashCode() {
        int hash = 17;
        hash = hash * 31 + ObjUtils.hash(this.id);
        // Field order matters: id, type, value are folded in that sequence, so reordering these
        // lines changes every hash.
        hash = hash * 31 + ObjUtils.hash(this.type);
        hash = hash * 31 + ObjUtils.hash(this.value);
        return hash;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class Artifact {\n");

        sb.append("  id: ").append(id).append("\n");
        sb.append("  type: ").append(type).append("\n");
        sb.append("  value: ").append(value).append("\n");
        sb.append("}\n");
        return sb.toString();
    }

    /**
     * Serialized as the lower-case names text, location and picture; Gson reads any other string
     * as null.
     */
    public enum TypeEnum {
        @SerializedName("text")
        TEXT,

        @SerializedName("location")
        LOCATION,

        @SerializedName("picture")
        PICTURE
    }

    public static class Builder {
        private String id = null;
        private TypeEnum type = null;
        private String value = null;

        public Builder() {}

        /**
         * Copies an existing artifact so single fields can be changed before building a new one.
         */
        public Builder(Artifact that) {
            this.id = that.id;
            this.type = that.type;
            this.value = that.value;
        }

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder type(TypeEnum type) {
            this.type = type;
            return this;
        }

        public Builder value(String value) {
            this.value = value;
            return this;
        }

        /**
         * No validation: fields never set stay null in the built artifact.
         */
        public Artifact build() {
            return new Artifact(this);
        }

    }
}
