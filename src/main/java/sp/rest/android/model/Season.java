/*
 * Holds one season record parsed from JSON by Gson. The status string maps to a Status constant
 * through each constant's SerializedName, and summary nests a SeasonsSummary object. Getters only
 * read, and there is no setter or public constructor, so fields change only while parsing. equals
 * and hashCode use the same five fields, so equal records hash alike and behave as map keys or set
 * members.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import sp.rest.android.utils.ObjUtils;

/**
 * One entry of the season history. Instances come only from Gson; a missing key leaves its field
 * null. summary is the player's result in that season.
 */
public final class Season implements Serializable {

    public enum Status {
        @SerializedName("pending") PENDING,
        @SerializedName("inProgress") IN_PROGRESS,
        @SerializedName("finalized") FINALIZED
    }

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("status")
    private Status status;

    @SerializedName("summary")
    private SeasonsSummary summary;

    @SerializedName("coachAvatarPath")
    private String coachAvatarPath;

    /**
     * Private, so only reflective creation such as Gson's builds a Season.
     */
    private Season() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Status getStatus() {
        return status;
    }

    public SeasonsSummary getSummary() {
        return summary;
    }

    public String getCoachAvatarPath() {
        return coachAvatarPath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Season that = (Season) o;
        return ObjUtils.areEquals(id, that.id)
                && ObjUtils.areEquals(name, that.name)
                && ObjUtils.areEquals(status, that.status)
                && ObjUtils.areEquals(summary, that.summary)
                && ObjUtils.areEquals(coachAvatarPath, that.coachAvatarPath);
    }

    @Override
    public int hashCode() {
        // Seed 17, then each field is folded in as result*31+hash in the order equals checks them;
        // for example, if every field hashes to 0 the result is 17*31^5 = 486695567.
        int result = 17;
        result = 31 * result + ObjUtils.hash(id);
        result = 31 * result + ObjUtils.hash(name);
        result = 31 * result + ObjUtils.hash(status);
        result = 31 * result + ObjUtils.hash(summary);
        result = 31 * result + ObjUtils.hash(coachAvatarPath);
        return result;
    }
}
