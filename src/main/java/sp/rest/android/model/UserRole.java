package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

/**
 * Contains enum for user roles.
 */
public enum UserRole {

    /**
     * Only player and ghost parse; any other string gives null.
     */
    @SerializedName("player")
    PLAYER,

    @SerializedName("ghost")
    GHOST
}
