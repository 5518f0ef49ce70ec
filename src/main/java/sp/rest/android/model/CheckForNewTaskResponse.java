/*
 * Immutable Gson-mapped response that carries one nullable flag read from the "newTasks" JSON key.
 * Code builds it through the nested Builder because the constructor is private. Equality, hashing
 * and the text form all derive from that single field.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class CheckForNewTaskResponse implements Serializable {
    @SerializedName("newTasks")
    private Boolean newTasks;

    /**
     * Copies the builder's value at build time, so later calls on the same builder do not change
     * responses already built.
     */
    private CheckForNewTaskResponse(Builder builder) {
        newTasks = builder.newTasks;
    }

    public Boolean getNewTasks() {
        return newTasks;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        CheckForNewTaskResponse that = (CheckForNewTaskResponse) o;
        // Objects.equals treats two nulls as equal, so two responses that both lack the flag
        // compare equal.
        return Objects.equals(newTasks, that.newTasks);
    }

    @Override
    public int hashCode() {
        return Objects.hash(newTasks);
    }

    @Override
    public String toString() {
        return "CheckForNewTaskResponse{" +
                "newTasks=" + newTasks +
                '}';
    }

    public static final class Builder {
        private Boolean newTasks;

        public Builder() {
        }

        /**
         * Starts a builder pre-filled from an existing response, so one response can be derived
         * from another by changing only the flag.
         */
        public Builder(CheckForNewTaskResponse copy) {
            this.newTasks = copy.newTasks;
        }

        public Builder newTasks(Boolean val) {
            newTasks = val;
            return this;
        }

        public CheckForNewTaskResponse build() {
            return new CheckForNewTaskResponse(this);
        }
    }
}
