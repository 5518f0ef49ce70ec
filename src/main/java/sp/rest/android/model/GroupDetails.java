/*
 * Detailed view of a group: identifier, name, avatar URL, XP total, a ConstList of
 * GroupDetailsMember entries and a comparable flag, all mapped from JSON. Code builds it through
 * the nested Builder or fills it through Gson. equals and hashCode cover all six fields, with
 * inline null checks instead of helper calls, and toString prints one labelled line per field.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import sp.rest.android.const_list.ConstList;

/**
 * Silences the IDE's ConstantConditions nullness inspection for this class.
 */
@SuppressWarnings("ConstantConditions")
public final class GroupDetails implements Serializable {

    @SerializedName("groupId")
    private String groupId;
    @SerializedName("groupName")
    private String groupName;
    /**
     * The JSON key "groupPictureUrl" fills groupAvatarUrl, so the wire name and the accessor name
     * differ.
     */
    @SerializedName("groupPictureUrl")
    private String groupAvatarUrl;
    @SerializedName("groupXp")
    private Integer groupXp;
    /**
     * Held and returned as a ConstList; the list itself is never copied by this class.
     */
    @SerializedName("members")
    private ConstList<GroupDetailsMember> members;
    @SerializedName("comparable")
    private Boolean comparable;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupAvatarUrl() {
        return groupAvatarUrl;
    }

    public Integer getGroupXp() {
        return groupXp;
    }

    /**
     * Returns the stored ConstList instance itself, so callers see the same object the builder
     * supplied.
     */
    public ConstList<GroupDetailsMember> getMembers() {
        return members;
    }

    /**
     * Returns a Boolean that is null when no value was set or mapped; using it directly in a
     * boolean condition unboxes it and throws NullPointerException in that case.
     */
    public Boolean isComparable(){
        return comparable;
    }

    private GroupDetails(Builder builder) {
        groupId = builder.groupId;
        groupName = builder.groupName;
        groupAvatarUrl = builder.groupAvatarUrl;
        groupXp = builder.groupXp;
        // Stores the builder's list reference, so details built from one builder share the member
        // list.
        members = builder.members;
        comparable = builder.comparable;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GroupDetails groupDetails = (GroupDetails) o;

        // Each clause matches null only with null and otherwise calls equals; && stops at the
        // first differing field, in declaration order.
        return (groupId == null ? groupDetails.groupId == null : groupId.equals(groupDetails.groupId))
                && (groupName == null ? groupDetails.groupName == null : groupName.equals(groupDetails.groupName))
                && (groupAvatarUrl == null ? groupDetails.groupAvatarUrl == null : groupAvatarUrl.equals(groupDetails.groupAvatarUrl))
                && (groupXp == null ? groupDetails.groupXp == null : groupXp.equals(groupDetails.groupXp))
                && (members == null ? groupDetails.members == null : members.equals(groupDetails.members))
                && (comparable == null ? groupDetails.comparable == null : comparable.equals(groupDetails.comparable));
    }

    @Override public int hashCode() {
        // Seeds with 17 and folds six field hashes with multiplier 31, using 0 for nulls; int
        // arithmetic wraps, so with every field null the result is 17·31^6 = 15,087,562,577
        // wrapped to -2,092,306,607.
        int result = 17;
        result = 31 * result + (groupId == null ? 0 : groupId.hashCode());
        result = 31 * result + (groupName == null ? 0 : groupName.hashCode());
        result = 31 * result + (groupAvatarUrl == null ? 0 : groupAvatarUrl.hashCode());
        result = 31 * result + (groupXp == null ? 0 : groupXp.hashCode());
        // The member list's hash comes from ConstList.hashCode, so members must hash consistently
        // with their equals for lists to match.
        result = 31 * result + (members == null ? 0 : members.hashCode());
        result = 31 * result + (comparable == null ? 0 : comparable.hashCode());
        return result;
    }

    /**
     * Labels follow the field names, so the avatar line reads "groupAvatarUrl" rather than the
     * JSON key.
     */
    @Override public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class GroupDetails {\n");

        sb.append("  groupId: ").append(groupId).append("\n");
        sb.append("  groupName: ").append(groupName).append("\n");
        sb.append("  groupAvatarUrl: ").append(groupAvatarUrl).append("\n");
        sb.append("  groupXp: ").append(groupXp).append("\n");
        sb.append("  members: ").append(members).append("\n");
        sb.append("  comparable: ").append(comparable).append("\n");
        sb.append("}\n");
        return sb.toString();
    }

    public static class Builder {
        private String groupId;
        private String groupName;
        private String groupAvatarUrl;
        private Integer groupXp;
        private ConstList<GroupDetailsMember> members;
        private Boolean comparable;

        /**
         * Pre-fills all six fields from an existing details object, taking over its member list
         * reference as well.
         */
        public Builder(GroupDetails source) {
            groupId = source.groupId;
            groupName = source.groupName;
            groupAvatarUrl = source.groupAvatarUrl;
            groupXp = source.groupXp;
            members = source.members;
            comparable = source.comparable;
        }

        /**
         * The empty builder leaves every field null until its setter is called.
         */
        public Builder() {
        }

        public Builder groupId(String value) {
            groupId = value;
            return this;
        }

        public Builder groupName(String value) {
            groupName = value;
            return this;
        }

        public Builder groupAvatarUrl(String value) {
            groupAvatarUrl = value;
            return this;
        }

        public Builder groupXp(Integer value) {
            groupXp = value;
            return this;
        }

        public Builder members(ConstList<GroupDetailsMember> value) {
            members = value;
            return this;
        }

        /**
         * Accepts null, which makes isComparable on the built object return null.
         */
        public Builder comparable(Boolean value) {
            comparable = value;
            return this;
        }

        /**
         * Creates a new GroupDetails from the builder's current values on each call, so repeated
         * builds give distinct but equal objects.
         */
        public GroupDetails build() {
            return new GroupDetails(this);
        }
    }
}
