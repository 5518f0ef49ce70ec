/*
 * Pairs a verification type with a required flag, which Gson reads from and writes to JSON and
 * which the nested Builder can also construct. Neither field is a list, so the constructor and the
 * copy constructor simply assign them. equals, hashCode and toString all use both fields.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import sp.rest.android.utils.ObjUtils;

public class MissionDetailsVerificationMethods implements Serializable {
    /**
     * JSON values "text", "location" and "picture" map to TEXT, LOCATION and PICTURE respectively.
     */
    public enum TypeEnum {
        
        @SerializedName("text")
        TEXT,
        
        @SerializedName("location")
        LOCATION,
        
        @SerializedName("picture")
        PICTURE
    };

    @SerializedName("type")
    private TypeEnum type = null;

    @SerializedName("required")
    private Boolean required = null;

    protected MissionDetailsVerificationMethods(Builder builder) {
        type = builder.type;
        required = builder.required;
    }

    /**
    * Get type
    * @return type
    **/
    public TypeEnum getType() {
        return type;
    }

    /**
    * Indicate if the verification method is required
    * @return required
    **/
    public Boolean isRequired() {
        // Can be null when never set, and unboxing that null into a boolean throws
        // NullPointerException.
        return required;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MissionDetailsVerificationMethods missionDetailsVerificationMethods = (MissionDetailsVerificationMethods) o;
        return ObjUtils.areEquals(type, missionDetailsVerificationMethods.type) &&
                ObjUtils.areEquals(required, missionDetailsVerificationMethods.required);
    }

    @Override
    public int hashCode() {
        // The result works out to (527 + hash(type)) * 31 + hash(required).
        int result = 17;
        result = 31 * result + ObjUtils.hash(type);
        result = 31 * result + ObjUtils.hash(required);
        return result;
    }

    @Override
    public String  toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class MissionDetailsVerificationMethods {\n");
        
        sb.append("  type: ").append(type).append("\n");
        sb.append("  required: ").append(required).append("\n");
        sb.append("}\n");
        return sb.toString();
    }

    public static class Builder {
        private TypeEnum type = null;
        private Boolean required = null;

        public Builder(){}
        public Builder(MissionDetailsVerificationMethods source){
            this.type = source.type;
            this.required = source.required;
        }

        public Builder type(TypeEnum type){
            this.type = type;
            return this;
        }
        public Builder required(Boolean required){
            this.required = required;
            return this;
        }
        public MissionDetailsVerificationMethods build(){
            return new MissionDetailsVerificationMethods(this);
        }
    }
}
