/*
 * Request body that carries a nullable Integer count under the "count" JSON key, built through the
 * nested Builder. The constructor is protected, so code in this package or in a subclass can also
 * create it from a Builder.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import sp.rest.android.utils.ObjUtils;

public class EditMissionExecutionCountRequest implements Serializable {

    @SerializedName("count")
    private Integer count = null;

    protected EditMissionExecutionCountRequest(Builder builder) {
        count = builder.count;
    }

    public Integer getCount() {
        return count;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EditMissionExecutionCountRequest editMissionExecutionCountRequest = (EditMissionExecutionCountRequest) o;

        return ObjUtils.areEquals(count, editMissionExecutionCountRequest.count);
    }

    @Override
    public int hashCode() {
        // Seeded with 17 and multiplied by 31, so if ObjUtils.hash(count) returns h, the result is
        // 527 + h.
        int result = 17;

        result = 31 * result + ObjUtils.hash(count);

        return result;
    }

    @Override
    public String toString() {
        // Produces a multi-line text with one indented "count:" line inside the class header and
        // closing brace.
        StringBuilder sb = new StringBuilder();
        sb.append("class EditMissionExecutionCountRequest {\n");

        sb.append("  count: ").append(count).append("\n");
        sb.append("}\n");
        return sb.toString();
    }

    public static class Builder {
        private Integer count = null;

        public Builder() {
        }

        /**
         * Pre-fills a builder from an existing request so the count can be changed on a copy.
         */
        public Builder(EditMissionExecutionCountRequest source) {
            count = source.count;
        }

        public Builder count(Integer value) {
            count = value;
            return this;
        }

        public EditMissionExecutionCountRequest build() {
            return new EditMissionExecutionCountRequest(this);
        }
    }
}
