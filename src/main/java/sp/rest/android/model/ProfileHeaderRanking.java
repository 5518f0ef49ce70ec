/*
 * Carries a ranking summary, filled by Gson from the annotated keys: map stage, experience,
 * division name, position and an avatar decoration URL. Fields are declared with mapStage first.
 * The getters, Builder, equals, hashCode and toString all use the order xp, division, position,
 * mapStage, avatarDecorationUrl, and the hash depends on that second order. Building goes through
 * the nested Builder into the private constructor, which copies the five values.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import sp.rest.android.utils.ObjUtils;

public final class ProfileHeaderRanking implements Serializable{

  @SerializedName("mapStage")
  private Integer mapStage;

  @SerializedName("xp")
  private Integer xp;

  @SerializedName("division")
  private String division;

  @SerializedName("position")
  private Integer position;

  /**
   * Held as a plain string; nothing in this class parses or checks it as a URL.
   */
  @SerializedName("avatarDecorationUrl")
  private String avatarDecorationUrl;

  public Integer getXp() {
    return xp;
  }

  public String getDivision() {
    return division;
  }

  public Integer getPosition() {
    return position;
  }

  public Integer getMapStage() {
    return mapStage;
  }

  public String getAvatarDecorationUrl() {
    return avatarDecorationUrl;
  }

  /**
   * Each setter overwrites one value and returns the same builder; build() may be called
   * repeatedly, each time giving a new instance.
   */
  public static class Builder {

    private Integer xp;
    private String division;
    private Integer position;
    private Integer mapStage;
    private String avatarDecorationUrl;

    /**
     * Copies all five values from source, which must not be null or this throws
     * NullPointerException.
     */
    public Builder(final ProfileHeaderRanking source) {
      this.xp = source.xp;
      this.division = source.division;
      this.position = source.position;
      this.mapStage = source.mapStage;
      this.avatarDecorationUrl = source.avatarDecorationUrl;
    }

    public Builder() {
      // Empty on purpose
    }

    public Builder xp(final Integer xp) {
      this.xp = xp;
      return this;
    }

    public Builder division(final String division) {
      this.division = division;
      return this;
    }

    public Builder position(final Integer position) {
      this.position = position;
      return this;
    }

    public Builder mapStage(final Integer mapStage) {
      this.mapStage = mapStage;
      return this;
    }

    public Builder avatarDecorationUrl(final String avatarDecorationUrl) {
      this.avatarDecorationUrl = avatarDecorationUrl;
      return this;
    }

    public ProfileHeaderRanking build(){
      return new ProfileHeaderRanking(this);
    }
  }

  private ProfileHeaderRanking(final Builder builder){
    this.xp = builder.xp;
    this.division = builder.division;
    this.position = builder.position;
    this.mapStage = builder.mapStage;
    this.avatarDecorationUrl = builder.avatarDecorationUrl;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    // ProfileHeaderRanking is final, so this matches exactly the objects an instanceof check would
    // accept.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    final ProfileHeaderRanking profileHeaderRanking = (ProfileHeaderRanking) o;
    return ObjUtils.areEquals(xp, profileHeaderRanking.xp)
        && ObjUtils.areEquals(division, profileHeaderRanking.division)
        && ObjUtils.areEquals(position, profileHeaderRanking.position)
        && ObjUtils.areEquals(mapStage, profileHeaderRanking.mapStage)
        && ObjUtils.areEquals(avatarDecorationUrl, profileHeaderRanking.avatarDecorationUrl);
  }

  @Override
  public int hashCode() {
    // 17 is folded in with 31 five times, so it contributes 17 * 28629151 = 486695567; sums that
    // pass the int range wrap. Moving mapStage ahead of xp here would change every hash value.
    int result = 17;
    result = 31 * result + ObjUtils.hash(xp);
    result = 31 * result + ObjUtils.hash(division);
    result = 31 * result + ObjUtils.hash(position);
    result = 31 * result + ObjUtils.hash(mapStage);
    result = 31 * result + ObjUtils.hash(avatarDecorationUrl);
    return result;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    sb.append("class ProfileHeaderRanking {\n");

    sb.append("  xp: ")
        .append(xp)
        .append("\n");
    sb.append("  division: ")
        .append(division)
        .append("\n");
    sb.append("  position: ")
        .append(position)
        .append("\n");
    sb.append("  mapStage: ")
        .append(mapStage)
        .append("\n");
    sb.append("  avatarDecorationUrl: ")
        .append(avatarDecorationUrl)
        .append("\n");

    sb.append("}\n");
    return sb.toString();
  }
}
