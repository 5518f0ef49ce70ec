/*
 * Holds the id and name of a team, mapped by Gson under the keys id and name. Code builds a team
 * through the nested Builder, which has no way to start from an existing team. Equality and
 * hashing use both fields, and two nulls count as equal.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class SubordinatesTeam implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;


    private SubordinatesTeam(final Builder builder) {
        this.id = builder.id;
        this.name = builder.name;
    }

    /**
     * Has only the implicit no-argument constructor; fields left unset stay null in the built
     * team.
     */
    public final static class Builder {

        private String id;
        private String name;

        public Builder id(final String id) {
            this.id = id;
            return this;
        }


        public Builder name(final String name) {
            this.name = name;
            return this;
        }


        public SubordinatesTeam build() {
            return new SubordinatesTeam(this);
        }

    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SubordinatesTeam)) return false;

        SubordinatesTeam that = (SubordinatesTeam) o;

        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        return name != null ? name.equals(that.name) : that.name == null;

    }

    @Override
    public int hashCode() {
        // Null fields count as 0, so a team with both fields null hashes to 0; otherwise the
        // result is h(id)·31 + h(name).
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }
}
