/*
 * Holds a member record as mapped from JSON, with six nullable fields bound to their keys and read
 * through short getters such as getId and getXp. Unlike the final model classes it can be
 * extended: the constructor is protected and the Builder is generic over its own subtype. A
 * subclass builder can therefore chain the inherited setters and still get its own type back.
 * equals, hashCode and toString cover the six fields.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import sp.rest.android.utils.ObjUtils;

public class Member implements Serializable {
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

    @SerializedName("position")
    private Integer position = null;

    public String getId() {
        return memberId;
    }

    public String getName() {
        return memberName;
    }

    public String getAvatarUrl() {
        return memberAvatarUrl;
    }

    public Integer getXp() {
        return memberXp;
    }

    public Integer getLevel() {
        return level;
    }

    public Integer getPosition() {
        return position;
    }

    /**
     * A subclass constructor passes its builder here, so these six fields are filled the same way
     * for every subtype.
     */
    protected Member(Builder builder) {
        memberId = builder.memberId;
        memberName = builder.memberName;
        memberAvatarUrl = builder.memberAvatarUrl;
        memberXp = builder.memberXp;
        level = builder.level;
        position = builder.position;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // With getClass, an instance of a subclass never equals a plain Member, even when all
        // fields match. This keeps equals symmetric across the hierarchy.
        if (o == null || getClass() != o.getClass()) return false;

        Member member = (Member) o;

        return ObjUtils.areEquals(memberId, member.memberId) &&
                ObjUtils.areEquals(memberName, member.memberName) &&
                ObjUtils.areEquals(memberAvatarUrl, member.memberAvatarUrl) &&
                ObjUtils.areEquals(memberXp, member.memberXp) &&
                ObjUtils.areEquals(level, member.level) &&
                ObjUtils.areEquals(position, member.position);
    }


    @Override
    public int hashCode() {
        // Uses seed 17 and multiplier 31 over the six fields in equals order. Only the fields
        // declared here are mixed in.
        int result = 17;
        result = 31 * result + ObjUtils.hash(memberId);
        result = 31 * result + ObjUtils.hash(memberName);
        result = 31 * result + ObjUtils.hash(memberAvatarUrl);
        result = 31 * result + ObjUtils.hash(memberXp);
        result = 31 * result + ObjUtils.hash(level);
        result = 31 * result + ObjUtils.hash(position);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class Profile {\n");

        sb.append("  memberId: ").append(memberId).append("\n");
        sb.append("  memberName: ").append(memberName).append("\n");
        sb.append("  memberAvatarUrl: ").append(memberAvatarUrl).append("\n");
        sb.append("  memberXp: ").append(memberXp).append("\n");
        sb.append("  level: ").append(level).append("\n");
        sb.append("  position: ").append(position).append("\n");
        sb.append("}\n");
        return sb.toString();
    }

    /**
     * B is the concrete builder type: a subclass names itself as B, so each setter's cast returns
     * that subclass. Used raw, as new Member.Builder(), B erases to Builder, and the setters
     * return the plain Builder.
     */
    public static class Builder<B extends Builder<B>> {
        private String memberId;
        private String memberName;
        private String memberAvatarUrl;
        private Integer memberXp;
        private Integer level;
        private Integer position;

        public Builder(Member instance) {
            memberId = instance.memberId;
            memberName = instance.memberName;
            memberAvatarUrl = instance.memberAvatarUrl;
            memberXp = instance.memberXp;
            level = instance.level;
            position = instance.position;
        }

        public Builder() {
        }

        public B memberId(String val) {
            memberId = val;
            // The cast is unchecked and is not tested here. If B names a different type than the
            // actual builder, the error shows only where the caller uses the result.
            return (B) this;
        }

        public B memberName(String val) {
            memberName = val;
            return (B) this;
        }

        public B memberAvatarUrl(String val) {
            memberAvatarUrl = val;
            return (B) this;
        }

        public B memberXp(Integer val) {
            memberXp = val;
            return (B) this;
        }

        public B level(Integer val) {
            level = val;
            return (B) this;
        }

        public B position(Integer val) {
            position = val;
            return (B) this;
        }

        /**
         * This always returns a plain Member. To produce a subtype, a subclass builder needs its
         * own build method.
         */
        public Member build() {
            return new Member(this);
        }
    }
}
