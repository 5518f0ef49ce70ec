/*
 * Describes a division by name and picture URL, together with the PredictedRankingMember entries
 * placed in it. Gson maps the three JSON keys onto the fields. In code, only the nested Builder
 * can create an instance, because the constructor is private. The shape and JSON keys match
 * RankingPredictedDivision, but equals checks getClass(), so an object of one class never equals
 * an object of the other, even when every field matches.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import sp.rest.android.const_list.ConstList;
import sp.rest.android.utils.ObjUtils;

/**
 * RankingMainItem
 */public final class RankingMainItem implements Serializable {
    @SerializedName("divisionName")
    private String divisionName = null;

    @SerializedName("divisionPictureUrl")
    private String divisionPictureUrl = null;

    /**
     * The members list is returned as ConstList itself, and the getter hands back the same object
     * that the builder was given.
     */
    @SerializedName("members")
    private ConstList<PredictedRankingMember> members = null;

    /**
     * Get divisionName
     *
     * @return divisionName
     **/
    public String getDivisionName() {
        return divisionName;
    }

    /**
     * Get divisionPictureUrl
     *
     * @return divisionPictureUrl
     **/
    public String getDivisionPictureUrl() {
        return divisionPictureUrl;
    }

    /**
     * Get members
     *
     * @return members
     **/
    public ConstList<PredictedRankingMember> getMembers() {
        return members;
    }

    /**
     * Private, so build() is the only way to construct one in code; each field is copied across
     * exactly once.
     */
    private RankingMainItem(Builder builder) {
        this.divisionName = builder.divisionName;
        this.divisionPictureUrl = builder.divisionPictureUrl;
        this.members = builder.members;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RankingMainItem rankingMainItem = (RankingMainItem) o;
        // Compares all three fields through ObjUtils.areEquals, so two items differing only in
        // divisionPictureUrl are unequal.
        return ObjUtils.areEquals(this.divisionName, rankingMainItem.divisionName) &&
                ObjUtils.areEquals(this.divisionPictureUrl, rankingMainItem.divisionPictureUrl) &&
                ObjUtils.areEquals(this.members, rankingMainItem.members);
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Starts at 17 and folds in each field with a factor of 31, in the same order equals
        // checks them.
        result = 31 * result + ObjUtils.hash(divisionName);
        result = 31 * result + ObjUtils.hash(divisionPictureUrl);
        result = 31 * result + ObjUtils.hash(members);
        return result;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class RankingMainItem {\n");
        sb.append("  divisionName: ").append(divisionName).append("\n");
        sb.append("  divisionPictureUrl: ").append(divisionPictureUrl).append("\n");
        // The members list is appended through its own toString, so how the list prints depends on
        // ConstList.
        sb.append("  members: ").append(members).append("\n");
        sb.append("}\n");
        return sb.toString();
    }


    public static class Builder {
        private String divisionName = null;
        private String divisionPictureUrl = null;
        private ConstList<PredictedRankingMember> members = null;

        /**
         * Shares the source's members list rather than copying it, so both objects refer to the
         * same list instance.
         */
        public Builder(RankingMainItem source) {
            this.divisionName = source.divisionName;
            this.divisionPictureUrl = source.divisionPictureUrl;
            this.members = source.members;
        }

        public Builder() {
        }

        public Builder divisionName(String divisionName) {
            this.divisionName = divisionName;
            return this;
        }

        public Builder divisionPictureUrl(String divisionPictureUrl) {
            this.divisionPictureUrl = divisionPictureUrl;
            return this;
        }

        /**
         * Returns this for chaining; passing null clears any list set earlier.
         */
        public Builder members(ConstList<PredictedRankingMember> members) {
            this.members = members;
            return this;
        }

        public RankingMainItem build() {
            return new RankingMainItem(this);
        }
    }
}
