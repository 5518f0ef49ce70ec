/*
 * Ranking result made of Member entries plus the name of the indicator they are ranked by, mapped
 * from "members" and "kpiName". The list is held as a ConstList but exposed as a plain List, and
 * the object is built only through the nested Builder. Equality and hashing use both fields.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import sp.rest.android.const_list.ConstList;
import sp.rest.android.utils.ObjUtils;

/**
 * Suppresses the IDE's ConstantConditions nullness inspection for the whole class.
 */
@SuppressWarnings("ConstantConditions")
public final class FilteredRanking implements Serializable {

    @SerializedName("members")
    private ConstList<Member> members;
    /**
     * The JSON key "kpiName" fills a field with a longer name, so renaming the field does not
     * change the wire name.
     */
    @SerializedName("kpiName")
    private String keyPerformanceIndicatorName;


    /**
     * Returns the held ConstList instance itself, typed as List.
     */
    public List<Member> getMembers() {
        return members;
    }

    public String getKeyPerformanceIndicatorName() {
        return keyPerformanceIndicatorName;
    }

    private FilteredRanking(Builder builder) {
        // Stores the builder's list reference, so the builder and every ranking built from it
        // share the same list object.
        members = builder.members;
        keyPerformanceIndicatorName = builder.keyPerformanceIndicatorName;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FilteredRanking filteredRanking = (FilteredRanking) o;

        // Compares the indicator name first and then the member lists, both through
        // ObjUtils.areEquals.
        return ObjUtils.areEquals(keyPerformanceIndicatorName, filteredRanking.keyPerformanceIndicatorName)
                && ObjUtils.areEquals(members, filteredRanking.members);
    }

    @Override public int hashCode() {
        int result = 17;
        result = 31 * result + ObjUtils.hash(keyPerformanceIndicatorName);
        // Folds the name hash before the members hash, matching the order in equals; swapping the
        // lines would change every hash value.
        result = 31 * result + ObjUtils.hash(members);
        return result;
    }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class FilteredRanking {\n");

        sb.append("  members: ").append(members).append("\n");
        // The label printed is "kpiName", the JSON key, not the field name.
        sb.append("  kpiName: ").append(keyPerformanceIndicatorName).append("\n");
        sb.append("}\n");
        return sb.toString();
    }

    public static class Builder {
        private ConstList<Member> members;
        private String keyPerformanceIndicatorName;

        /**
         * The copy builder takes the source's list reference, not a new list.
         */
        public Builder(FilteredRanking source) {
            members = source.members;
            keyPerformanceIndicatorName = source.keyPerformanceIndicatorName;
        }

        public Builder() {
        }

        public Builder keyPerformanceIndicatorName(String value){
            keyPerformanceIndicatorName = value;
            return this;
        }

        public Builder members(ConstList<Member> value){
            members = value;
            return this;
        }

        public FilteredRanking build() {
            return new FilteredRanking(this);
        }
    }
}
