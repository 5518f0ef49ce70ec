/*
 * Summarizes a season as a level plus two nested objects: a SeasonSummaryRanking for division and
 * position, and a SeasonSummaryTasks for the task counts. Gson fills all three from the keys
 * level, ranking and tasks, building the nested objects from their own @SerializedName fields.
 * Equality and hashing reach into the nested objects through their own equals and hashCode, so two
 * summaries match only when every nested field matches as well.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * SeasonsSummary
 */public final class SeasonsSummary implements Serializable {
    @SerializedName("level")
    private Integer level = null;

    /**
     * Null when the JSON has no ranking key; callers must check before reading division or
     * position from it.
     */
    @SerializedName("ranking")
    private SeasonSummaryRanking ranking = null;

    @SerializedName("tasks")
    private SeasonSummaryTasks tasks = null;

    /**
     * Get level
     *
     * @return level
     **/
    public Integer getLevel() {
        return level;
    }

    /**
     * Get ranking
     *
     * @return ranking
     **/
    public SeasonSummaryRanking getRanking() {
        return ranking;
    }

    /**
     * Get tasks
     *
     * @return tasks
     **/
    public SeasonSummaryTasks getTasks() {
        return tasks;
    }

    private SeasonsSummary(Builder builder) {
        this.level = builder.level;
        this.ranking = builder.ranking;
        this.tasks = builder.tasks;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SeasonsSummary seasonsSummary = (SeasonsSummary) o;
        // ranking and tasks are compared with their own equals, which compare field by field, so
        // this is a deep comparison by value, not by reference.
        return (this.level == null ? seasonsSummary.level == null : this.level.equals(seasonsSummary.level)) &&
                (this.ranking == null ? seasonsSummary.ranking == null : this.ranking.equals(seasonsSummary.ranking)) &&
                (this.tasks == null ? seasonsSummary.tasks == null : this.tasks.equals(seasonsSummary.tasks));
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + (level == null ? 0 : level.hashCode());
        // Calls the nested hashCode, which stays consistent with the nested equals. With all three
        // fields null, the result runs 17, 527, 16337, 506447.
        result = 31 * result + (ranking == null ? 0 : ranking.hashCode());
        result = 31 * result + (tasks == null ? 0 : tasks.hashCode());
        return result;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class SeasonsSummary {\n");
        sb.append("  level: ").append(level).append("\n");
        // Appending a nested object calls its toString, so that object's multi-line block is
        // embedded here, and only its first line follows the two-space indent.
        sb.append("  ranking: ").append(ranking).append("\n");
        sb.append("  tasks: ").append(tasks).append("\n");
        sb.append("}\n");
        return sb.toString();
    }


    public static class Builder {
        private Integer level = null;
        private SeasonSummaryRanking ranking = null;
        private SeasonSummaryTasks tasks = null;

        /**
         * Copies references, so the new summary shares the same ranking and tasks objects with the
         * source.
         */
        public Builder(SeasonsSummary source) {
            this.level = source.level;
            this.ranking = source.ranking;
            this.tasks = source.tasks;
        }

        public Builder() {
        }

        public Builder level(Integer level) {
            this.level = level;
            return this;
        }

        public Builder ranking(SeasonSummaryRanking ranking) {
            this.ranking = ranking;
            return this;
        }

        public Builder tasks(SeasonSummaryTasks tasks) {
            this.tasks = tasks;
            return this;
        }

        public SeasonsSummary build() {
            return new SeasonsSummary(this);
        }
    }
}
