/*
 * Holds a task description's text and its multimedia list, read from JSON by Gson under the names
 * text and multimedia, or assembled in code with the nested Builder. The Builder collects both
 * values, and build hands the builder to the private constructor, which takes over its references.
 * The Builder(source) constructor starts from an existing description, so one field can be
 * replaced before building a new one. Equality and hash code use both fields, and two nulls count
 * as equal.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import sp.rest.android.const_list.ConstList;

/**
 * Description of task. Contains of text and list of media files related to the task.
 */
public final class TaskDescription implements Serializable {

    @SerializedName("text")
    private String text;

    @SerializedName("multimedia")
    private ConstList<Multimedia> multimedia;

    /**
     * Returns text of description.
     *
     * @return String text of description.
     */
    public String getText() {
        return text;
    }

    /**
     * Returns const list of all multimedia items related to this description.
     *
     * @return ConstList<Multimedia> for all multimedia of description.
     */
    public ConstList<Multimedia> getMultimedia() {
        return multimedia;
    }

    /**
     * Reachable only through Builder.build; the multimedia reference is assigned, so the
     * description and the builder point to the same list object.
     */
    private TaskDescription(Builder builder) {
        this.text = builder.text;
        this.multimedia = builder.multimedia;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class TaskDescription {\n");

        sb.append("  text: ").append(text).append("\n");
        sb.append("  multimedia: ").append(multimedia).append("\n");
        sb.append("}\n");
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // An instanceof check is enough here because the class is final, so no subclass can make
        // equals asymmetric.
        if (!(o instanceof TaskDescription)) return false;

        TaskDescription that = (TaskDescription) o;

        // A null text matches only a null text; otherwise String.equals compares the contents.
        if (text != null ? !text.equals(that.text) : that.text != null) return false;
        return multimedia != null ? multimedia.equals(that.multimedia) : that.multimedia == null;
    }

    @Override
    public int hashCode() {
        int result = text != null ? text.hashCode() : 0;
        // Gives 31 * textHash + multimediaHash; with both fields null the result is 0.
        result = 31 * result + (multimedia != null ? multimedia.hashCode() : 0);

        return result;
    }

    public static class Builder {

        private String text;
        private ConstList<Multimedia> multimedia;

        /**
         * Reads both fields of source directly, so a null source throws a NullPointerException.
         */
        public Builder(TaskDescription source) {
            text = source.text;
            multimedia = source.multimedia;
        }

        public Builder() {
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder multimedia(ConstList<Multimedia> multimedia) {
            this.multimedia = multimedia;
            return this;
        }

        public TaskDescription build() {
            return new TaskDescription(this);
        }
    }
}
