/*
 * Models a predicted division: its name, a picture URL and the list of PredictedRankingMember
 * entries predicted to end up in it. Gson reads the JSON keys divisionName, divisionPictureUrl and
 * members into these fields. Code creates objects only through Builder.build(), since the
 * constructor is private. The JSON keys match those of RankingMainItem, so the same payload can be
 * read into either class, yet getClass() in equals keeps objects of the two classes from ever
 * comparing equal.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import sp.rest.android.const_list.ConstList;
import sp.rest.android.utils.ObjUtils;

/**
 * RankingPredictedDivision
 */public final class RankingPredictedDivision implements Serializable {
    @SerializedName("divisionName")
    private String divisionName = null;

    @SerializedName("divisionPictureUrl")
    private String divisionPictureUrl = null;

    /**
     * Holds whatever list Gson or the builder supplied, unchanged; null when the members key is
     * absent.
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
     * Private constructor: besides Gson's reflective creation, the nested Builder is the only path
     * to an instance.
     */
    private RankingPredictedDivision(Builder builder) {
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
        RankingPredictedDivision rankingPredictedDivision = (RankingPredictedDivision) o;
        // Equal only when divisionName, divisionPictureUrl and members all match through
        // ObjUtils.areEquals; checking stops at the first field that differs.
        return ObjUtils.areEquals(this.divisionName, rankingPredictedDivision.divisionName) &&
                ObjUtils.areEquals(this.divisionPictureUrl, rankingPredictedDivision.divisionPictureUrl) &&
                ObjUtils.areEquals(this.members, rankingPredictedDivision.members);
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Each line computes result = 31 * result + field hash, starting from 17, over the same
        // fields equals uses, so two equal divisions get the same hash.
        result = 31 * result + ObjUtils.hash(divisionName);
        result = 31 * result + ObjUtils.hash(divisionPictureUrl);
        result = 31 * result + ObjUtils.hash(members);
        return result;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class RankingPredictedDivision {\n");
        sb.append("  divisionName: ").append(divisionName).append("\n");
        sb.append("  divisionPictureUrl: ").append(divisionPictureUrl).append("\n");
        // The members list is printed through its own toString, so the exact text depends on
        // ConstList and on each member's toString.
        sb.append("  members: ").append(members).append("\n");
        sb.append("}\n");
        return sb.toString();
    }


    public static class Builder {
        private String divisionName = null;
        private String divisionPictureUrl = null;
        private ConstList<PredictedRankingMember> members = null;

        /**
         * Seeds a builder from an existing division; references are copied, so the members list is
         * shared rather than duplicated.
         */
        public Builder(RankingPredictedDivision source) {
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
         * Stores the given list as is and returns this, so calls chain.
         */
        public Builder members(ConstList<PredictedRankingMember> members) {
            this.members = members;
            return this;
        }

        public RankingPredictedDivision build() {
            return new RankingPredictedDivision(this);
        }
    }
}
