package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import sp.rest.android.utils.ObjUtils;

/**
 * One attachment of a post or a task description. Instances come only from Gson; a missing key
 * leaves its field null. An unknown type string parses as a null type.
 */
public final class Multimedia implements Serializable {

    public enum Type {
        @SerializedName("picture") PICTURE,
        @SerializedName("sound") SOUND,
        @SerializedName("video") VIDEO,
        @SerializedName("pdf") PDF,
        @SerializedName("link") LINK
    }

    @SerializedName("type")
    private Type type;

    @SerializedName("url")
    private String url;

    /**
     * Preview picture for sound and video. May be null, and callers then fall back to url.
     */
    @SerializedName("thumbUrl")
    private String thumbUrl;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    private Multimedia() {
    }

    public Type getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Multimedia that = (Multimedia) o;
        return ObjUtils.areEquals(type, that.type)
                && ObjUtils.areEquals(url, that.url)
                && ObjUtils.areEquals(thumbUrl, that.thumbUrl)
                && ObjUtils.areEquals(title, that.title)
                && ObjUtils.areEquals(description, that.description);
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + ObjUtils.hash(type);
        result = 31 * result + ObjUtils.hash(url);
        result = 31 * result + ObjUtils.hash(thumbUrl);
        result = 31 * result + ObjUtils.hash(title);
        result = 31 * result + ObjUtils.hash(description);
        return result;
    }
}
