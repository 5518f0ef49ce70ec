/*
 * Wraps a list of Post objects that travels over JSON as a bare array rather than as an object
 * with a field. The nested Serializer writes each post into a JsonArray, and the Deserializer
 * reads one back, rejecting any element that does not become a Post. Callers read the list through
 * getPosts, and the Builder offers the in-code route.
 */
package sp.rest.android.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list of posts, serialized as a JSON array.
 */
public final class Posts implements Serializable
{
    /**
     * Null when nothing was ever added. Deserializing "[]" also leaves it null, which getPosts
     * reports as an empty list.
     */
    private ArrayList<Post> mPosts;

    /**
     * Returns the list of posts. This is the unmodifiable view.
     *
     * @return the posts list
     */
    public List<Post> getPosts()
    {
        if (mPosts == null) {
            return Collections.emptyList();
        }
        return Collections.unmodifiableList(mPosts);
    }

    /**
     * Copies the builder's list, so adding to the builder after build does not change this
     * instance.
     */
    private Posts(Builder builder)
    {
        mPosts = (builder.mPosts == null) ? null : new ArrayList<>(builder.mPosts);
    }

    private Posts()
    {
    }

    /**
     * A null list equals only another null list. For example, new Builder(new
     * ArrayList<>()).build() holds an empty list, so it is not equal to a Posts parsed from "[]",
     * which holds null.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (!(o instanceof Posts))
            return false;
        Posts posts = (Posts) o;
        if (mPosts != null) {
            return mPosts.equals(posts.mPosts);
        }
        else return posts.mPosts == null;
    }

    /**
     * Returns 0 for a null list, while an empty ArrayList hashes to 1, which agrees with equals
     * treating the two apart.
     */
    @Override
    public int hashCode()
    {
        return mPosts != null ? mPosts.hashCode() : 0;
    }

    /**
     * The Serializer.
     */
    public static class Serializer implements JsonSerializer<Posts>
    {

        /**
         * A null list serializes as "[]". Each post is passed back to the Gson context, so
         * whatever adapter Gson holds for Post writes it.
         */
        @Override
        public JsonElement serialize(Posts src, Type typeOfSrc, JsonSerializationContext context)
        {
            JsonArray array = new JsonArray();
            if (src.mPosts != null) {
                for (Post e : src.mPosts) {
                    JsonElement element = context.serialize(e);
                    array.add(element);
                }
            }

            return array;
        }
    }

    /**
     * The Deserializer.
     */
    public static class Deserializer implements JsonDeserializer<Posts>
    {

        @Override
        public Posts deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
        {

            // Throws IllegalStateException when the JSON is not an array, for example an object.
            JsonArray jsonArray = json.getAsJsonArray();
            ArrayList<Post> array = null;
            for (JsonElement item : jsonArray) {
                // A JSON null element deserializes to null here, and the check below then fails
                // the whole parse instead of skipping it.
                Post post = context.deserialize(item, Post.class);
                if (post != null) {
                    // Created only on the first post, so an empty array leaves the result list
                    // null.
                    if (array == null) {
                        array = new ArrayList<>();
                    }
                    array.add(post);
                }
                else
                    throw new JsonParseException("not Post element");
            }
            // Uses the private no-arg constructor and sets the field directly, bypassing the
            // Builder and its copy.
            Posts data = new Posts();
            data.mPosts = array;

            return data;
        }
    }

    /**
     * The Builder.
     */
    public static class Builder
    {

        private ArrayList<Post> mPosts;

        /**
         * Instantiates a new Builder.
         */
        public Builder()
        {
        }

        /**
         * Instantiates a new Builder.
         *
         * @param posts the posts
         */
        public Builder(Posts posts)
        {
            // Copies the source list, so building from this builder never changes the original
            // Posts.
            mPosts = (posts.mPosts == null) ? null : new ArrayList<>(posts.mPosts);
        }

        /**
         * Instantiates a new Builder.
         *
         * @param posts the posts
         */
        public Builder(ArrayList<Post> posts)
        {
            // Copies the caller's list; passing null leaves the builder with no list, and build
            // then gives an empty getPosts.
            mPosts = (posts == null) ? null : new ArrayList<>(posts);
        }

        /**
         * Add post builder.
         *
         * @param post the post
         * @return the builder
         */
        public Builder addPost(Post post)
        {
            // Null posts are dropped silently, and the list is created lazily on the first real
            // post.
            if(post != null) {
                if (mPosts == null) {
                    mPosts = new ArrayList<>();
                }
                mPosts.add(post);
            }
            return this;
        }

        /**
         * Build posts.
         *
         * @return the posts
         */
        public Posts build()
        {
            // Each call produces a separate Posts with its own copy of the current list.
            return new Posts(this);
        }
    }

}
