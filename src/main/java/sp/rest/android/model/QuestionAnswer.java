/*
 * Gson-filled pair of an answer's id and display text, exposed read-only and compared by value
 * over both fields.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import sp.rest.android.utils.ObjUtils;

/**
 * One selectable answer of a quiz question. Instances come only from Gson.
 */
public final class QuestionAnswer implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("text")
    private String text;

    /**
     * Private, so Gson creates instances by reflection and fills the fields directly; other code
     * gets them only from parsed responses.
     */
    private QuestionAnswer() {
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        QuestionAnswer that = (QuestionAnswer) o;
        return ObjUtils.areEquals(id, that.id)
                && ObjUtils.areEquals(text, that.text);
    }

    @Override
    public int hashCode() {
        // Seed 17 and factor 31 fold id, then text, the fields equals compares, keeping hashCode
        // consistent with equals.
        int result = 17;
        result = 31 * result + ObjUtils.hash(id);
        result = 31 * result + ObjUtils.hash(text);
        return result;
    }
}
