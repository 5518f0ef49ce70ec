/*
 * Holds two task counts, available and approved, and SeasonsSummary stores it as its tasks field.
 * Gson reads them from the keys of the same names, and code builds instances only through the
 * nested Builder. Nothing here checks that either count is non-negative or that approved stays
 * within available, and either may be null.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * SeasonSummaryTasks
 */public final class SeasonSummaryTasks implements Serializable {
    @SerializedName("available")
    private Integer available = null;

    /**
     * Boxed like available, so a missing key is null, not 0.
     */
    @SerializedName("approved")
    private Integer approved = null;

    /**
     * Get available
     *
     * @return available
     **/
    public Integer getAvailable() {
        return available;
    }

    /**
     * Get approved
     *
     * @return approved
     **/
    public Integer getApproved() {
        return approved;
    }

    private SeasonSummaryTasks(Builder builder) {
        this.available = builder.available;
        this.approved = builder.approved;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SeasonSummaryTasks seasonSummaryTasks = (SeasonSummaryTasks) o;
        // Integer.equals compares values, not identity, so two separately boxed counts of 1000
        // still compare equal.
        return (this.available == null ? seasonSummaryTasks.available == null : this.available.equals(seasonSummaryTasks.available)) &&
                (this.approved == null ? seasonSummaryTasks.approved == null : this.approved.equals(seasonSummaryTasks.approved));
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + (available == null ? 0 : available.hashCode());
        // With available 3 and approved 1: 17 * 31 + 3 = 530, then 530 * 31 + 1 = 16431.
        result = 31 * result + (approved == null ? 0 : approved.hashCode());
        return result;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class SeasonSummaryTasks {\n");
        sb.append("  available: ").append(available).append("\n");
        sb.append("  approved: ").append(approved).append("\n");
        sb.append("}\n");
        return sb.toString();
    }


    public static class Builder {
        private Integer available = null;
        private Integer approved = null;

        /**
         * Seeds a builder with both counts from an existing object, e.g. to change approved and
         * build a new copy.
         */
        public Builder(SeasonSummaryTasks source) {
            this.available = source.available;
            this.approved = source.approved;
        }

        public Builder() {
        }

        public Builder available(Integer available) {
            this.available = available;
            return this;
        }

        public Builder approved(Integer approved) {
            this.approved = approved;
            return this;
        }

        public SeasonSummaryTasks build() {
            return new SeasonSummaryTasks(this);
        }
    }
}
