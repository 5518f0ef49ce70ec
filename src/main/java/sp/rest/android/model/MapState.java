/*
 * Describes the current map progress as mapped from JSON: the caller's points, a stage number and
 * a ConstList of MapStateStage entries. It is built only through its Builder, which has no copy
 * constructor. It defines equals and hashCode over all three fields but no toString, so printing
 * it shows the default Object form.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import sp.rest.android.const_list.ConstList;

public final class MapState implements Serializable {
    @SerializedName("myCurrentPoints")
    private Integer myCurrentPoints;

    @SerializedName("myCurrentStage")
    private Integer myCurrentStage;

    @SerializedName("stages")
    private ConstList<MapStateStage> stages;

    public Integer getMyCurrentPoints() {
        return myCurrentPoints;
    }

    public Integer getMyCurrentStage() {
        return myCurrentStage;
    }

    public ConstList<MapStateStage> getStages() {
        return stages;
    }

    private MapState(Builder builder) {
        myCurrentPoints = builder.myCurrentPoints;
        myCurrentStage = builder.myCurrentStage;
        stages = builder.stages;
    }

    @Override
    public boolean equals(Object obj) {
        // Every branch below assigns this value, so the initial true never decides the result.
        boolean result = true;
        if (this == obj) {
            result = true;
        } else if (!(obj instanceof MapState)) {
            result = false;
        } else {
            MapState mapState = (MapState) obj;
            // Compares points, then stage, then stages, and stops at the first mismatch. A null
            // field matches only a null field.
            boolean _myCurrentPointsEquals =
                    myCurrentPoints != null ?
                            myCurrentPoints.equals(mapState.myCurrentPoints) : mapState.myCurrentPoints == null;
            if (_myCurrentPointsEquals) {
                boolean _myCurrentStageEquals =
                        myCurrentStage != null ?
                                myCurrentStage.equals(mapState.myCurrentStage) :
                                mapState.myCurrentStage == null;
                if (_myCurrentStageEquals) {
                    result = stages != null ? stages.equals(mapState.stages) : mapState.stages == null;
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        int result;
        // Uses no 17 seed: points times 31 plus stage, then that times 31 plus the stages hash.
        // For points 2, stage 3 and null stages, 31*2+3 = 65, then 31*65+0 = 2015.
        result = 31 * (myCurrentPoints != null ? myCurrentPoints.hashCode() : 0) + (myCurrentStage != null ? myCurrentStage.hashCode() : 0);
        result = 31 * result + (stages != null ? stages.hashCode() : 0);
        return result;
    }

    public static final class Builder {
        private Integer myCurrentPoints;
        private Integer myCurrentStage;
        private ConstList<MapStateStage> stages;

        public Builder myCurrentPoints(Integer val) {
            myCurrentPoints = val;
            return this;
        }

        public Builder myCurrentStage(Integer val) {
            myCurrentStage = val;
            return this;
        }

        public Builder stages(ConstList<MapStateStage> val) {
            stages = val;
            return this;
        }

        public MapState build() {
            return new MapState(this);
        }
    }
}
