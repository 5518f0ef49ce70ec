/*
 * Holds one category of a ranking: a category id and name plus the RankingGroupItemGroup entries
 * listed under it. Gson fills the fields from the JSON keys named in @SerializedName, and code
 * builds instances through the nested Builder, whose build() passes itself to the constructor that
 * copies each field. The class has getters only, so to change a value you start a Builder from an
 * existing item, set fields, and build a new object.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import sp.rest.android.const_list.ConstList;
import sp.rest.android.utils.ObjUtils;

/**
 * RankingGroupItem
 */public final class RankingGroupItem implements Serializable {
    @SerializedName("categoryId")
    private String categoryId = null;

    @SerializedName("categoryName")
    private String categoryName = null;

    @SerializedName("groups")
    private ConstList<RankingGroupItemGroup> groups = null;

    /**
     * Get categoryId
     *
     * @return categoryId
     **/
    public String getCategoryId() {
        return categoryId;
    }

    /**
     * Get categoryName
     *
     * @return categoryName
     **/
    public String getCategoryName() {
        return categoryName;
    }

    /**
     * Get groups
     *
     * @return groups
     **/
    public List<RankingGroupItemGroup> getGroups() {
        return groups;
    }

    protected RankingGroupItem(Builder builder) {
        this.categoryId = builder.categoryId;
        this.categoryName = builder.categoryName;
        this.groups = builder.groups;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass() is used instead of instanceof; since the class is final, only another
        // RankingGroupItem can ever match.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RankingGroupItem rankingGroupItem = (RankingGroupItem) o;
        return ObjUtils.areEquals(this.categoryId, rankingGroupItem.categoryId) &&
                ObjUtils.areEquals(this.categoryName, rankingGroupItem.categoryName) &&
                ObjUtils.areEquals(this.groups, rankingGroupItem.groups);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, in the same order, so equal items
        // hash alike; each step multiplies the running value by 31 before adding the next field's
        // hash.
        int result = 17;
        result = 31 * result + ObjUtils.hash(categoryId);
        result = 31 * result + ObjUtils.hash(categoryName);
        result = 31 * result + ObjUtils.hash(groups);
        return result;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class RankingGroupItem {\n");
        sb.append("  categoryId: ").append(categoryId).append("\n");
        sb.append("  categoryName: ").append(categoryName).append("\n");
        sb.append("  groups: ").append(groups).append("\n");
        sb.append("}\n");
        return sb.toString();
    }


    public static class Builder {
        private String categoryId = null;
        private String categoryName = null;
        private ConstList<RankingGroupItemGroup> groups = null;

        /**
         * Copies references, not contents: the new builder and the source item share the same
         * groups list object.
         */
        public Builder(RankingGroupItem source) {
            this.categoryId = source.categoryId;
            this.categoryName = source.categoryName;
            this.groups = source.groups;
        }

        public Builder() {
        }

        public Builder categoryId(String categoryId) {
            this.categoryId = categoryId;
            return this;
        }

        public Builder categoryName(String categoryName) {
            this.categoryName = categoryName;
            return this;
        }

        public Builder groups(ConstList<RankingGroupItemGroup> groups) {
            this.groups = groups;
            return this;
        }

        public RankingGroupItem build() {
            return new RankingGroupItem(this);
        }
    }
}
