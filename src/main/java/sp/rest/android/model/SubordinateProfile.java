/*
 * Holds one team member read from JSON by Gson, exposed only through read-only getters. equals and
 * hashCode both use id, name, level and avatarUrl, so two profiles parsed from identical JSON are
 * equal and hash alike.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import sp.rest.android.utils.ObjUtils;

/**
 * A player in a ghost's team. Instances come only from Gson; level is boxed and may be null.
 */
public final class SubordinateProfile implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    /**
     * Boxed, so callers must check for null before unboxing; equals compares it as an object
     * through ObjUtils, not with ==.
     */
    @SerializedName("level")
    private Integer level;

    @SerializedName("avatarUrl")
    private String avatarUrl;

    private SubordinateProfile() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getLevel() {
        return level;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SubordinateProfile that = (SubordinateProfile) o;
        return ObjUtils.areEquals(id, that.id)
                && ObjUtils.areEquals(name, that.name)
                && ObjUtils.areEquals(level, that.level)
                && ObjUtils.areEquals(avatarUrl, that.avatarUrl);
    }

    @Override
    public int hashCode() {
        // Same 17/31 fold as Season, over four fields; if every field hashes to 0 the result is
        // 17*31^4 = 15699857.
        int result = 17;
        result = 31 * result + ObjUtils.hash(id);
        result = 31 * result + ObjUtils.hash(name);
        result = 31 * result + ObjUtils.hash(level);
        result = 31 * result + ObjUtils.hash(avatarUrl);
        return result;
    }
}
