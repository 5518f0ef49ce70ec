/*
 * Wraps one nullable flag read from the JSON key clearing, built only through its Builder and
 * compared by that flag alone.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class IsSeasonClearing implements Serializable {
    @SerializedName("clearing")
    private Boolean clearing;

    private IsSeasonClearing(Builder builder) {
        clearing = builder.clearing;
    }

    public Boolean getClearing() {
        return clearing;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        IsSeasonClearing that = (IsSeasonClearing) o;
        // Objects.equals treats two nulls as equal.
        return Objects.equals(clearing, that.clearing);
    }

    @Override
    public int hashCode() {
        // Objects.hash wraps the value in an array, which gives 31 plus the value's hash: 31 for
        // null, 1262 for true and 1268 for false.
        return Objects.hash(clearing);
    }

    @Override
    public String toString() {
        return "IsSeasonClearing{" +
                "clearing=" + clearing +
                '}';
    }

    public static final class Builder {
        private Boolean clearing;

        public Builder() {
        }

        public Builder(IsSeasonClearing seasonClearing) {
            clearing = seasonClearing.clearing;
        }

        public Builder clearing(Boolean val) {
            clearing = val;
            return this;
        }

        public IsSeasonClearing build() {
            return new IsSeasonClearing(this);
        }
    }
}
