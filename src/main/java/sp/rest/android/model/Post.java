/*
 * Holds one feed post, filled by Gson from JSON through the annotated fields and the private
 * no-arg constructor, or assembled in code through the nested Builder. List fields cross between
 * Post and Builder only as fresh ArrayList copies, in both directions. This lets a caller open a
 * Builder on an existing Post, add or remove comments and likes, and build a new Post while the
 * old one stays unchanged. The list elements themselves are shared rather than copied. The list
 * getters hand out read-only views, and equals, hashCode and toString work on the raw fields.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sp.rest.android.utils.ObjUtils;

/**
 * Represents any post from the user's feed.<br>
 * Supported types:<br>
 * - award - you have been awarded<br>
 * - badge - you got new badge<br>
 * - coach - coach post<br>
 * - yellowCard<br>
 * - quiz - quiz summary<br>
 * - quizFirstAttempt<br>
 * - mission - mission summary<br>
 * - missionBonusObjective - mission bonus objective summary<br>
 * - tryingHard - trying HARD summary<br>
 * - Coach urgent message
 */
public final class Post implements Serializable
{
    /**
     * JSON "type" strings map to constants only through these annotations. Renaming a constant
     * keeps the wire format, but editing an annotation value changes which JSON string is
     * accepted. Under Gson's enum handling, a string not listed here leaves the field null.
     */
    public enum Type
    {
        @SerializedName("award") AWARD,
        @SerializedName("badge") BADGE,
        @SerializedName("coach") COACH,
        @SerializedName("yellowCard") YELLOW_CARD,
        @SerializedName("quiz") QUIZ,
        @SerializedName("quizFirstAttempt") QUIZ_FIRST_ATTEMPT,
        @SerializedName("mission") MISSION,
        @SerializedName("missionBonusObjective") MISSION_BONUS_OBJECTIVE,
        /**
         * The Java name differs from the JSON value, so lookups by constant name ("TRY_HARD") will
         * not match the wire string "tryingHard".
         */
        @SerializedName("tryingHard") TRY_HARD,
        @SerializedName("coachUrgent") COACH_URGENT
    }

    /**
     * Every field is set reflectively from the JSON key in its annotation; a key absent from the
     * JSON leaves the field null.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("author")
    private BasicProfile author;
    @SerializedName("avatarPath")
    private String avatarPath;
    @SerializedName("text")
    private String text;
    @SerializedName("description")
    private PostDescription description;
    @SerializedName("created")
    private TimePoint created;
    @SerializedName("multimedia")
    private List<Multimedia> multimedia;
    /**
     * Boxed so that a missing count stays null; auto-unboxing the getLikes result into an int
     * would throw NullPointerException in that case.
     */
    @SerializedName("likes")
    private Integer likes;
    @SerializedName("liked")
    private Boolean liked;
    @SerializedName("commentsAllowed")
    private Boolean commentsAllowed;
    /**
     * Stays null after JSON parsing when the key is absent, or after a Builder that never received
     * a comment.
     */
    @SerializedName("comments")
    private List<PostComment> comments;
    @SerializedName("progress")
    private List<PostProgress> progress;
    @SerializedName("whoLiked")
    private List<BasicProfile> whoLiked;
    @SerializedName("type")
    private Type type;

    /**
     * Post ID.
     *
     * @return the ID
     */
    public String getId()
    {
        return id;
    }

    /**
     * Post author.
     *
     * @return the author
     */
    public BasicProfile getAuthor()
    {
        return author;
    }

    /**
     * Post author's avatar path.
     *
     * @return the author's avatar path
     */
    public String getAvatarPath()
    {
        return avatarPath;
    }

    /**
     * Post text.
     *
     * @return the text
     */
    public String getText()
    {
        return text;
    }

    /**
     * Post description.
     * @return The description.
     */
    public PostDescription getDescription()
    {
        return description;
    }

    /**
     * Post created timepoint. May be null.
     *
     * @return the timepoint
     */
    public TimePoint getCreated()
    {
        return created;
    }

    /**
     * List of post media.
     *
     * @return the media list (unmodifiable)
     */
    public List<Multimedia> getMultimedia()
    {
        // This getter leaves the field as it is. A list left null by JSON is returned as an empty
        // list, while toString and equals still see null.
        if (multimedia == null) {
            return Collections.emptyList();
        }
        return Collections.unmodifiableList(multimedia);
    }

    /**
     * Number of likes.
     *
     * @return the number of likes
     */
    public Integer getLikes()
    {
        return likes;
    }

    /**
     * Whether comments are allowed. May be null.
     *
     * @return true if comments allowed
     */
    public Boolean areCommentsAllowed()
    {
        return commentsAllowed;
    }

    /**
     * Whether the requesting user has liked the post. May be null.
     *
     * @return true if the requesting user has liked the post
     */
    public Boolean isLiked()
    {
        return liked;
    }

    /**
     * The list of the post's comments.
     *
     * @return the comments list (unmodifiable)
     */
    public List<PostComment> getComments()
    {
        // Same null-to-empty return as getMultimedia, leaving toString and equals unaffected.
        if (comments == null) {
            return Collections.emptyList();
        }
        return Collections.unmodifiableList(comments);
    }

    /**
     * Some additional progress information.<br>
     * Empty if there is none.
     *
     * @return the additional progress information list (unmodifiable)
     */
    public List<PostProgress> getProgress()
    {
        // Same null-to-empty handling as the other list getters.
        if (progress == null) {
            return Collections.emptyList();
        }
        return Collections.unmodifiableList(progress);
    }

    /**
     * The profiles that liked the post.
     *
     * @return the list of basic profiles (unmodifiable)
     */
    public List<BasicProfile> getWhoLiked()
    {
        if (whoLiked == null) {
            return Collections.emptyList();
        }
        return Collections.unmodifiableList(whoLiked);
    }

    /**
     * Null when the JSON has no "type" or carries a value not declared in Type.
     */
    public Type getType()
    {
        return type;
    }

    /**
     * No-arg constructor for reflective deserialization. Every field comes straight from JSON and
     * may be null, including the lists.
     */
    private Post()
    {
    }

    /**
     * Each list is copied, so later Builder calls such as addComment or removeLike cannot reach a
     * Post that was already built. Non-list fields are assigned by reference.
     */
    private Post(Builder builder)
    {
        id = builder.id;
        author = builder.author;
        avatarPath = builder.avatarPath;
        text = builder.text;
        description = builder.description;
        created = builder.created;
        multimedia = (builder.multimedia == null) ? null : new ArrayList<>(builder.multimedia);
        likes = builder.likes;
        liked = builder.liked;
        commentsAllowed = builder.commentsAllowed;
        comments = (builder.comments == null) ? null : new ArrayList<>(builder.comments);
        progress = (builder.progress == null) ? null : new ArrayList<>(builder.progress);
        whoLiked = (builder.whoLiked == null) ? null : new ArrayList<>(builder.whoLiked);
        type = builder.type;
    }

    /**
     * Compares all fourteen fields through ObjUtils.areEquals, reading the raw list fields rather
     * than the getters. As a result, a post built with no comments (null) and one given an empty
     * comments list are compared on different values.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        Post post = (Post) o;
        return ObjUtils.areEquals(id, post.id) && ObjUtils.areEquals(author, post.author) && ObjUtils.areEquals(avatarPath, post.avatarPath) &&
                ObjUtils.areEquals(text, post.text) && ObjUtils.areEquals(description, post.description) && ObjUtils.areEquals(created, post.created) &&
                ObjUtils.areEquals(multimedia, post.multimedia) && ObjUtils.areEquals(likes, post.likes) && ObjUtils.areEquals(liked, post.liked) &&
                ObjUtils.areEquals(commentsAllowed, post.commentsAllowed) && ObjUtils.areEquals(comments, post.comments) &&
                ObjUtils.areEquals(progress, post.progress) && ObjUtils.areEquals(whoLiked, post.whoLiked) &&
                ObjUtils.areEquals(type, post.type);
    }

    /**
     * Mixes the same fourteen fields in the same order as equals, starting at 17 and multiplying
     * by 31 at each step. Posts that are equal therefore hash alike. Int overflow simply wraps.
     */
    @Override
    public int hashCode()
    {
        int result = 17;
        result = 31 * result + ObjUtils.hash(id);
        result = 31 * result + ObjUtils.hash(author);
        result = 31 * result + ObjUtils.hash(avatarPath);
        result = 31 * result + ObjUtils.hash(text);
        result = 31 * result + ObjUtils.hash(description);
        result = 31 * result + ObjUtils.hash(created);
        result = 31 * result + ObjUtils.hash(multimedia);
        result = 31 * result + ObjUtils.hash(likes);
        result = 31 * result + ObjUtils.hash(liked);
        result = 31 * result + ObjUtils.hash(commentsAllowed);
        result = 31 * result + ObjUtils.hash(comments);
        result = 31 * result + ObjUtils.hash(progress);
        result = 31 * result + ObjUtils.hash(whoLiked);
        result = 31 * result + ObjUtils.hash(type);
        return result;
    }

    /**
     * Prints one field per line; null fields and null lists appear as "null", and lists use their
     * own toString.
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("class Post {\n");

        sb.append("  id: ").append(id).append("\n");
        sb.append("  author: ").append(author).append("\n");
        sb.append("  avatarPath: ").append(avatarPath).append("\n");
        sb.append("  text: ").append(text).append("\n");
        sb.append("  description: ").append(description).append("\n");
        sb.append("  created: ").append(created).append("\n");
        sb.append("  multimedia: ").append(multimedia).append("\n");
        sb.append("  likes: ").append(likes).append("\n");
        sb.append("  liked: ").append(liked).append("\n");
        sb.append("  commentsAllowed: ").append(commentsAllowed).append("\n");
        sb.append("  comments: ").append(comments).append("\n");
        sb.append("  progress: ").append(progress).append("\n");
        sb.append("  whoLiked: ").append(whoLiked).append("\n");
        sb.append("  type: ").append(type).append("\n");
        sb.append("}\n");
        return sb.toString();
    }

    /**
     * Mutable and not meant to be shared. Every list setter and the copy constructor take private
     * copies, so the caller's list and the built Post never alias the builder's lists.
     */
    public static class Builder
    {

        private String id;
        private BasicProfile author;
        private String avatarPath;
        private String text;
        private PostDescription description;
        private TimePoint created;
        private List<Multimedia> multimedia;
        private Integer likes;
        private Boolean liked;
        private Boolean commentsAllowed;
        private List<PostComment> comments;
        private List<PostProgress> progress;
        private Type type;
        private List<BasicProfile> whoLiked;


        public Builder()
        {
        }

        /**
         * Copies the lists so that edits made through this builder (for example removeComment)
         * leave the source Post untouched.
         */
        public Builder(Post copy)
        {
            id = copy.id;
            author = copy.author;
            avatarPath = copy.avatarPath;
            text = copy.text;
            description = copy.description;
            created = copy.created;
            multimedia = (copy.multimedia == null) ? null : new ArrayList<>(copy.multimedia);
            likes = copy.likes;
            liked = copy.liked;
            commentsAllowed = copy.commentsAllowed;
            comments = (copy.comments == null) ? null : new ArrayList<>(copy.comments);
            progress = (copy.progress == null) ? null : new ArrayList<>(copy.progress);
            type = copy.type;
            whoLiked = (copy.whoLiked == null) ? null : new ArrayList<>(copy.whoLiked);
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

        public Builder description(PostDescription description)
        {
            this.description = description;
            return this;
        }

        public Builder created(TimePoint created)
        {
            this.created = created;
            return this;
        }

        /**
         * Replaces the whole list with a copy; passing null clears it back to null, not to an
         * empty list.
         */
        public Builder multimedia(List<Multimedia> multimedia)
        {
            this.multimedia = (multimedia == null) ? null : new ArrayList<>(multimedia);
            return this;
        }

        /**
         * A null argument is ignored. The list is created only on the first real add, so a builder
         * that never receives media builds a Post whose multimedia field is null.
         */
        public Builder addMultimedia(Multimedia multimedia)
        {
            if (multimedia != null) {
                if (this.multimedia == null) {
                    this.multimedia = new ArrayList<>();
                }
                this.multimedia.add(multimedia);
            }
            return this;
        }

        public Builder likes(Integer likes)
        {
            this.likes = likes;
            return this;
        }

        public Builder liked(Boolean liked)
        {
            this.liked = liked;
            return this;
        }

        public Builder commentsAllowed(Boolean commentsAllowed)
        {
            this.commentsAllowed = commentsAllowed;
            return this;
        }

        public Builder comments(List<PostComment> comments)
        {
            this.comments = (comments == null) ? null : new ArrayList<>(comments);
            return this;
        }

        public Builder addComment(PostComment comment)
        {
            if (comment != null) {
                if (comments == null) {
                    comments = new ArrayList<>();
                }
                comments.add(comment);
            }
            return this;
        }

        /**
         * Removes only the first comment whose id equals commentId and does nothing when none
         * matches. The break right after remove is needed: continuing the for-each over a list
         * just modified would throw ConcurrentModificationException.
         */
        public Builder removeComment(String commentId)
        {
            if (commentId != null && comments != null) {
                for (PostComment c : comments) {
                    if (c.getId().equals(commentId)) {
                        comments.remove(c);
                        break;
                    }
                }

            }
            return this;
        }

        public Builder progress(List<PostProgress> progress)
        {
            this.progress = (progress == null) ? null : new ArrayList<>(progress);
            return this;
        }

        public Builder addProgress(PostProgress data)
        {
            if (data != null) {
                if (progress == null) {
                    progress = new ArrayList<>();
                }
                progress.add(data);
            }
            return this;
        }

        /**
         * Replaces the liker list with a copy; null resets it to null.
         */
        public Builder whoLiked (List<BasicProfile> whoLiked)
        {
            this.whoLiked = (whoLiked == null) ? null : new ArrayList<>(whoLiked);
            return this;
        }

        /**
         * Null profiles are skipped. The same profile can be added twice, because nothing checks
         * for duplicates.
         */
        public Builder addLike(BasicProfile profile)
        {
            if (profile != null) {
                if (whoLiked == null) {
                    whoLiked = new ArrayList<>();
                }
                whoLiked.add(profile);
            }
            return this;
        }

        /**
         * Removes the first profile whose getProfileId equals playerId, then stops. The break
         * keeps the loop from iterating a list it just changed.
         */
        public Builder removeLike(String playerId)
        {
            if (playerId != null && whoLiked != null) {
                for (BasicProfile bp : whoLiked) {
                    if (bp.getProfileId().equals(playerId)) {
                        whoLiked.remove(bp);
                        break;
                    }
                }

            }
            return this;
        }

        public Builder type(Type type)
        {
            this.type = type;
            return this;
        }

        /**
         * Safe to call repeatedly. Each call yields a Post with its own list copies, so posts
         * built one after another from one builder share no list instances.
         */
        public Post build()
        {
            return new Post(this);
        }
    }
}
