/*
 * Wraps a single TimePoint value, which Gson reads from the JSON key secondsToSeasonEnd. Code
 * builds instances through the Builder, and Gson can create them through the private no-argument
 * constructor.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import sp.rest.android.utils.ObjUtils;

/**
 * SecondsToSeasonEnd
 */public final class SecondsToSeasonEnd implements Serializable {
    @SerializedName("secondsToSeasonEnd")
    private TimePoint secondsToSeasonEnd = null;


    /**
     * Get secondsToSeasonEnd
     *
     * @return secondsToSeasonEnd
     **/
    public TimePoint getSecondsToSeasonEnd() {
        return secondsToSeasonEnd;
    }

    /**
     * Gives Gson a no-argument constructor it can call reflectively, so the field starts as null
     * and is then set from the JSON.
     */
    private SecondsToSeasonEnd(){}

    private SecondsToSeasonEnd(Builder builder) {
        this.secondsToSeasonEnd = builder.secondsToSeasonEnd;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SecondsToSeasonEnd progress = (SecondsToSeasonEnd) o;
        // Only one field exists, so equality rests entirely on ObjUtils.areEquals over the two
        // TimePoint values.
        return ObjUtils.areEquals(this.secondsToSeasonEnd, progress.secondsToSeasonEnd);
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Folds the single field into the usual 17/31 scheme, i.e. 527 plus whatever ObjUtils.hash
        // returns for the TimePoint.
        result = 31 * result + ObjUtils.hash(secondsToSeasonEnd);
        return result;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class SecondsToSeasonEnd {\n");
        sb.append("  secondsToSeasonEnd: ").append(secondsToSeasonEnd).append("\n");
        sb.append("}\n");
        return sb.toString();
    }


    public static class Builder {
        private TimePoint secondsToSeasonEnd = null;

        /**
         * Copies the TimePoint reference, so the builder and the source share the same TimePoint
         * object.
         */
        public Builder(SecondsToSeasonEnd source) {
            this.secondsToSeasonEnd = source.secondsToSeasonEnd;
        }

        public Builder() {
        }

        public Builder secondsToSeasonEnd(TimePoint secondsToSeasonEnd) {
            this.secondsToSeasonEnd = secondsToSeasonEnd;
            return this;
        }

        public SecondsToSeasonEnd build() {
            return new SecondsToSeasonEnd(this);
        }
    }
}
