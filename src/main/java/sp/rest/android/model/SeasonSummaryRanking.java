/*
 * Holds a division name and a position. SeasonsSummary stores it as its ranking field. Gson fills
 * it from the keys division and position, and code builds it only through the nested Builder,
 * because the constructor is private. Equality, hashing and toString each cover both fields, with
 * nulls handled inline rather than through a helper.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * SeasonSummaryRanking
 */public final class SeasonSummaryRanking implements Serializable {
    @SerializedName("division")
    private String division = null;

    /**
     * Boxed, so a position absent from the JSON stays null rather than becoming 0.
     */
    @SerializedName("position")
    private Integer position = null;

    /**
     * Get division
     *
     * @return division
     **/
    public String getDivision() {
        return division;
    }

    /**
     * Get position
     *
     * @return position
     **/
    public Integer getPosition() {
        return position;
    }

    private SeasonSummaryRanking(Builder builder) {
        this.division = builder.division;
        this.position = builder.position;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SeasonSummaryRanking seasonSummaryRanking = (SeasonSummaryRanking) o;
        // Each field is compared with a null-safe ternary, so two rankings that both lack a
        // division still count as equal when their positions match.
        return (this.division == null ? seasonSummaryRanking.division == null : this.division.equals(seasonSummaryRanking.division)) &&
                (this.position == null ? seasonSummaryRanking.position == null : this.position.equals(seasonSummaryRanking.position));
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + (division == null ? 0 : division.hashCode());
        // Integer.hashCode is the int value itself: with a null division and position 2, the
        // result is (31 * 17 + 0) * 31 + 2 = 16339.
        result = 31 * result + (position == null ? 0 : position.hashCode());
        return result;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class SeasonSummaryRanking {\n");
        sb.append("  division: ").append(division).append("\n");
        sb.append("  position: ").append(position).append("\n");
        sb.append("}\n");
        return sb.toString();
    }


    public static class Builder {
        private String division = null;
        private Integer position = null;

        /**
         * Copies both references from the source, so calling build() right away gives an object
         * equal to the source.
         */
        public Builder(SeasonSummaryRanking source) {
            this.division = source.division;
            this.position = source.position;
        }

        public Builder() {
        }

        public Builder division(String division) {
            this.division = division;
            return this;
        }

        public Builder position(Integer position) {
            this.position = position;
            return this;
        }

        public SeasonSummaryRanking build() {
            return new SeasonSummaryRanking(this);
        }
    }
}
