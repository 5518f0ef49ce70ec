/*
 * One group entry inside a ranking category: id, name, member count, XP and position. The numbers
 * are boxed Integers, so a key missing from the JSON stays null instead of turning into zero.
 * Instances come either from Gson, which matches the keys in @SerializedName, or from
 * Builder.build(), which hands the builder to the protected constructor. Equality, hashing and
 * toString all walk the same five fields in the same order, which keeps equal objects hashing
 * alike.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import sp.rest.android.utils.ObjUtils;

/**
 * RankingGroupItemGroup
 */public final class RankingGroupItemGroup implements Serializable {
    @SerializedName("groupId")
    private String groupId = null;

    @SerializedName("groupName")
    private String groupName = null;

    /**
     * Integer rather than int, so an absent count reads back as null; callers that unbox it must
     * check for null first or get a NullPointerException.
     */
    @SerializedName("memberCount")
    private Integer memberCount = null;

    @SerializedName("groupXp")
    private Integer groupXp = null;

    /**
     * The position is only stored; nothing in this class orders groups by it or checks it against
     * other groups.
     */
    @SerializedName("position")
    private Integer position = null;

    /**
     * Get groupId
     *
     * @return groupId
     **/
    public String getGroupId() {
        return groupId;
    }

    /**
     * Get groupName
     *
     * @return groupName
     **/
    public String getGroupName() {
        return groupName;
    }

    /**
     * Get memberCount
     *
     * @return memberCount
     **/
    public Integer getMemberCount() {
        return memberCount;
    }

    /**
     * Get groupXp
     *
     * @return groupXp
     **/
    public Integer getGroupXp() {
        return groupXp;
    }

    /**
     * Get position
     *
     * @return position
     **/
    public Integer getPosition() {
        return position;
    }

    /**
     * The class is final, so this protected constructor can be reached only from build() or from
     * other classes in the same package.
     */
    protected RankingGroupItemGroup(Builder builder) {
        this.groupId = builder.groupId;
        this.groupName = builder.groupName;
        this.memberCount = builder.memberCount;
        this.groupXp = builder.groupXp;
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
        RankingGroupItemGroup rankingGroupItemGroup = (RankingGroupItemGroup) o;
        // The && chain compares the fields in declaration order and stops at the first mismatch,
        // so two groups with different groupId are unequal without the numeric fields being looked
        // at.
        return ObjUtils.areEquals(this.groupId, rankingGroupItemGroup.groupId) &&
                ObjUtils.areEquals(this.groupName, rankingGroupItemGroup.groupName) &&
                ObjUtils.areEquals(this.memberCount, rankingGroupItemGroup.memberCount)
                && ObjUtils.areEquals(this.groupXp, rankingGroupItemGroup.groupXp) &&
                ObjUtils.areEquals(this.position, rankingGroupItemGroup.position);
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Written as result * 31 rather than 31 * result, which gives the same product. If every
        // ObjUtils.hash call returned 0, the steps would run 17, 527, 16337, 506447, 15699857,
        // 486695567. Real field hashes can push the value past Integer.MAX_VALUE, where int
        // arithmetic wraps silently, which does no harm to a hash.
        result = result * 31 + ObjUtils.hash(groupId);
        result = result * 31 + ObjUtils.hash(groupName);
        result = result * 31 + ObjUtils.hash(memberCount);
        result = result * 31 + ObjUtils.hash(groupXp);
        result = result * 31 + ObjUtils.hash(position);
        return result;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class RankingGroupItemGroup {\n");
        sb.append("  groupId: ").append(groupId).append("\n");
        sb.append("  groupName: ").append(groupName).append("\n");
        sb.append("  memberCount: ").append(memberCount).append("\n");
        sb.append("  groupXp: ").append(groupXp).append("\n");
        sb.append("  position: ").append(position).append("\n");
        sb.append("}\n");
        return sb.toString();
    }


    public static class Builder {
        private String groupId = null;
        private String groupName = null;
        private Integer memberCount = null;
        private Integer groupXp = null;
        private Integer position = null;

        /**
         * A shallow copy: it copies the five references, so the boxed numbers and strings are
         * shared with the source, and a builder seeded this way rebuilds an equal object until one
         * of its setters is called.
         */
        public Builder(RankingGroupItemGroup source) {
            this.groupId = source.groupId;
            this.groupName = source.groupName;
            this.memberCount = source.memberCount;
            this.groupXp = source.groupXp;
            this.position = source.position;
        }

        public Builder() {
        }

        public Builder groupId(String groupId) {
            this.groupId = groupId;
            return this;
        }

        public Builder groupName(String groupName) {
            this.groupName = groupName;
            return this;
        }

        public Builder memberCount(Integer memberCount) {
            this.memberCount = memberCount;
            return this;
        }

        public Builder groupXp(Integer groupXp) {
            this.groupXp = groupXp;
            return this;
        }

        /**
         * Like every setter here it returns this, so calls chain, e.g. new
         * Builder().groupId(id).position(1).build().
         */
        public Builder position(Integer position) {
            this.position = position;
            return this;
        }

        public RankingGroupItemGroup build() {
            return new RankingGroupItemGroup(this);
        }
    }
}
