/*
 * Records a question as it was answered earlier: id, text, picture URL, whether the attempt was
 * correct and a list of QuestionHistoryAnswer entries. Values come either from Gson via the
 * annotated field names or from Builder, whose build() hands itself to the private constructor. It
 * keeps the default Object toString and has no Builder constructor that copies an existing
 * instance, and equals and hashCode compare fields directly with explicit null checks.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import sp.rest.android.const_list.ConstList;

public final class QuestionHistory implements Serializable {

    @SerializedName(value = "id") private String id;

    @SerializedName(value = "text") private String text;

    @SerializedName(value = "pictureUrl") private String pictureUrl;

    @SerializedName(value = "correct") private Boolean correct;

    @SerializedName(value = "answers") private ConstList<QuestionHistoryAnswer> answers;

    private QuestionHistory(Builder builder) {
        id = builder.id;
        text = builder.text;
        pictureUrl = builder.pictureUrl;
        correct = builder.correct;
        answers = builder.answers;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    /**
     * Returns the boxed value, which is null when the JSON omitted "correct"; using it directly in
     * a condition unboxes it and throws NullPointerException in that case.
     */
    public Boolean isCorrect() {
        return correct;
    }

    public ConstList<QuestionHistoryAnswer> getAnswers() {
        return answers;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also rejects null; since the class is final it accepts the same objects a
        // getClass comparison would.
        if (!(o instanceof QuestionHistory)) return false;

        QuestionHistory that = (QuestionHistory) o;

        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (text != null ? !text.equals(that.text) : that.text != null) return false;
        if (pictureUrl != null ? !pictureUrl.equals(that.pictureUrl) : that.pictureUrl != null)
            return false;
        if (correct != null ? !correct.equals(that.correct) : that.correct != null) return false;
        return answers != null ? answers.equals(that.answers) : that.answers == null;

    }

    @Override
    public int hashCode() {
        // Null fields count as 0; with only correct set to false (hash 1237) the steps give 0, 0,
        // 0, 1237 and then 31 * 1237 = 38347.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + (pictureUrl != null ? pictureUrl.hashCode() : 0);
        result = 31 * result + (correct != null ? correct.hashCode() : 0);
        result = 31 * result + (answers != null ? answers.hashCode() : 0);
        return result;
    }

    public static final class Builder {
        private String id;
        private String text;
        private String pictureUrl;
        private Boolean correct;
        private ConstList<QuestionHistoryAnswer> answers;

        public Builder() {
        }

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder pictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
            return this;
        }

        public Builder correct(Boolean correct) {
            this.correct = correct;
            return this;
        }

        public Builder answers(ConstList<QuestionHistoryAnswer> answers) {
            this.answers = answers;
            return this;
        }

        public QuestionHistory build() {
            return new QuestionHistory(this);
        }
    }
}
