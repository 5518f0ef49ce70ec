/*
 * Holds a named place with optional coordinates and accuracy. It is created through its Builder,
 * read by Gson under name, lat, lon and accuracy, or written by hand through toJson. Equality,
 * hashing and toString all cover the same four fields, so two builders given the same values
 * produce equal locations.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

import sp.rest.android.utils.ObjUtils;

/**
 * A place sent with a mission execution: an address name, coordinates and their accuracy in
 * meters. Every field is boxed and may be null.
 */
public final class Location implements Serializable {

    @SerializedName("name")
    private String name;

    @SerializedName("lat")
    private Double lat;

    @SerializedName("lon")
    private Double lon;

    @SerializedName("accuracy")
    private Integer accuracy;

    /**
     * Copies the builder's four values, so the builder can be reused afterwards without changing
     * this location.
     */
    private Location(final Builder builder) {
        name = builder.name;
        lat = builder.lat;
        lon = builder.lon;
        accuracy = builder.accuracy;
    }

    public String getName() {
        return name;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLon() {
        return lon;
    }

    public Integer getAccuracy() {
        return accuracy;
    }

    /**
     * With org.json, putting a null value removes the key, so null fields are left out.
     */
    public JSONObject toJson() {
        final JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("lat", lat);
            json.put("lon", lon);
            json.put("accuracy", accuracy);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Location that = (Location) o;
        return ObjUtils.areEquals(name, that.name)
                && ObjUtils.areEquals(lat, that.lat)
                && ObjUtils.areEquals(lon, that.lon)
                && ObjUtils.areEquals(accuracy, that.accuracy);
    }

    @Override
    public int hashCode() {
        // Seed 17 and factor 31 fold name, lat, lon and accuracy in the order equals uses, so
        // equal locations get equal hashes.
        int result = 17;
        result = 31 * result + ObjUtils.hash(name);
        result = 31 * result + ObjUtils.hash(lat);
        result = 31 * result + ObjUtils.hash(lon);
        result = 31 * result + ObjUtils.hash(accuracy);
        return result;
    }

    @Override
    public String toString() {
        // Prints every field, with nulls shown as the word null, e.g. Location{name='Home',
        // lat=1.5, lon=null, accuracy=null}.
        return "Location{" +
                "name='" + name + '\'' +
                ", lat=" + lat +
                ", lon=" + lon +
                ", accuracy=" + accuracy +
                '}';
    }

    /**
     * The setters take boxed values, so a null (a cleared location) is accepted and kept as null.
     */
    public static final class Builder {
        private String name;
        private Double lat;
        private Double lon;
        private Integer accuracy;

        public Builder withName(final String name) {
            this.name = name;
            return this;
        }

        public Builder withLat(final Double lat) {
            this.lat = lat;
            return this;
        }

        public Builder withLon(final Double lon) {
            this.lon = lon;
            return this;
        }

        public Builder withAccuracy(final Integer accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        /**
         * No field is required, so build on a fresh builder gives a location whose fields are all
         * null.
         */
        public Location build() {
            return new Location(this);
        }
    }
}
