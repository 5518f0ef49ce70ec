/*
 * Holds one mission execution: an id, a created value, an immutability flag, a list of Artifact
 * objects and an iteration count, each mapped by Gson through its SerializedName key. It follows
 * the same pattern as MissionDetails. A nested Builder collects the values, and build() passes it
 * to the protected constructor, which copies the artifact list. The object afterwards exposes only
 * getters. equals, hashCode and toString all use the five fields in the same order.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sp.rest.android.utils.ObjUtils;

public class MissionDetailsExecutions implements Serializable {
    @SerializedName("id")
    private String id;

    @SerializedName("created")
    private Integer created = null;

    @SerializedName("immutable")
    private Boolean immutable = null;

    @SerializedName("artifacts")
    private List<Artifact> artifacts = new ArrayList<Artifact>();

    @SerializedName("iterations")
    private Integer iterations;

    protected MissionDetailsExecutions(Builder builder) {
        id = builder.id;
        created = builder.created;
        immutable = builder.immutable;
        // Copies the builder's list so later addArtifacts calls on the same builder do not change
        // this object. A null list stays null.
        artifacts = builder.artifacts != null ? new ArrayList<>(builder.artifacts): null;
        iterations = builder.iterations;
    }

    /**
    * The execution unique identification
    * @return id
    **/
    public String getId() {
        return id;
    }

    /**
    * Execution started at
    * @return created
    **/
    public Integer getCreated() {
        return created;
    }

    /**
    * A flag indicating whether the execution can be changed. The value of this parameter is a boolean (either &#x60;true&#x60; for execution that cannot be modified or &#x60;false&#x60; for execution that can still be modified).
    * @return immutable
    **/
    public Boolean isImmutable() {
        return immutable;
    }

    /**
    * Get artifacts
    * @return artifacts
    **/
    public List<Artifact> getArtifacts() {
        // Null when no list is stored, otherwise a read-only view, so callers must check for null
        // before iterating.
        return artifacts == null ? null: Collections.unmodifiableList(artifacts);
    }

    /**
    * Number of iterations for this execution (in case of recurring missions)
    * @return iterations
    **/
    public Integer getIterations() {
        return iterations;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check makes a subclass instance unequal to a plain
        // MissionDetailsExecutions.
        if (o == null || getClass() != o.getClass()) return false;
        MissionDetailsExecutions missionDetailsExecutions = (MissionDetailsExecutions) o;
        return ObjUtils.areEquals(id, missionDetailsExecutions.id) &&
                ObjUtils.areEquals(created, missionDetailsExecutions.created) &&
                ObjUtils.areEquals(immutable, missionDetailsExecutions.immutable) &&
                ObjUtils.areEquals(artifacts, missionDetailsExecutions.artifacts) &&
                ObjUtils.areEquals(iterations, missionDetailsExecutions.iterations);
    }

    @Override
    public int hashCode() {
        // Same 17/31 scheme as MissionDetails over five fields. The first step gives 527 +
        // hash(id), then each following field is folded in as 31 * result + hash(field).
        int result = 17;
        result = 31 * result + ObjUtils.hash(id);
        result = 31 * result + ObjUtils.hash(created);
        result = 31 * result + ObjUtils.hash(immutable);
        result = 31 * result + ObjUtils.hash(artifacts);
        result = 31 * result + ObjUtils.hash(iterations);
        return result;
    }

    @Override
    public String  toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class MissionDetailsExecutions {\n");
        
        sb.append("  id: ").append(id).append("\n");
        sb.append("  created: ").append(created).append("\n");
        sb.append("  immutable: ").append(immutable).append("\n");
        sb.append("  artifacts: ").append(artifacts).append("\n");
        sb.append("  iterations: ").append(iterations).append("\n");
        sb.append("}\n");
        return sb.toString();
    }

    public static class Builder {
        private String id = null;
        private Integer created = null;
        private Boolean immutable = null;
        /**
         * Starts empty, so a builder that never sets artifacts yields an empty list rather than
         * null.
         */
        private List<Artifact> artifacts = new ArrayList<>();
        private Integer iterations = null;

        public Builder(){}
        /**
         * Copies the artifact list so edits made through this builder leave source unchanged; the
         * Artifact elements themselves stay shared.
         */
        public Builder(MissionDetailsExecutions source){
            this.id = source.id;
            this.created = source.created;
            this.immutable = source.immutable;
            this.artifacts = source.artifacts != null ? new ArrayList<>(source.artifacts): null;
            this.iterations = source.iterations;
        }

        public Builder id(String id){
            this.id = id;
            return this;
        }
        public Builder created(Integer created){
            this.created = created;
            return this;
        }
        public Builder immutable(Boolean immutable){
            this.immutable = immutable;
            return this;
        }
        /**
         * Stores a copy of the argument. null clears the list to null until an addArtifacts call
         * recreates it.
         */
        public Builder artifacts(List<Artifact> artifacts){
            this.artifacts = artifacts == null ? null :
                    new ArrayList<>(artifacts);
            return this;
        }
        /**
         * Null artifacts are ignored. A list cleared to null is recreated before the add.
         */
        public Builder addArtifacts(Artifact artifact){
            if (artifact != null) {
                if (artifacts == null) artifacts = new ArrayList<>();
                artifacts.add(artifact);
            }
            return this;
        }
        public Builder iterations(Integer iterations){
            this.iterations = iterations;
            return this;
        }
        /**
         * Each call makes an independent object with its own artifact list.
         */
        public MissionDetailsExecutions build(){
            return new MissionDetailsExecutions(this);
        }
    }
}
