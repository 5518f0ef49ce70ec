/*
 * Holds one mission's details as a value object whose fields Gson maps to and from JSON through
 * the SerializedName keys, and which Java serialization can write out along with the objects it
 * references. Instances come from Gson or from the nested Builder, whose build() hands itself to
 * the protected constructor. That constructor copies each list, so later builder edits never reach
 * a built object. After construction the class offers only getters, and the list getters hand out
 * read-only views. equals, hashCode and toString all cover the same seventeen fields, so equality
 * and hashing both depend on every one of them.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sp.rest.android.utils.ObjUtils;

public class MissionDetails implements Serializable {
    @SerializedName("id")
    private String id = null;

    @SerializedName("description")
    private TaskDescription description = null;

    /**
     * The constructor replaces this initializer with a copy of the builder's list, or with null
     * when the builder holds null, so code reading the field directly must allow for null.
     */
    @SerializedName("verificationMethods")
    private List<MissionDetailsVerificationMethods> verificationMethods = new ArrayList<MissionDetailsVerificationMethods>();

    @SerializedName("title")
    private String title = null;

    @SerializedName("xp")
    private Progress xp = null;

    @SerializedName("currency")
    private Progress currency = null;

    @SerializedName("progress")
    private Progress progress = null;

    @SerializedName("bonus")
    private Bonus bonus = null;

    @SerializedName("displayTryHard")
    private Boolean displayTryHard = null;

    @SerializedName("validFrom")
    private TimePoint validFrom = null;

    @SerializedName("validTo")
    private TimePoint validTo = null;

    @SerializedName("submitted")
    private TimePoint submitted = null;

    /**
     * Maps the upper-case JSON key KPIs. Like the other lists it can be null, and getKpIs passes
     * that null on to the caller.
     */
    @SerializedName("KPIs")
    private List<String> kpIs = new ArrayList<String>();

    /**
     * Each constant is read from and written as the camel-case string in its SerializedName. For
     * example, the JSON value "inProgress" becomes IN_PROGRESS and is written back as
     * "inProgress".
     */
    public enum StatusEnum {
        
        @SerializedName("planned")
        PLANNED,
        
        @SerializedName("inProgress")
        IN_PROGRESS,
        
        @SerializedName("submitted")
        SUBMITTED,
        
        @SerializedName("approved")
        APPROVED,
        
        @SerializedName("rejected")
        REJECTED,

        @SerializedName("tryingHard")
        TRYING_HARD
    };

    @SerializedName("status")
    private StatusEnum status = null;

    @SerializedName("executions")
    private List<MissionDetailsExecutions> executions = new ArrayList<MissionDetailsExecutions>();

    @SerializedName("results")
    private List<TaskDetailsResult> results = new ArrayList<TaskDetailsResult>();

    /**
     * Has no explicit initializer, but a Boolean field defaults to null anyway, so an unset value
     * reads as null like the other flags.
     */
    @SerializedName("isNew")
    private Boolean isNew;

    /**
     * build() calls this. Scalar and object fields are taken by reference, while each list is
     * copied into a fresh ArrayList, keeping the builder's list and this object's list apart. A
     * null list in the builder stays null here.
     */
    protected MissionDetails(Builder builder) {
        id = builder.id;
        description = builder.description;
        verificationMethods = builder.verificationMethods == null ? null :
                new ArrayList<>(builder.verificationMethods);
        title = builder.title;
        xp = builder.xp;
        currency = builder.currency;
        progress = builder.progress;
        bonus = builder.bonus;
        displayTryHard = builder.displayTryHard;
        isNew = builder.isNew;
        validFrom = builder.validFrom;
        validTo = builder.validTo;
        submitted = builder.submitted;
        kpIs = builder.kpIs == null ? null : new ArrayList<>(builder.kpIs);
        status = builder.status;
        executions = builder.executions == null ? null:
                new ArrayList<>(builder.executions);
        // Same null-preserving copy as the lists above, written with the condition reversed.
        results = builder.results != null ? new ArrayList<>(builder.results): null;
    }

    /**
    * Mission ID
    * @return id
    **/
    public String getId() {
        return id;
    }

    /**
    * Get description
    * @return description
    **/
    public TaskDescription getDescription() {
        return description;
    }

    /**
    * Get verificationMethods
    * @return verificationMethods
    **/
    public List<MissionDetailsVerificationMethods> getVerificationMethods() {
        // Differs from the other list getters. A null list yields a new empty ArrayList that the
        // caller may change with no effect on this object. A non-null list comes back as a
        // read-only view whose mutators throw UnsupportedOperationException.
        return verificationMethods == null ? new ArrayList<>(): Collections.unmodifiableList(verificationMethods);
    }

    /**
    * Mission title
    * @return title
    **/
    public String getTitle() {
        return title;
    }

    /**
    * Get xp
    * @return xp
    **/
    public Progress getXp() {
        return xp;
    }

    /**
    * Get currency
    * @return currency
    **/
    public Progress getCurrency() {
        return currency;
    }

    /**
    * Get progress
    * @return progress
    **/
    public Progress getProgress() {
        return progress;
    }

    /**
    * Get bonus
    * @return bonus
    **/
    public Bonus getBonus() {
        return bonus;
    }

    /**
    * The mission details display details for the Try hard mission or default mission. When the value of this parameter is &#x60;true&#x60;, it displays details of the Try hard mission. 
    * @return displayTryHard
    **/
    public Boolean isDisplayTryHard() {
        return displayTryHard;
    }

    /**
     * When the value of this parameter is &#x60;true&#x60;, it displays details for a mission marked as new.
     * @return isNew
     */
    public Boolean isNew() {
        return isNew;
    }

    /**
    * Time of the start of the mission expressed as a time point variable.
    * @return validFrom
    **/
    public TimePoint getValidFrom() {
        return validFrom;
    }

    /**
    * Time of the end of the mission expressed as a time point variable.
    * @return validTo
    **/
    public TimePoint getValidTo() {
        return validTo;
    }

    /**
    * Time point of the mission submitted.
    * @return submitted
    **/
    public TimePoint getSubmitted() {
        return submitted;
    }

    /**
    * The mission&#39;s Key Performance Indicators (KPIs).
    * @return kpIs
    **/
    public List<String> getKpIs() {
        // Returns null when no list is stored, so callers must check before iterating. Otherwise
        // it returns a read-only view.
        return kpIs == null ? null : Collections.unmodifiableList(kpIs);
    }

    /**
    * The mission status displays the mission status for the logged user.
    * @return status
    **/
    public StatusEnum getStatus() {
        return status;
    }

    /**
    * Get executions
    * @return executions
    **/
    public List<MissionDetailsExecutions> getExecutions() {
        // Same null-or-read-only-view rule as getKpIs.
        return executions == null ? null: Collections.unmodifiableList(executions);
    }

    public List<TaskDetailsResult> getResults() {
        // Same null-or-read-only-view rule as getKpIs.
        return results == null ? null : Collections.unmodifiableList(results);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing with getClass means a subclass instance never equals a plain MissionDetails,
        // even when every field matches.
        if (o == null || getClass() != o.getClass()) return false;
        MissionDetails missionDetails = (MissionDetails) o;
        // All seventeen fields must match through ObjUtils.areEquals. The && chain stops at the
        // first mismatch, so the later fields are then not compared.
        return ObjUtils.areEquals(id, missionDetails.id) &&
                ObjUtils.areEquals(description, missionDetails.description) &&
                ObjUtils.areEquals(verificationMethods, missionDetails.verificationMethods) &&
                ObjUtils.areEquals(title, missionDetails.title) &&
                ObjUtils.areEquals(xp, missionDetails.xp) &&
                ObjUtils.areEquals(currency, missionDetails.currency) &&
                ObjUtils.areEquals(progress, missionDetails.progress) &&
                ObjUtils.areEquals(bonus, missionDetails.bonus) &&
                ObjUtils.areEquals(displayTryHard, missionDetails.displayTryHard) &&
                ObjUtils.areEquals(isNew, missionDetails.isNew) &&
                ObjUtils.areEquals(validFrom, missionDetails.validFrom) &&
                ObjUtils.areEquals(validTo, missionDetails.validTo) &&
                ObjUtils.areEquals(submitted, missionDetails.submitted) &&
                ObjUtils.areEquals(kpIs, missionDetails.kpIs) &&
                ObjUtils.areEquals(status, missionDetails.status) &&
                ObjUtils.areEquals(executions, missionDetails.executions) &&
                ObjUtils.areEquals(results, missionDetails.results);
    }

    @Override
    public int hashCode() {
        // Seeds with 17 and folds in each field as result = 31 * result + hash(field), in the same
        // field order as equals. For example, after the first step result is 527 + hash(id). int
        // overflow simply wraps.
        int result = 17;
        result = 31 * result + ObjUtils.hash(id);
        result = 31 * result + ObjUtils.hash(description);
        result = 31 * result + ObjUtils.hash(verificationMethods);
        result = 31 * result + ObjUtils.hash(title);
        result = 31 * result + ObjUtils.hash(xp);
        result = 31 * result + ObjUtils.hash(currency);
        result = 31 * result + ObjUtils.hash(progress);
        result = 31 * result + ObjUtils.hash(bonus);
        result = 31 * result + ObjUtils.hash(displayTryHard);
        result = 31 * result + ObjUtils.hash(isNew);
        result = 31 * result + ObjUtils.hash(validFrom);
        result = 31 * result + ObjUtils.hash(validTo);
        result = 31 * result + ObjUtils.hash(submitted);
        result = 31 * result + ObjUtils.hash(kpIs);
        result = 31 * result + ObjUtils.hash(status);
        result = 31 * result + ObjUtils.hash(executions);
        result = 31 * result + ObjUtils.hash(results);
        return result;
    }

    @Override
    public String  toString()  {
        StringBuilder sb = new StringBuilder();
        // Each field goes on its own two-space-indented line, and a null field prints as the text
        // null.
        sb.append("class MissionDetails {\n");
        
        sb.append("  id: ").append(id).append("\n");
        sb.append("  description: ").append(description).append("\n");
        sb.append("  verificationMethods: ").append(verificationMethods).append("\n");
        sb.append("  title: ").append(title).append("\n");
        sb.append("  xp: ").append(xp).append("\n");
        sb.append("  currency: ").append(currency).append("\n");
        sb.append("  progress: ").append(progress).append("\n");
        sb.append("  bonus: ").append(bonus).append("\n");
        sb.append("  displayTryHard: ").append(displayTryHard).append("\n");
        sb.append("  isNew: ").append(isNew).append("\n");
        sb.append("  validFrom: ").append(validFrom).append("\n");
        sb.append("  validTo: ").append(validTo).append("\n");
        sb.append("  submitted: ").append(submitted).append("\n");
        sb.append("  kpIs: ").append(kpIs).append("\n");
        sb.append("  status: ").append(status).append("\n");
        sb.append("  executions: ").append(executions).append("\n");
        sb.append("  results: ").append(results).append("\n");
        sb.append("}\n");
        return sb.toString();
    }

    /**
     * Holds its own mutable copies of every field, and each setter returns this so calls chain.
     * build() may be called repeatedly; each call gives an independent object because the
     * constructor copies the lists.
     */
    public static class Builder {
        private String id = null;
        private TaskDescription description = null;
        /**
         * The lists start empty rather than null. An object built without touching them therefore
         * has empty lists, and getKpIs, getExecutions and getResults return empty views instead of
         * null.
         */
        private List<MissionDetailsVerificationMethods> verificationMethods = new ArrayList<>();
        private String title = null;
        private Progress xp = null;
        private Progress currency = null;
        private Progress progress = null;
        private Bonus bonus = null;
        private Boolean displayTryHard = null;
        private Boolean isNew = null;
        private TimePoint validFrom = null;
        private TimePoint validTo = null;
        private TimePoint submitted = null;
        private List<String> kpIs = new ArrayList<>();
        private StatusEnum status = null;
        private List<MissionDetailsExecutions> executions = new ArrayList<>();
        private List<TaskDetailsResult> results = new ArrayList<>();

        public Builder(){}
        /**
         * Copies a built object so it can be changed. The lists are copied, so add calls here
         * never alter source, while element objects and the other references stay shared. A null
         * source throws NullPointerException at the first field read.
         */
        public Builder(MissionDetails source){
            this.id = source.id;
            this.description = source.description;
            this.verificationMethods = source.verificationMethods == null ? null :
                    new ArrayList<>(source.verificationMethods);
            this.title = source.title;
            this.xp = source.xp;
            this.currency = source.currency;
            this.progress = source.progress;
            this.bonus = source.bonus;
            this.displayTryHard = source.displayTryHard;
            this.isNew = source.isNew;
            this.validFrom = source.validFrom;
            this.validTo = source.validTo;
            this.submitted = source.submitted;
            this.kpIs = source.kpIs == null ? null : new ArrayList<>(source.kpIs);
            this.status = source.status;
            this.executions = source.executions == null ? null:
                    new ArrayList<>(source.executions);
            this.results = source.results != null ? new ArrayList<>(source.results): null;
        }

        public Builder id(String id){
            this.id = id;
            return this;
        }
        public Builder description(TaskDescription description){
            this.description = description;
            return this;
        }
        /**
         * Replaces the whole list with a copy of the argument. Passing null stores null, and
         * build() then yields a null list.
         */
        public Builder verificationMethods(List<MissionDetailsVerificationMethods> verificationMethods){
            this.verificationMethods = verificationMethods == null ? null :
                    new ArrayList<>(verificationMethods);
            return this;
        }
        /**
         * Null elements are skipped. If the list was set to null earlier, it is recreated before
         * adding: verificationMethods(null) followed by addVerificationMethods(m) leaves the list
         * [m].
         */
        public Builder addVerificationMethods(MissionDetailsVerificationMethods verificationMethod){
            if (verificationMethod != null){
                if (verificationMethods == null) verificationMethods = new ArrayList<>();
                verificationMethods.add(verificationMethod);
            }
            return this;
        }
        public Builder title(String title){
            this.title = title;
            return this;
        }
        public Builder xp(Progress xp){
            this.xp = xp;
            return this;
        }
        public Builder currency(Progress currency){
            this.currency = currency;
            return this;
        }
        public Builder progress(Progress progress){
            this.progress = progress;
            return this;
        }
        public Builder bonus(Bonus bonus){
            this.bonus = bonus;
            return this;
        }
        public Builder displayTryHard(Boolean displayTryHard){
            this.displayTryHard = displayTryHard;
            return this;
        }
        public Builder isNew(Boolean isNew){
            this.isNew = isNew;
            return this;
        }
        public Builder validFrom(TimePoint validFrom){
            this.validFrom = validFrom;
            return this;
        }
        public Builder validTo(TimePoint validTo){
            this.validTo = validTo;
            return this;
        }
        public Builder submitted(TimePoint submitted){
            this.submitted = submitted;
            return this;
        }
        public Builder kpIs(List<String> kpIs){
            // Copying here means later changes to the caller's list do not show up in the builder.
            this.kpIs = kpIs == null ? null : new ArrayList<>(kpIs);
            return this;
        }
        /**
         * The parameter shares the field's name, so this.kpIs is needed to reach the field. It
         * follows the same null-skip and recreate rule as addVerificationMethods.
         */
        public Builder addKpIs(String kpIs){
            if (kpIs != null) {
                if (this.kpIs == null) this.kpIs = new ArrayList<>();
                this.kpIs.add(kpIs);
            }
            return this;
        }
        public Builder status(StatusEnum status){
            this.status = status;
            return this;
        }
        public Builder executions(List<MissionDetailsExecutions> executions){
            // Same copy-or-null rule as verificationMethods(List).
            this.executions = executions == null ? null :
                    new ArrayList<>(executions);
            return this;
        }
        /**
         * Same null-skip and recreate rule as addVerificationMethods.
         */
        public Builder addExecutions(MissionDetailsExecutions execution){
            if (execution != null) {
                if (executions == null) executions =  new ArrayList<>();
                executions.add(execution);
            }
            return this;
        }
        public Builder results(List<TaskDetailsResult> results){
            this.results = results == null ? null :
                    new ArrayList<>(results);
            return this;
        }
        /**
         * Same null-skip and recreate rule as addVerificationMethods.
         */
        public Builder addResults(TaskDetailsResult result){
            if (result != null) {
                if (results == null) results =  new ArrayList<>();
                results.add(result);
            }
            return this;
        }
        /**
         * Creates a new MissionDetails on each call. The builder stays usable, and later changes
         * to it do not affect objects already built.
         */
        public MissionDetails build(){
            return new MissionDetails(this);
        }
    }
}
