/*
 * Response that carries a single formatted address string mapped from the "formattedAddress" JSON
 * key. Code creates it through the nested Builder, and the protected constructor also lets
 * subclasses and same-package code build it. Equality, hashing and the text form depend only on
 * that string.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import sp.rest.android.utils.ObjUtils;

@SuppressWarnings("ConstantConditions")
public class GeocoderResponse implements Serializable {
    /**
     * formatted address
     */
    @SerializedName("formattedAddress")
    private String formattedAddress = null;

    /**
     * Copies the builder's address, replacing the field's initial null.
     */
    protected GeocoderResponse(Builder builder) {
        formattedAddress = builder.formattedAddress;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GeocoderResponse geocoderResponse = (GeocoderResponse) o;

        // Two responses are equal exactly when ObjUtils.areEquals accepts their addresses.
        return ObjUtils.areEquals(formattedAddress, geocoderResponse.formattedAddress);
    }

    @Override
    public int hashCode() {
        int result = 17;

        // With seed 17 and multiplier 31, the result is 527 plus the ObjUtils hash of the address.
        result = 31 * result + ObjUtils.hash(formattedAddress);

        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class GeocoderResponse {\n");

        // Prints the address on its own indented line between the header and the closing brace.
        sb.append("  formattedAddress: ").append(formattedAddress).append("\n");
        sb.append("}\n");
        return sb.toString();
    }

    public static class Builder {
        private String formattedAddress = null;

        public Builder() {
        }

        /**
         * Pre-fills a builder from an existing response so the address can be replaced on a copy.
         */
        public Builder(GeocoderResponse source) {
            formattedAddress = source.formattedAddress;
        }

        public Builder formattedAddress(String value) {
            formattedAddress = value;
            return this;
        }

        public GeocoderResponse build() {
            return new GeocoderResponse(this);
        }
    }
}
