/*
 * Models one notification as a serializable value with seven fields that Gson fills from JSON
 * keys. The only other way to create one is the nested Builder, which can also start from an
 * existing notification to produce a changed copy. Every field starts null and has a getter but no
 * setter, so an instance is not changed through its own methods after construction. equals and
 * hashCode run over the same seven fields through ObjUtils, keeping equal objects at equal hashes.
 * The nested Type enum fixes which JSON strings the type field accepts.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import sp.rest.android.utils.ObjUtils;

/**
 * Class representing a Notification.
 */

public final class Notification implements Serializable {

    @SerializedName("avatarUrl")
    private String avatarUrl = null;

    /**
     * This field is read from and written to the JSON key "avatarPath", not a key matching the
     * field name.
     */
    @SerializedName("avatarPath")
    private String plotPicturePath = null;

    @SerializedName("text")
    private String text = null;

    @SerializedName("created")
    private TimePoint created = null;

    @SerializedName("unread")
    private Boolean unread = null;

    @SerializedName("type")
    private Notification.Type type = null;

    @SerializedName("objectId")
    private String objectId = null;

    /**
     * This private no-argument constructor leaves every field null. Nothing in this class calls
     * it, but Gson can use it reflectively when deserializing.
     */
    private Notification() {
    }

    /**
     * Copies all seven builder fields one to one, so reassigning builder fields after build() does
     * not affect the built object.
     */
    private Notification(Notification.Builder builder) {
        avatarUrl = builder.avatarUrl;
        plotPicturePath = builder.plotPicturePath;
        text = builder.text;
        created = builder.created;
        unread = builder.unread;
        type = builder.type;
        objectId = builder.objectId;
    }

    /**
     * Optional avatar picture URL related to this Notification.
     */

    public String getAvatarUrl() {
        return avatarUrl;
    }


    /**
     * Optional avatar picture path related to this Notification.
     */

    public String getPlotPicturePath() {
        return plotPicturePath;
    }


    /**
     * Notification text.
     */

    public String getText() {
        return text;
    }


    /**
     * Creation time.
     */

    public TimePoint getCreated() {
        return created;
    }


    /**
     * Whether this Notification is unread or not.
     */

    public Boolean isUnread() {
        // Returns the boxed value, so it is null when the JSON lacked "unread". Unboxing it
        // straight into a boolean would then throw a NullPointerException.
        return unread;
    }


    /**
     * Notification Type.
     */

    public Type getType() {
        return type;
    }


    /**
     * Optional ID of the object related to this Notification.
     */

    public String getObjectId() {
        return objectId;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if ((o == null) || (getClass() != o.getClass())) return false;

        Notification notification = (Notification) o;

        return
                ObjUtils.areEquals(avatarUrl, notification.avatarUrl)
                && ObjUtils.areEquals(plotPicturePath, notification.plotPicturePath)
                && ObjUtils.areEquals(text, notification.text)
                && ObjUtils.areEquals(created, notification.created)
                && ObjUtils.areEquals(unread, notification.unread)
                && ObjUtils.areEquals(type, notification.type)
                && ObjUtils.areEquals(objectId, notification.objectId)
        ;
    }

    @Override
    public int hashCode() {
        // Starts at 17 and folds in each field with multiplier 31. It uses the same seven fields
        // as equals, so adding a field to one method needs it in the other too, or equal objects
        // could hash differently.
        int result = 17;

        result = 31 * result + ObjUtils.hash(avatarUrl);
        result = 31 * result + ObjUtils.hash(plotPicturePath);
        result = 31 * result + ObjUtils.hash(text);
        result = 31 * result + ObjUtils.hash(created);
        result = 31 * result + ObjUtils.hash(unread);
        result = 31 * result + ObjUtils.hash(type);
        result = 31 * result + ObjUtils.hash(objectId);
        return result;
    }

    /**
     * Builds a multi-line dump with one indented line per field; StringBuilder prints null fields
     * as "null".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class Notification {\n");

        sb.append("  avatarUrl: ").append(avatarUrl).append("\n");
        sb.append("  coachPicturePath: ").append(plotPicturePath).append("\n");
        sb.append("  text: ").append(text).append("\n");
        sb.append("  created: ").append(created).append("\n");
        sb.append("  unread: ").append(unread).append("\n");
        sb.append("  type: ").append(type).append("\n");
        sb.append("  objectId: ").append(objectId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }

    /**
     * Builder creating new Notification objects
     */
    public static class Builder {
        private String avatarUrl = null;
        private String plotPicturePath = null;
        private String text = null;
        private TimePoint created = null;
        private Boolean unread = null;
        private Type type = null;
        private String objectId = null;

        public Builder() {
        }

        /**
         * Starts from an existing notification's values, so callers can change a few fields and
         * build a new instance while the source stays as it was.
         */
        public Builder(Notification source) {
            avatarUrl = source.avatarUrl;
            plotPicturePath = source.plotPicturePath;
            text = source.text;
            created = source.created;
            unread = source.unread;
            type = source.type;
            objectId = source.objectId;
        }

        public Notification.Builder avatarUrl(String value) {
            avatarUrl = value;
            return this;
        }


        public Notification.Builder plotPicturePath(String value) {
            plotPicturePath = value;
            return this;
        }


        public Notification.Builder text(String value) {
            text = value;
            return this;
        }


        public Notification.Builder created(TimePoint value) {
            created = value;
            return this;
        }


        public Notification.Builder unread(Boolean value) {
            unread = value;
            return this;
        }


        public Notification.Builder type(Type value) {
            type = value;
            return this;
        }


        public Notification.Builder objectId(String value) {
            objectId = value;
            return this;
        }


        /**
         * Each call creates a new Notification from the builder's current fields, so one builder
         * can produce several instances.
         */
        public Notification build() {
            return new Notification(this);
        }
    }


    /**
     * Gson maps each constant to and from the string in its SerializedName, for example
     * "newComment" to NEWCOMMENT. A JSON string that matches none of them leaves the type field
     * null.
     */
    public enum Type {

        @SerializedName("newFollower")
        NEWFOLLOWER,

        @SerializedName("newLike")
        NEWLIKE,

        @SerializedName("newComment")
        NEWCOMMENT,

        @SerializedName("yellowCard")
        YELLOWCARD,

        @SerializedName("missionApproved")
        MISSIONAPPROVED,

        @SerializedName("missionTryHard")
        MISSIONTRYHARD,

        @SerializedName("prizeReady")
        PRIZEREADY,

        @SerializedName("newMission")
        NEWMISSION,

        @SerializedName("missingYou")
        MISSINGYOU,

        @SerializedName("other")
        OTHER

    }

}
