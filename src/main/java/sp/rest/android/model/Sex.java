package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

/**
 * toString returns the JSON spelling ("male", "female"); ProfileEditActivity compares against it.
 */
public enum Sex {

    @SerializedName("male")
    MALE("male"),

    @SerializedName("female")
    FEMALE("female");

    private final String value;

    Sex(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
