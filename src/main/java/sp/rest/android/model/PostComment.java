/*
 * Holds one comment on a post, filled by Gson through the private no-arg constructor or built with
 * the nested Builder. Equality and hashing cover all five fields. Builder(PostComment) copies a
 * comment's fields so a changed comment can be built from it. Post keeps a list of these, and
 * Post.Builder.removeComment matches them by getId.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import sp.rest.android.utils.ObjUtils;

/**
 * Single comment in post's comments list. An object of this class is a value object.
 */
public final class PostComment implements Serializable
{
    @SerializedName("id")
    private String id;
    @SerializedName("author")
    private BasicProfile author;
    @SerializedName("avatarPath")
    private String avatarPath;
    @SerializedName("text")
    private String text;
    @SerializedName("created")
    private TimePoint created;

    /**
     * Returns the comment ID.
     *
     * @return the ID
     */
    public String getId()
    {
        return id;
    }

    /**
     * Returns the comment author.
     *
     * @return the author
     */
    public BasicProfile getAuthor()
    {
        return author;
    }

    /**
     * Returns the comment author's avatar path.
     *
     * @return the avatar path
     */
    public String getAvatarPath()
    {
        return avatarPath;
    }

    /**
     * Returns the comment text.
     *
     * @return the text
     */
    public String getText()
    {
        return text;
    }

    /**
     * Returns the comment created timepoint.
     *
     * @return the timepoint
     */
    public TimePoint getCreated()
    {
        return created;
    }

    /**
     * Lets Gson instantiate the class reflectively; fields then hold whatever the JSON supplied,
     * each possibly null.
     */
    private PostComment()
    {
    }

    /**
     * Copies the builder's five fields by reference; author and created are shared with the
     * builder, not cloned.
     */
    private PostComment(Builder builder)
    {
        id = builder.id;
        author = builder.author;
        avatarPath = builder.avatarPath;
        text = builder.text;
        created = builder.created;
    }

    /**
     * Field-by-field equality over id, author, avatarPath, text and created. Two comments with the
     * same id but different text are therefore unequal.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        PostComment that = (PostComment) o;

        return ObjUtils.areEquals(id, that.id) && ObjUtils.areEquals(author, that.author) &&
                ObjUtils.areEquals(avatarPath, that.avatarPath) && ObjUtils.areEquals(text, that.text)
                && ObjUtils.areEquals(created,that.created);
    }

    /**
     * Combines the same five fields as equals, in the same order, with the 17/31 scheme, so equal
     * comments hash alike.
     */
    @Override
    public int hashCode()
    {
        int result = 17;
        result = 31 * result + ObjUtils.hash(id);
        result = 31 * result + ObjUtils.hash(author);
        result = 31 * result + ObjUtils.hash(avatarPath);
        result = 31 * result + ObjUtils.hash(text);
        result = 31 * result + ObjUtils.hash(created);

        return result;
    }

    /**
     * Multi-line dump with one field per line; null fields print as "null".
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("class PostComment {\n");

        sb.append("  id: ").append(id).append("\n");
        sb.append("  author: ").append(author).append("\n");
        sb.append("  avatarPath: ").append(avatarPath).append("\n");
        sb.append("  text: ").append(text).append("\n");
        sb.append("  created: ").append(created).append("\n");
        sb.append("}\n");

        return sb.toString();
    }

    /**
     * Plain mutable builder. Setters overwrite a field and return this for chaining, and nothing
     * is validated, so any field may be built as null.
     */
    public static class Builder
    {

        private String id;
        private BasicProfile author;
        private String avatarPath;
        private String text;
        private TimePoint created;

        public Builder()
        {
        }

        /**
         * Starts from an existing comment's values so that only the changed fields need setting
         * before build.
         */
        public Builder(PostComment copy)
        {
            id = copy.id;
            author = copy.author;
            avatarPath = copy.avatarPath;
            text = copy.text;
            created = copy.created;
        }

        public Builder id(String id)
        {
            this.id = id;
            return this;
        }

        public Builder author(BasicProfile author)
        {
            this.author = author;
            return this;
        }

        public Builder avatarPath(String avatarPath)
        {
            this.avatarPath = avatarPath;
            return this;
        }

        public Builder text(String text)
        {
            this.text = text;
            return this;
        }

        public Builder created(TimePoint created)
        {
            this.created = created;
            return this;
        }

        /**
         * Each call creates a new comment from the builder's current values; the builder stays
         * usable afterwards.
         */
        public PostComment build()
        {
            return new PostComment(this);
        }
    }
}
