/*
 * Holds one member entry of a group's details, mapped to and from JSON by Gson through the key
 * named in each field's SerializedName annotation. Instances are made only through the nested
 * Builder, whose values the private constructor copies. The class offers no setters. Every field
 * is a wrapper type and may be null, and equals, hashCode and toString all treat null as a value
 * of its own.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class GroupDetailsMember implements Serializable {
    /**
     * Every field starts as null, so a JSON key that is absent, or a Builder setter that is never
     * called, leaves its getter returning null.
     */
    @SerializedName("memberId")
    private String memberId = null;

    @SerializedName("memberName")
    private String memberName = null;

    @SerializedName("memberAvatarUrl")
    private String memberAvatarUrl = null;

    @SerializedName("memberXp")
    private Integer memberXp = null;

    @SerializedName("level")
    private Integer level = null;

    @SerializedName("subordinate")
    private Boolean subordinate = null;

    @SerializedName("position")
    private Integer position = null;

    public String getMemberId() {
        return memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMemberAvatarUrl() {
        return memberAvatarUrl;
    }

    public Integer getMemberXp() {
        return memberXp;
    }

    public Integer getLevel() {
        return level;
    }

    /**
     * Returns the Boolean wrapper, not a primitive: when the flag was never set it is null, and
     * unboxing it in a condition throws NullPointerException.
     */
    public Boolean isSubordinate() {
        return subordinate;
    }

    public Integer getPosition() {
        return position;
    }

    /**
     * Copies the Builder's current values. The Builder keeps them, so one Builder can build
     * several equal instances.
     */
    private GroupDetailsMember(Builder builder) {
        memberId = builder.memberId;
        memberName = builder.memberName;
        memberAvatarUrl = builder.memberAvatarUrl;
        memberXp = builder.memberXp;
        level = builder.level;
        subordinate = builder.subordinate;
        position = builder.position;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The class is final, so this getClass check gives the same result as instanceof.
        if (o == null || getClass() != o.getClass()) return false;

        GroupDetailsMember groupDetailsMember = (GroupDetailsMember) o;

        // Two members are equal only when all seven fields match, with null matching only null.
        return (this.memberId == null ? groupDetailsMember.memberId == null : this.memberId.equals(groupDetailsMember.memberId))
                &&
                (this.memberName == null ? groupDetailsMember.memberName == null : this.memberName.equals(groupDetailsMember.memberName))
                &&
                (this.memberAvatarUrl == null ? groupDetailsMember.memberAvatarUrl == null : this.memberAvatarUrl.equals(groupDetailsMember.memberAvatarUrl))
                &&
                (this.memberXp == null ? groupDetailsMember.memberXp == null : this.memberXp.equals(groupDetailsMember.memberXp))
                &&
                (this.level == null ? groupDetailsMember.level == null : this.level.equals(groupDetailsMember.level))
                &&
                (this.subordinate == null ? groupDetailsMember.subordinate == null : this.subordinate.equals(groupDetailsMember.subordinate))
                &&
                (this.position == null ? groupDetailsMember.position == null : this.position.equals(groupDetailsMember.position));
    }

    @Override
    public int hashCode() {
        // Mixes the fields in equals order with seed 17 and multiplier 31, and int overflow wraps
        // silently. A null field adds 0, so with every field null the result is 17 multiplied by
        // 31 seven times. A Boolean adds 1231 for true and 1237 for false.
        int result = 17;
        result = 31 * result + (memberId == null ? 0 : this.memberId.hashCode());
        result = 31 * result + (memberName == null ? 0 : this.memberName.hashCode());
        result = 31 * result + (memberAvatarUrl == null ? 0 : this.memberAvatarUrl.hashCode());
        result = 31 * result + (memberXp == null ? 0 : this.memberXp.hashCode());
        result = 31 * result + (level == null ? 0 : this.level.hashCode());
        result = 31 * result + (subordinate == null ? 0 : this.subordinate.hashCode());
        result = 31 * result + (position == null ? 0 : this.position.hashCode());

        return result;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class GroupDetailsMember {\n");

        sb.append("  memberId: ").append(memberId).append("\n");
        sb.append("  memberName: ").append(memberName).append("\n");
        sb.append("  memberAvatarUrl: ").append(memberAvatarUrl).append("\n");
        sb.append("  memberXp: ").append(memberXp).append("\n");
        sb.append("  level: ").append(level).append("\n");
        sb.append("  subordinate: ").append(subordinate).append("\n");
        sb.append("  position: ").append(position).append("\n");
        sb.append("}\n");
        return sb.toString();
    }

    /**
     * Each setter returns the same Builder for chaining, and any value left unset reaches the
     * instance as null.
     */
    public static class Builder {
        private String memberId;
        private String memberName;
        private String memberAvatarUrl;
        private Integer memberXp;
        private Integer level;
        private Boolean subordinate;
        private Integer position;

        /**
         * Starts from an existing instance so a caller can change a few fields and build a new
         * one. A null instance throws NullPointerException.
         */
        public Builder(GroupDetailsMember instance) {
            memberId = instance.memberId;
            memberName = instance.memberName;
            memberAvatarUrl = instance.memberAvatarUrl;
            memberXp = instance.memberXp;
            level = instance.level;
            subordinate = instance.subordinate;
            position = instance.position;
        }

        public Builder() {
        }

        public Builder memberId(String val) {
            memberId = val;
            return this;
        }

        public Builder memberName(String val) {
            memberName = val;
            return this;
        }

        public Builder memberAvatarUrl(String val) {
            memberAvatarUrl = val;
            return this;
        }

        public Builder memberXp(Integer val) {
            memberXp = val;
            return this;
        }

        public Builder level(Integer val) {
            level = val;
            return this;
        }

        public Builder subordinate(Boolean val) {
            subordinate = val;
            return this;
        }

        public Builder position(Integer val) {
            position = val;
            return this;
        }

        /**
         * Each call creates a new instance from the values held at that moment, so later setter
         * calls don't change instances already built.
         */
        public GroupDetailsMember build() {
            return new GroupDetailsMember(this);
        }
    }
}
