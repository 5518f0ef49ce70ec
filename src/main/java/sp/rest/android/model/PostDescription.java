/*
 * Holds the icon, header and text block attached to a post, read from JSON or assembled through
 * the nested Builder. The only constructor takes a Builder, so there is no no-arg constructor;
 * Gson then creates instances without running a constructor and sets fields directly. Equality,
 * hashing and printing rely on java.util.Objects and cover all four fields.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * Post description.
 */
public class PostDescription implements Serializable
{
    @SerializedName("iconUrl")
    private String iconUrl;
    @SerializedName("iconPath")
    private String iconPath;
    @SerializedName("header")
    private String header;
    @SerializedName("text")
    private String text;

    /**
     * Icon URL.
     * @return The URL.
     */
    public String getIconUrl()
    {
        return iconUrl;
    }

    /**
     * Icon path.
     * @return The icon path.
     */
    public String getIconPath()
    {
        return iconPath;
    }

    /**
     * Header text.
     * @return The header string.
     */
    public String getHeader()
    {
        return header;
    }

    /**
     * Description text.
     * @return The text string.
     */
    public String getText()
    {
        return text;
    }

    /**
     * Null-safe comparison of all four strings through Objects.equals. Two descriptions with all
     * fields null are equal.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        PostDescription that = (PostDescription) o;
        return Objects.equals(iconUrl, that.iconUrl) &&
                Objects.equals(iconPath, that.iconPath) &&
                Objects.equals(header, that.header) &&
                Objects.equals(text, that.text);
    }

    /**
     * Objects.hash over the same four fields that equals compares, so equal descriptions share a
     * hash.
     */
    @Override
    public int hashCode()
    {
        return Objects.hash(iconUrl, iconPath, header, text);
    }

    /**
     * Wraps each value in single quotes even when it is null; a missing header prints as
     * header='null'.
     */
    @Override
    public String toString()
    {
        return "PostDescription{" + "iconUrl='" + iconUrl + '\'' +
                ", iconPath='" + iconPath + '\'' +
                ", header='" + header + '\'' +
                ", text='" + text + '\'' +
                '}';
    }

    /**
     * Only reachable through Builder.build; copies the four strings as they stand.
     */
    private PostDescription(Builder builder)
    {
        iconUrl = builder.iconUrl;
        iconPath = builder.iconPath;
        header = builder.header;
        text = builder.text;
    }

    /**
     * Setters return this for chaining, and nothing checks the values, so any field may be left
     * null.
     */
    public static final class Builder
    {
        private String iconUrl;
        private String iconPath;
        private String header;
        private String text;

        public Builder()
        {
        }

        public Builder iconUrl(String iconUrl)
        {
            this.iconUrl = iconUrl;
            return this;
        }

        public Builder iconPath(String iconPath)
        {
            this.iconPath = iconPath;
            return this;
        }

        public Builder header(String header)
        {
            this.header = header;
            return this;
        }

        public Builder text(String text)
        {
            this.text = text;
            return this;
        }

        public PostDescription build()
        {
            return new PostDescription(this);
        }
    }
}
