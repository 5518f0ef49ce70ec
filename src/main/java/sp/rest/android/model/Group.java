/*
 * Summary of a group: its identifier, display name, team name and member count, mapped from JSON
 * keys of the same names. Code builds instances through the nested Builder, which can also start
 * from an existing group. Equality checks all four fields in a fixed order with inline null
 * handling, and hashCode combines the same four fields in the same order.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Group implements Serializable {
    @SerializedName("groupId")
    private String groupId;
    @SerializedName("name")
    private String name;
    @SerializedName("teamName")
    private String teamName;
    @SerializedName("memberCount")
    private Integer memberCount;

    /**
     * The private constructor means instances come only from the Builder or from Gson
     * deserialization.
     */
    private Group(Builder builder) {
        groupId = builder.groupId;
        name = builder.name;
        teamName = builder.teamName;
        memberCount = builder.memberCount;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public String getTeamName() {
        return teamName;
    }

    public Integer getMemberCount() {
        return memberCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Group group = (Group) o;

        // Each test treats a null field as equal only to null and otherwise uses the field's
        // equals, returning false at the first mismatch in the order groupId, name, teamName,
        // memberCount.
        if (groupId != null ? !groupId.equals(group.groupId) : group.groupId != null)
            return false;
        if (name != null ? !name.equals(group.name) : group.name != null) return false;
        if (teamName != null ? !teamName.equals(group.teamName) : group.teamName != null)
            return false;
        // Integer.equals compares values, so two counts of 5 held in distinct Integer objects
        // still match.
        return memberCount != null ? memberCount.equals(group.memberCount) : group.memberCount == null;
    }

    @Override
    public int hashCode() {
        // Unlike most models here, the hash is seeded from the groupId hash rather than 17; with
        // all fields null except memberCount 3 it works out to ((0·31+0)·31+0)·31+3 = 3.
        int result = groupId != null ? groupId.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (teamName != null ? teamName.hashCode() : 0);
        result = 31 * result + (memberCount != null ? memberCount.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Wraps string fields in single quotes and leaves the count unquoted, so null strings
        // appear as 'null'.
        return "Group{" +
                "groupId='" + groupId + '\'' +
                ", name='" + name + '\'' +
                ", teamName='" + teamName + '\'' +
                ", memberCount=" + memberCount +
                '}';
    }

    public static final class Builder {
        private String groupId;
        private String name;
        private String teamName;
        private Integer memberCount;

        public Builder() {
        }

        /**
         * Pre-fills every field from an existing group so a modified copy can be built.
         */
        public Builder(Group copy) {
            this.groupId = copy.groupId;
            this.name = copy.name;
            this.teamName = copy.teamName;
            this.memberCount = copy.memberCount;
        }

        public Builder groupId(String val) {
            groupId = val;
            return this;
        }

        public Builder name(String val) {
            name = val;
            return this;
        }

        public Builder teamName(String val) {
            teamName = val;
            return this;
        }

        public Builder memberCount(Integer val) {
            memberCount = val;
            return this;
        }

        /**
         * Fields never set on the builder remain null in the resulting group.
         */
        public Group build() {
            return new Group(this);
        }
    }
}
