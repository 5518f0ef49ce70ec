/*
 * Carries the id of a newly created comment, which Gson reads from the JSON key commentId. Outside
 * Gson, the field can only be set through the Builder, whose build() passes itself to the private
 * constructor. equals and hashCode go through java.util.Objects, so two responses with the same
 * id, or both with a null id, are equal.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public final class NewCommentResponse implements Serializable {
    @SerializedName("commentId")
    private String commentId;

    public String getCommentId() {
        return commentId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NewCommentResponse that = (NewCommentResponse) o;
        return Objects.equals(commentId, that.commentId);
    }

    @Override
    public int hashCode() {
        // Objects.hash wraps the single field in an array. The result is therefore 31 +
        // commentId.hashCode(), or 31 when commentId is null.
        return Objects.hash(commentId);
    }

    @Override
    public String toString() {
        return "NewCommentResponse{" +
                "commentId='" + commentId + '\'' +
                '}';
    }

    private NewCommentResponse(Builder builder) {
        commentId = builder.commentId;
    }

    public static final class Builder {
        private String commentId;

        public Builder() {
        }

        public Builder commentId(String val) {
            commentId = val;
            return this;
        }

        public NewCommentResponse build() {
            return new NewCommentResponse(this);
        }
    }
}
