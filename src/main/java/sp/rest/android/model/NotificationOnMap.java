/*
 * Describes a notification shown on a map using five Gson-mapped fields: picture URL, picture
 * path, title, text, and a type from the nested enum. Instances come from Gson or from the nested
 * Builder. There are getters but no setters. equals and hashCode check the same five fields with
 * null-aware comparisons.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Basic notification shown on a map.
 */
public final class NotificationOnMap implements Serializable {

    @SerializedName("pictureUrl")
    private String pictureUrl;

    @SerializedName("picturePath")
    private String picturePath;

    @SerializedName("title")
    private String title;

    @SerializedName("text")
    private String text;

    @SerializedName("type")
    private Type type;

    /**
     * Optional URL of the picture related to notification.
     */
    public String getPictureUrl() {
        return pictureUrl;
    }

    /**
     * Optional path of the picture related to notification.
     */
    public String getPicturePath() {
        return picturePath;
    }

    /**
     * Notification title.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Notification text.
     */
    public String getText() {
        return text;
    }

    /**
     * Notification type.
     */
    public Type getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The instanceof test also rejects null, so no separate null check is needed. Because the
        // class is final, no subclass can make the comparison one-sided.
        if (!(o instanceof NotificationOnMap)) return false;

        NotificationOnMap that = (NotificationOnMap) o;

        // Each field test treats two nulls as equal and a null against a non-null as unequal. It
        // calls String.equals only when this side is non-null.
        if (pictureUrl != null ? !pictureUrl.equals(that.pictureUrl) : that.pictureUrl != null)
            return false;
        if (picturePath != null ? !picturePath.equals(that.picturePath) : that.picturePath != null)
            return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (text != null ? !text.equals(that.text) : that.text != null) return false;
        // Enum constants are singletons, so reference comparison is enough and also handles null
        // on either side.
        return type == that.type;

    }

    @Override
    public int hashCode() {
        // Null fields contribute 0. For example, with only type set, every step gives 31 * 0 + 0
        // until the last, so the hash equals type.hashCode().
        int result = pictureUrl != null ? pictureUrl.hashCode() : 0;
        result = 31 * result + (picturePath != null ? picturePath.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }

    /**
     * Only Builder.build calls this private constructor, copying the five builder fields.
     */
    private NotificationOnMap(Builder builder) {
        pictureUrl = builder.pictureUrl;
        picturePath = builder.picturePath;
        title = builder.title;
        text = builder.text;
        type = builder.type;
    }

    public static final class Builder {
        private String pictureUrl;
        private String picturePath;
        private String title;
        private String text;
        private Type type;

        public Builder() {
        }

        public Builder pictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
            return this;
        }

        public Builder picturePath(String picturePath) {
            this.picturePath = picturePath;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder type(Type type) {
            this.type = type;
            return this;
        }

        public NotificationOnMap build() {
            return new NotificationOnMap(this);
        }
    }

    /**
     * Notification type.
     */
    public enum Type {

        /**
         * Gson reads and writes these constants by their SerializedName strings, for example
         * "endOfSeason" for END_OF_SEASON.
         */
        @SerializedName("newSeason")
        NEW_SEASON,

        @SerializedName("newBadge")
        NEW_BADGE,

        @SerializedName("endOfSeason")
        END_OF_SEASON,

        @SerializedName("loginPrize")
        LOGIN_PRIZE,

        @SerializedName("seasonFinalized")
        SEASON_FINALIZED;
    }

}
