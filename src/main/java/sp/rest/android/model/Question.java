/*
 * Models one quiz question as read from JSON: its id, text, picture URL, the expected number of
 * valid answers and a list of QuestionAnswer entries. Gson fills the annotated fields, or code
 * uses Builder, whose fields mirror the class and are copied one by one by the private
 * constructor. equals, hashCode and toString all walk the same five fields in the same order, so
 * adding a field means touching each of them and both Builder constructors.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import sp.rest.android.const_list.ConstList;
import sp.rest.android.utils.ObjUtils;

public final class Question implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("text")
    private String text;

    @SerializedName("pictureUrl")
    private String pictureUrl;

    /**
     * Boxed and nullable; comparing it with an int unboxes it and throws NullPointerException when
     * the JSON left the key out.
     */
    @SerializedName("validAnswerCount")
    private Integer validAnswerCount;

    @SerializedName("answers")
    private ConstList<QuestionAnswer> answers;


    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public Integer getValidAnswerCount() {
        return validAnswerCount;
    }

    public ConstList<QuestionAnswer> getAnswers() {
        return answers;
    }

    /**
     * Private, so code outside this class gets instances only from Builder.build() or from
     * reflection-based tools such as Gson.
     */
    private Question(Builder builder) {
        id = builder.id;
        text = builder.text;
        pictureUrl = builder.pictureUrl;
        validAnswerCount = builder.validAnswerCount;
        answers = builder.answers;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final Question question = (Question) o;
        return ObjUtils.areEquals(id, question.id) &&
                ObjUtils.areEquals(text, question.text) &&
                ObjUtils.areEquals(pictureUrl, question.pictureUrl) &&
                ObjUtils.areEquals(validAnswerCount, question.validAnswerCount) &&
                ObjUtils.areEquals(answers, question.answers);
    }

    @Override
    public int hashCode() {
        int hash = 17;
        hash = 31 * hash + ObjUtils.hash(id);
        hash = 31 * hash + ObjUtils.hash(text);
        hash = 31 * hash + ObjUtils.hash(pictureUrl);
        hash = 31 * hash + ObjUtils.hash(validAnswerCount);
        hash = 31 * hash + ObjUtils.hash(answers);
        return hash;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("class Question {\n");

        sb.append("  id: ").append(id).append("\n");
        sb.append("  text: ").append(text).append("\n");
        sb.append("  pictureUrl: ").append(pictureUrl).append("\n");
        sb.append("  validAnswerCount: ").append(validAnswerCount).append("\n");
        sb.append("  answers: ").append(answers).append("\n");
        sb.append("}\n");
        return sb.toString();
    }

    public static class Builder {
        private String id;
        private String text;
        private String pictureUrl;
        private Integer validAnswerCount;
        private ConstList<QuestionAnswer> answers;

        /**
         * Copies references, not contents: the answers list and strings are shared with source, so
         * a copy built without changes starts equal to it.
         */
        public Builder(Question source) {
            id = source.id;
            text = source.text;
            pictureUrl = source.pictureUrl;
            validAnswerCount = source.validAnswerCount;
            answers = source.answers;
        }

        public Builder() {
        }

        public Builder id(String value) {
            id = value;
            return this;
        }

        public Builder text(String value) {
            text = value;
            return this;
        }

        public Builder pictureUrl(String value) {
            pictureUrl = value;
            return this;
        }

        public Builder validAnswerCount(Integer value) {
            validAnswerCount = value;
            return this;
        }

        public Builder answers(ConstList<QuestionAnswer> value) {
            answers = value;
            return this;
        }

        /**
         * No validation: any field not set stays null in the result, and the builder can be reused
         * to build further instances with the same values.
         */
        public Question build() {
            return new Question(this);
        }
    }

}
