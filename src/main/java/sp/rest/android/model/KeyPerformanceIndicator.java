/*
 * Gson-filled value holding a KPI's id and name, with read-only getters and value equality over
 * both fields.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import sp.rest.android.utils.ObjUtils;

/**
 * A KPI the rankings can be filtered by. Instances come only from Gson.
 */
public final class KeyPerformanceIndicator implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    /**
     * Private, so only Gson creates instances, through reflection, and then sets the fields
     * directly.
     */
    private KeyPerformanceIndicator() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        KeyPerformanceIndicator that = (KeyPerformanceIndicator) o;
        return ObjUtils.areEquals(id, that.id)
                && ObjUtils.areEquals(name, that.name);
    }

    @Override
    public int hashCode() {
        // Seed 17 and factor 31 fold id, then name, the same fields equals compares, so equal
        // objects hash alike.
        int result = 17;
        result = 31 * result + ObjUtils.hash(id);
        result = 31 * result + ObjUtils.hash(name);
        return result;
    }
}
