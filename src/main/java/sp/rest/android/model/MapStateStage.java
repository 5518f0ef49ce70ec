/*
 * Describes one stage of the map as mapped from JSON: its id, an xpSpan number and a ConstList of
 * BasicProfile entries. Instances are created only through the Builder, which can start empty or
 * from an existing stage. equals, hashCode and toString cover all three fields.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import sp.rest.android.const_list.ConstList;
import sp.rest.android.utils.ObjUtils;

public final class MapStateStage implements Serializable {
    @SerializedName("stageId")
    private String stageId;

    @SerializedName("xpSpan")
    private Integer xpSpan;

    @SerializedName("profiles")
    private ConstList<BasicProfile> profiles;

    public String getStageId() {
        return stageId;
    }

    public Integer getXpSpan() {
        return xpSpan;
    }

    public ConstList<BasicProfile> getProfiles() {
        return profiles;
    }

    private MapStateStage(Builder builder) {
        stageId = builder.stageId;
        xpSpan = builder.xpSpan;
        profiles = builder.profiles;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The class is final, so this getClass check matches instanceof, and null is rejected
        // before the cast.
        if (o == null || getClass() != o.getClass()) return false;

        MapStateStage mapStateStage = (MapStateStage) o;

        // Two stages are equal only when id, xpSpan and profiles all match under
        // ObjUtils.areEquals. The profiles comparison rests on how ConstList defines equals.
        return ObjUtils.areEquals(stageId, mapStateStage.stageId) &&
                ObjUtils.areEquals(xpSpan, mapStateStage.xpSpan) &&
                ObjUtils.areEquals(profiles, mapStateStage.profiles);
    }


    @Override
    public int hashCode() {
        // Uses seed 17 and multiplier 31 over the fields in the order equals compares them.
        int result = 17;
        result = 31 * result + ObjUtils.hash(stageId);
        result = 31 * result + ObjUtils.hash(xpSpan);
        result = 31 * result + ObjUtils.hash(profiles);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class MapStateStage {\n");
        sb.append("  stageId: ").append(stageId).append("\n");
        sb.append("  xpSpan: ").append(xpSpan).append("\n");
        sb.append("  profiles: ").append(profiles).append("\n");
        sb.append("}\n");
        return sb.toString();
    }

    public static class Builder {
        private String stageId;
        private Integer xpSpan;
        private ConstList<BasicProfile> profiles;

        /**
         * Copies the fields. The profiles value is the same list reference, not a new list. A null
         * instance throws NullPointerException.
         */
        public Builder(MapStateStage instance) {
            stageId = instance.stageId;
            xpSpan = instance.xpSpan;
            profiles = instance.profiles;
        }

        public Builder() {
        }

        public Builder stageId(String val) {
            stageId = val;
            return this;
        }

        public Builder xpSpan(Integer val) {
            xpSpan = val;
            return this;
        }

        public Builder profiles(ConstList<BasicProfile> val) {
            profiles = val;
            return this;
        }

        public MapStateStage build() {
            return new MapStateStage(this);
        }
    }
}
