/*
 * Holds a pair of nullable counts read from JSON under the keys "available" and "gained", and is
 * reused as the value of several reward fields in QuizDetails and QuizResult. Gson maps the JSON
 * keys to the fields through the annotations, while code builds instances with the nested Builder,
 * whose build() passes itself to the constructor that copies each field. Nothing is checked on the
 * way, so either count may be null.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import sp.rest.android.utils.ObjUtils;

public final class Progress implements Serializable {

    @SerializedName("available")
    private Integer available;

    @SerializedName("gained")
    private Integer gained;


    public Integer getAvailable() {
        return available;
    }

    public Integer getGained() {
        return gained;
    }

    protected Progress(Builder builder) {
        available = builder.available;
        gained = builder.gained;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final Progress progress = (Progress) o;
        return ObjUtils.areEquals(available, progress.available) &&
                ObjUtils.areEquals(gained, progress.gained);
    }

    @Override
    public int hashCode() {
        // Seeded with 17 and multiplied by 31 per field, this works out to 16337 + 31 *
        // hash(available) + hash(gained), with int overflow wrapping silently; it uses the same
        // two fields as equals.
        int hash = 17;
        hash = 31 * hash + ObjUtils.hash(available);
        hash = 31 * hash + ObjUtils.hash(gained);
        return hash;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("class Progress {\n");

        sb.append("  available: ").append(available).append("\n");
        sb.append("  gained: ").append(gained).append("\n");
        sb.append("}\n");
        return sb.toString();
    }

    public static class Builder {
        private Integer available;
        private Integer gained;

        public Builder(Progress source) {
            available = source.available;
            gained = source.gained;
        }

        public Builder() {
        }

        public Builder available(Integer value) {
            available = value;
            return this;
        }

        public Builder gained(Integer value) {
            gained = value;
            return this;
        }

        public Progress build() {
            return new Progress(this);
        }
    }

}
