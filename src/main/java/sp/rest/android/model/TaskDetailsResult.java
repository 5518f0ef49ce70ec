package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * Details of specific quest task execution. Contains profile id, value of task progress, some info about profile etc.
 */
public final class TaskDetailsResult implements Serializable {

    @SerializedName("avatarUrl")
    private String avatarUrl;

    @SerializedName("name")
    private String name;

    @SerializedName("progress")
    private Progress progress;

    /**
     * The JSON key is profileId, but the field and its getter use id.
     */
    @SerializedName("profileId")
    private String id;

    /**
     * Returns string of avatar url.
     *
     * @return String of avatar url.
     */
    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * Returns string of name of profile executed the task.
     *
     * @return String of name.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns progress object, that shows progress of current execution.
     *
     * @return Progress object.
     */
    public Progress getProgress() {
        return progress;
    }
    /**
     * Returns string of id.
     *
     * @return String of id.
     */
    public String getId() {
        return id;
    }

    /**
     * No field is checked, so any getter may return null.
     */
    private TaskDetailsResult(Builder builder) {
        avatarUrl = builder.avatarUrl;
        name = builder.name;
        progress = builder.progress;
        id = builder.id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match; null and other types are never equal.
        if (o == null || getClass() != o.getClass()) return false;
        TaskDetailsResult that = (TaskDetailsResult) o;
        // All four fields take part and null equals null; keep this set the same as in hashCode.
        return Objects.equals(avatarUrl, that.avatarUrl) &&
                Objects.equals(name, that.name) &&
                Objects.equals(id, that.id) &&
                Objects.equals(progress, that.progress);
    }

    @Override
    public int hashCode() {
        return Objects.hash(avatarUrl, name, progress, id);
    }

    @Override
    public String toString() {
        // Only id is printed without quotes.
        return "TaskDetailsResult{" +
                "avatarUrl='" + avatarUrl + '\'' +
                ", name='" + name + '\'' +
                ", progress=" + progress +
                ", id=" + id +
                '}';
    }

    /**
     * Every field starts null; set only what is needed before build.
     */
    public static final class Builder {
        private String avatarUrl;
        private String name;
        private Progress progress;
        private String id;

        public Builder withAvatarUrl(String val) {
            avatarUrl = val;
            return this;
        }

        public Builder withName(String val) {
            name = val;
            return this;
        }

        public Builder withProgress(Progress val) {
            progress = val;
            return this;
        }

        public Builder withId(String val) {
            id = val;
            return this;
        }

        public TaskDetailsResult build() {
            return new TaskDetailsResult(this);
        }
    }
}
