/*
 * Country entry with a name, a code and an iso value mapped from JSON and built through the nested
 * Builder. The code is stored without a sign: getCode adds a leading "+", while toString uses the
 * stored code as it is. Equality and hashing use the three mapped fields.
 */
package sp.rest.android.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import sp.rest.android.utils.ObjUtils;

public class Countries implements Serializable {

    @SerializedName("name")
    private String name;
    @SerializedName("code")
    private String code;
    @SerializedName("iso")
    private String iso;

    /**
     * Positional format used by toString, where the first argument is the name and the second is
     * the raw code, so name "Spain" with code "34" renders as "Spain (34)".
     */
    private final String countryFormat = "%1$s (%2$s)";
    private final String plusChar = "+";

    private Countries(Builder builder) {
        name = builder.name;
        code = builder.code;
        iso = builder.iso;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        // Prefixes the stored code on every call, so a stored "34" is returned as "+34".
        return plusChar + code;
    }

    public String getIso() {
        return iso;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Countries countries = (Countries) o;
        // Compares the stored codes, not the "+"-prefixed getter values, so the prefix plays no
        // part in equality.
        return ObjUtils.areEquals(name, countries.name)
                && ObjUtils.areEquals(code, countries.code)
                && ObjUtils.areEquals(iso, countries.iso);
    }

    @Override public int hashCode() {
        // Seeds with 17 and folds in the hashes of name, code and iso in that order with
        // multiplier 31, over the same fields equals compares.
        int result = 17;
        result = 31 * result + ObjUtils.hash(name);
        result = 31 * result + ObjUtils.hash(code);
        result = 31 * result + ObjUtils.hash(iso);
        return result;
    }

    @Override
    public String toString() {
        // TextUtils.isEmpty is true for null or zero length, so an entry without a name renders as
        // "", and one with a name but an empty code renders as just the name.
        String result = "";
        if (!TextUtils.isEmpty(name)) {
            if (!TextUtils.isEmpty(code)) {
                result = String.format(countryFormat, name, code);
            } else {
                result = name;
            }
        }
        return result;
    }

    public static class Builder {
        private String name;
        private String code;
        private String iso;

        /**
         * Pre-fills a builder from an existing entry so a modified copy can be built.
         */
        public Builder(Countries source) {
            name = source.name;
            code = source.code;
            iso = source.iso;
        }

        public Builder() {
        }

        public Builder name(String value){
            name = value;
            return this;
        }

        public Builder code(String value){
            code = value;
            return this;
        }

        public Builder iso(String value){
            iso = value;
            return this;
        }

        public Countries build() {
            return new Countries(this);
        }
    }
}
