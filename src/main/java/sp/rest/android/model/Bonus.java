/*
 * Reward settings holding a maximum iteration count and the experience and currency given per
 * iteration, each mapped to a JSON key through Gson. Created through Builder, and compared, hashed
 * and printed over all three fields.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import sp.rest.android.utils.ObjUtils;

public class Bonus implements Serializable {
    /**
     * All three are boxed Integers defaulting to null, so an absent key stays distinct from 0.
     */
    @SerializedName("maxIteration")
    private Integer maxIteration = null;

    @SerializedName("xpPerIteration")
    private Integer xpPerIteration = null;

    @SerializedName("currencyPerIteration")
    private Integer currencyPerIteration = null;

    public Integer getMaxIteration() {
        return maxIteration;
    }

    public Integer getXpPerIteration() {
        return xpPerIteration;
    }

    public Integer getCurrencyPerIteration() {
        return currencyPerIteration;
    }

    /**
     * Protected so a subclass can build from this Builder; values are copied as-is with no range
     * check, so negative or null values are kept.
     */
    protected Bonus(Builder builder) {
        this.maxIteration = builder.maxIteration;
        this.xpPerIteration = builder.xpPerIteration;
        this.currencyPerIteration = builder.currencyPerIteration;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match required, so a subclass instance never compares equal to a Bonus.
        if (o == null || getClass() != o.getClass()) return false;
        Bonus that = (Bonus) o;
        return ObjUtils.areEquals(this.maxIteration, that.maxIteration) &&
               ObjUtils.areEquals(this.xpPerIteration, that.xpPerIteration) &&
               ObjUtils.areEquals(this.currencyPerIteration, that.currencyPerIteration);
    }

    @Override
    public int hashCode() {
        // Example: with field hashes 1, 2 and 3 the result is ((17*31+1)*31+2)*31+3 = 507473.
        int hash = 17;
        hash = hash * 31 + ObjUtils.hash(this.maxIteration);
        hash = hash * 31 + ObjUtils.hash(this.xpPerIteration);
        hash = hash * 31 + ObjUtils.hash(this.currencyPerIteration);
        return hash;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class Bonus {\n");

        sb.append("  maxIteration: ").append(maxIteration).append("\n");
        sb.append("  xpPerIteration: ").append(xpPerIteration).append("\n");
        sb.append("  currencyPerIteration: ").append(currencyPerIteration).append("\n");
        sb.append("}\n");
        return sb.toString();
    }

    public static class Builder {
        private Integer maxIteration = null;
        private Integer xpPerIteration = null;
        private Integer currencyPerIteration = null;

        public Builder() {}

        /**
         * Copy constructor, for deriving a changed Bonus from an existing one.
         */
        public Builder(Bonus that) {
            this.maxIteration = that.maxIteration;
            this.xpPerIteration = that.xpPerIteration;
            this.currencyPerIteration = that.currencyPerIteration;
        }

        public Builder maxIteration(Integer maxIteration) {
            this.maxIteration = maxIteration;
            return this;
        }

        public Builder xpPerIteration(Integer xpPerIteration) {
            this.xpPerIteration = xpPerIteration;
            return this;
        }

        public Builder currencyPerIteration(Integer currencyPerIteration) {
            this.currencyPerIteration = currencyPerIteration;
            return this;
        }

        /**
         * No validation: unset fields stay null in the built Bonus.
         */
        public Bonus build() {
            return new Bonus(this);
        }

    }
}
