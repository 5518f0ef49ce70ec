/*
 * Describes one map stage as Gson reads it from JSON: background and header image names relative
 * to the package folder, a horizontal position, a title and a description. Equality and hashing
 * run through ObjUtils over all five fields in the same order.
 */
package sp.app.android.manager.package_manager.map;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import sp.rest.android.utils.ObjUtils;

public final class Stage implements Serializable {
    @SerializedName("background")
    private String mBackground;
    @SerializedName("header")
    private String mHeader;
    /**
     * posX is boxed, so it is null when the JSON has no such key.
     */
    @SerializedName("posX")
    private Integer mPosX;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("description")
    private String mDescription;

    public String getBackground() {
        return mBackground;
    }

    public String getHeader() {
        return mHeader;
    }

    /**
     * Unboxing the Integer throws NullPointerException when the stage's JSON had no "posX".
     */
    public int getPosX() {
        return mPosX;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Stage)) return false;

        Stage stage = (Stage) o;

        return ObjUtils.areEquals(mBackground, stage.mBackground) &&
                ObjUtils.areEquals(mHeader, stage.mHeader) &&
                ObjUtils.areEquals(mPosX, stage.mPosX) &&
                ObjUtils.areEquals(mTitle, stage.mTitle) &&
                ObjUtils.areEquals(mDescription, stage.mDescription);
    }

    @Override
    public int hashCode() {
        // The fields are folded with the usual factor of 31, in the same order that equals
        // compares them, so that equal stages produce equal hashes.
        int result = ObjUtils.hash(mBackground);
        result = 31 * result + ObjUtils.hash(mHeader);
        result = 31 * result + ObjUtils.hash(mPosX);
        result = 31 * result + ObjUtils.hash(mTitle);
        result = 31 * result + ObjUtils.hash(mDescription);

        return result;
    }
}
