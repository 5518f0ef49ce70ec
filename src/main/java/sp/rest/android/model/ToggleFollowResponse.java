package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Response for toggle follow API.
 */
public final class ToggleFollowResponse implements Serializable {

    /**
     * Boxed Boolean, so a missing follow key leaves it null and isFollow can return null.
     */
    @SerializedName("follow")
    private Boolean follow;


    /**
     * True if action follow is successful, false otherwise.
     *
     * @return True if action follow is successful.
     */
    public Boolean isFollow() {
        return follow;
    }


    /**
     * Creates instance of response.
     *
     * @param follow True if toggle follow is successful, false otherwise.
     */
    public ToggleFollowResponse(Boolean follow) {
        this.follow = follow;
    }
}
