/*
 * Carries the full state of one quiz task as read from JSON: identity and title, a
 * TaskDescription, four Progress values for rewards and progress, validity and submission
 * TimePoints, KPI strings, a lifecycle Status and result entries. Gson fills the annotated fields
 * directly, mapping each JSON key, including the upper-case "KPIs" and the lower-camel status
 * strings, to a field; code builds or alters instances through Builder. The private constructor
 * copies every Builder field, and equals, hashCode and toString all go through the same fifteen
 * fields in one order, so a new field needs changes in each place and in both Builder
 * constructors.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import sp.rest.android.const_list.ConstList;
import sp.rest.android.utils.ObjUtils;

public final class QuizDetails implements Serializable {

    /**
     * Gson matches the JSON status string against the names in the annotations, not the constant
     * names: "inProgress" becomes IN_PROGRESS. The constant order has no effect on parsing, but
     * ordinal() and compareTo follow it, from PLANNED to REJECTED.
     */
    public enum Status {
        @SerializedName(value="planned")
        PLANNED,

        @SerializedName(value="inProgress")
        IN_PROGRESS,

        @SerializedName(value="submitted")
        SUBMITTED,

        @SerializedName(value="approved")
        APPROVED,

        @SerializedName(value="rejected")
        REJECTED
    }


    @SerializedName("id")
    private String id;

    @SerializedName("description")
    private TaskDescription description;

    @SerializedName("title")
    private String title;

    /**
     * The same Progress type holds xp, currency, stars and overall progress, each as an available
     * and gained pair; any of them may be null when the JSON lacks the key.
     */
    @SerializedName("xp")
    private Progress xp;

    @SerializedName("currency")
    private Progress currency;

    @SerializedName("stars")
    private Progress stars;

    @SerializedName("progress")
    private Progress progress;

    /**
     * Boxed so an absent key stays null; the getter returns that null, and unboxing it in a
     * condition throws NullPointerException.
     */
    @SerializedName("isNew")
    private Boolean isNew;

    /**
     * validFrom, validTo and submitted are TimePoint values kept as parsed; nothing here checks
     * that validFrom precedes validTo.
     */
    @SerializedName("validFrom")
    private TimePoint validFrom;

    @SerializedName("validTo")
    private TimePoint validTo;

    @SerializedName("submitted")
    private TimePoint submitted;

    /**
     * Read from the JSON key "KPIs"; toString prints it under the label "kpIs".
     */
    @SerializedName("KPIs")
    private ConstList<String> keyPerformanceIndicators;

    @SerializedName("status")
    private Status status;

    @SerializedName("firstAttempt")
    private Boolean firstAttempt;

    @SerializedName("results")
    private ConstList<TaskDetailsResult> results;


    public String getId() {
        return id;
    }

    public TaskDescription getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public Progress getXp() {
        return xp;
    }

    public Progress getCurrency() {
        return currency;
    }

    public Progress getStars() {
        return stars;
    }

    public Progress getProgress() {
        return progress;
    }

    public Boolean isNew() {
        return isNew;
    }

    public TimePoint getValidFrom() {
        return validFrom;
    }

    public TimePoint getValidTo() {
        return validTo;
    }

    public TimePoint getSubmitted() {
        return submitted;
    }

    public ConstList<String> getKeyPerformanceIndicators() {
        return keyPerformanceIndicators;
    }

    public Status getStatus() {
        return status;
    }

    public Boolean isFirstAttempt() {
        return firstAttempt;
    }

    public ConstList<TaskDetailsResult> getResults() {
        return results;
    }

    /**
     * Private: instances come from Builder.build() or from reflection-based parsing such as Gson,
     * never from a public constructor.
     */
    private QuizDetails(Builder builder) {
        id = builder.id;
        description = builder.description;
        title = builder.title;
        xp = builder.xp;
        currency = builder.currency;
        stars = builder.stars;
        progress = builder.progress;
        isNew = builder.isNew;
        validFrom = builder.validFrom;
        validTo = builder.validTo;
        submitted = builder.submitted;
        keyPerformanceIndicators = builder.keyPerformanceIndicators;
        status = builder.status;
        firstAttempt = builder.firstAttempt;
        results = builder.results;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass equality also rejects null and, because the class is final, matches exactly the
        // objects instanceof would accept. Fields are then compared in declaration order and the
        // && chain stops at the first mismatch.
        if (o == null || getClass() != o.getClass()) return false;
        final QuizDetails quizDetails = (QuizDetails) o;
        return ObjUtils.areEquals(id, quizDetails.id) &&
                ObjUtils.areEquals(description, quizDetails.description) &&
                ObjUtils.areEquals(title, quizDetails.title) &&
                ObjUtils.areEquals(xp, quizDetails.xp) &&
                ObjUtils.areEquals(currency, quizDetails.currency) &&
                ObjUtils.areEquals(stars, quizDetails.stars) &&
                ObjUtils.areEquals(progress, quizDetails.progress) &&
                ObjUtils.areEquals(isNew, quizDetails.isNew) &&
                ObjUtils.areEquals(validFrom, quizDetails.validFrom) &&
                ObjUtils.areEquals(validTo, quizDetails.validTo) &&
                ObjUtils.areEquals(submitted, quizDetails.submitted) &&
                ObjUtils.areEquals(keyPerformanceIndicators, quizDetails.keyPerformanceIndicators) &&
                ObjUtils.areEquals(status, quizDetails.status) &&
                ObjUtils.areEquals(firstAttempt, quizDetails.firstAttempt) &&
                ObjUtils.areEquals(results, quizDetails.results);
    }

    @Override
    public int hashCode() {
        // Same scheme as Progress: start at 17 and fold each of the fifteen fields with 31 * hash
        // + field hash, in the order used by equals; int overflow wraps, which is harmless for
        // hashing.
        int hash = 17;
        hash = 31 * hash + ObjUtils.hash(id);
        hash = 31 * hash + ObjUtils.hash(description);
        hash = 31 * hash + ObjUtils.hash(title);
        hash = 31 * hash + ObjUtils.hash(xp);
        hash = 31 * hash + ObjUtils.hash(currency);
        hash = 31 * hash + ObjUtils.hash(stars);
        hash = 31 * hash + ObjUtils.hash(progress);
        hash = 31 * hash + ObjUtils.hash(isNew);
        hash = 31 * hash + ObjUtils.hash(validFrom);
        hash = 31 * hash + ObjUtils.hash(validTo);
        hash = 31 * hash + ObjUtils.hash(submitted);
        hash = 31 * hash + ObjUtils.hash(keyPerformanceIndicators);
        hash = 31 * hash + ObjUtils.hash(status);
        hash = 31 * hash + ObjUtils.hash(firstAttempt);
        hash = 31 * hash + ObjUtils.hash(results);
        return hash;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        // Each field is printed on its own line with a two-space indent; null fields print as the
        // word null and nested objects use their own toString, so Progress values appear as
        // multi-line blocks.
        sb.append("class QuizDetails {\n");

        sb.append("  id: ").append(id).append("\n");
        sb.append("  description: ").append(description).append("\n");
        sb.append("  title: ").append(title).append("\n");
        sb.append("  xp: ").append(xp).append("\n");
        sb.append("  currency: ").append(currency).append("\n");
        sb.append("  stars: ").append(stars).append("\n");
        sb.append("  progress: ").append(progress).append("\n");
        sb.append("  isNew: ").append(isNew).append("\n");
        sb.append("  validFrom: ").append(validFrom).append("\n");
        sb.append("  validTo: ").append(validTo).append("\n");
        sb.append("  submitted: ").append(submitted).append("\n");
        sb.append("  kpIs: ").append(keyPerformanceIndicators).append("\n");
        sb.append("  status: ").append(status).append("\n");
        sb.append("  firstAttempt: ").append(firstAttempt).append("\n");
        sb.append("  results: ").append(results).append("\n");
        sb.append("}\n");
        return sb.toString();
    }

    /**
     * Mirrors every field of QuizDetails. It has no setter for isNew, so that value is set only
     * when copying from a source instance and is otherwise null.
     */
    public static class Builder {
        private String id;
        private TaskDescription description;
        private String title;
        private Progress xp;
        private Progress currency;
        private Progress stars;
        private Progress progress;
        private Boolean isNew;
        private TimePoint validFrom;
        private TimePoint validTo;
        private TimePoint submitted;
        private ConstList<String> keyPerformanceIndicators;
        private Status status;
        private Boolean firstAttempt;
        private ConstList<TaskDetailsResult> results;

        /**
         * Copies references, so TaskDescription, Progress, TimePoint and list objects are shared
         * between the source and anything built from this builder.
         */
        public Builder(QuizDetails source) {
            id = source.id;
            description = source.description;
            title = source.title;
            xp = source.xp;
            currency = source.currency;
            stars = source.stars;
            progress = source.progress;
            isNew = source.isNew;
            validFrom = source.validFrom;
            validTo = source.validTo;
            submitted = source.submitted;
            keyPerformanceIndicators = source.keyPerformanceIndicators;
            status = source.status;
            firstAttempt = source.firstAttempt;
            results = source.results;
        }

        public Builder() {
        }

        public Builder id(String value) {
            id = value;
            return this;
        }

        public Builder description(TaskDescription value) {
            description = value;
            return this;
        }

        public Builder title(String value) {
            title = value;
            return this;
        }

        public Builder xp(Progress value) {
            xp = value;
            return this;
        }

        public Builder currency(Progress value) {
            currency = value;
            return this;
        }

        public Builder stars(Progress value) {
            stars = value;
            return this;
        }

        public Builder progress(Progress value) {
            progress = value;
            return this;
        }

        public Builder validFrom(TimePoint value) {
            validFrom = value;
            return this;
        }

        public Builder validTo(TimePoint value) {
            validTo = value;
            return this;
        }

        public Builder submitted(TimePoint value) {
            submitted = value;
            return this;
        }

        public Builder keyPerformanceIndicators(ConstList<String> value) {
            keyPerformanceIndicators = value;
            return this;
        }

        public Builder status(Status value) {
            status = value;
            return this;
        }

        public Builder firstAttempt(Boolean value) {
            firstAttempt = value;
            return this;
        }

        public Builder results(ConstList<TaskDetailsResult> results) {
            this.results = results;
            return this;
        }

        /**
         * Builds with whatever is set, including nulls; calling it twice yields two distinct but
         * equal instances.
         */
        public QuizDetails build() {
            return new QuizDetails(this);
        }
    }

}
