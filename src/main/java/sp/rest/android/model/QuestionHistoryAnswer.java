/*
 * Describes one answer option inside a QuestionHistory, with id, text and three independent
 * nullable flags read from the JSON keys valid, invalid and checked. Nothing ties valid and
 * invalid together, so both, neither or either may be true, and each may be null. Instances come
 * from Gson or from Builder, and equals and hashCode compare all five fields with explicit null
 * handling.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class QuestionHistoryAnswer implements Serializable {

    @SerializedName(value = "id") private String id;

    @SerializedName(value = "text") private String text;

    @SerializedName(value = "valid") private Boolean valid;

    @SerializedName(value = "invalid") private Boolean invalid;

    @SerializedName(value = "checked") private Boolean checked;

    private QuestionHistoryAnswer(Builder builder) {
        id = builder.id;
        text = builder.text;
        valid = builder.valid;
        invalid = builder.invalid;
        checked = builder.checked;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    /**
     * Boxed getters: isValid, isInvalid and isChecked may each return null, so comparing with
     * Boolean.TRUE avoids a NullPointerException from unboxing.
     */
    public Boolean isValid() {
        return valid;
    }

    public Boolean isInvalid() {
        return invalid;
    }

    public Boolean isChecked() {
        return checked;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof QuestionHistoryAnswer)) return false;

        QuestionHistoryAnswer that = (QuestionHistoryAnswer) o;

        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (text != null ? !text.equals(that.text) : that.text != null) return false;
        if (valid != null ? !valid.equals(that.valid) : that.valid != null) return false;
        if (invalid != null ? !invalid.equals(that.invalid) : that.invalid != null) return false;
        // The last field decides the result directly: equal when both checked values are null or
        // Boolean.equals holds.
        return checked != null ? checked.equals(that.checked) : that.checked == null;

    }

    @Override
    public int hashCode() {
        // Starting from the id hash (0 when null), each step multiplies by 31 and adds the next
        // field's hash; with every field null except checked = true the result is 1231.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + (valid != null ? valid.hashCode() : 0);
        result = 31 * result + (invalid != null ? invalid.hashCode() : 0);
        result = 31 * result + (checked != null ? checked.hashCode() : 0);
        return result;
    }

    public static final class Builder {
        private String id;
        private String text;
        private Boolean valid;
        private Boolean invalid;
        private Boolean checked;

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

        public Builder valid(Boolean valid) {
            this.valid = valid;
            return this;
        }

        public Builder invalid(Boolean invalid) {
            this.invalid = invalid;
            return this;
        }

        public Builder checked(Boolean checked) {
            this.checked = checked;
            return this;
        }

        public QuestionHistoryAnswer build() {
            return new QuestionHistoryAnswer(this);
        }
    }
}
