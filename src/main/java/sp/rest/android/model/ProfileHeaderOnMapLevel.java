/*
 * Describes one level as four integers: the level number and the minimum, maximum and current
 * experience, mapped from JSON by Gson. A Builder, either empty or copied from an existing
 * instance, gathers the values. Its build() passes it to the private constructor. equals, hashCode
 * and toString cover all four fields in one order.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import sp.rest.android.utils.ObjUtils;

public final class ProfileHeaderOnMapLevel implements Serializable{

  @SerializedName("level")
  private Integer level;

  public Integer getLevel() {
    return level;
  }

  @SerializedName("minXp")
  private Integer minXp;

  public Integer getMinXp() {
    return minXp;
  }

  @SerializedName("maxXp")
  private Integer maxXp;

  public Integer getMaxXp() {
    return maxXp;
  }

  @SerializedName("currentXp")
  private Integer currentXp;

  public Integer getCurrentXp() {
    return currentXp;
  }

  /**
   * Stores whatever it is given; nothing here checks that minXp, currentXp and maxXp are ordered
   * or non-null.
   */
  public static class Builder {

    private Integer level;
    private Integer minXp;
    private Integer maxXp;
    private Integer currentXp;

    public Builder(final ProfileHeaderOnMapLevel source) {
      this.level = source.level;
      this.minXp = source.minXp;
      this.maxXp = source.maxXp;
      this.currentXp = source.currentXp;
    }

    /**
     * All four values start null, so an unset builder builds an instance whose getters return
     * null.
     */
    public Builder() {
      // Empty on purpose
    }

    public Builder level(final Integer level) {
      this.level = level;
      return this;
    }

    public Builder minXp(final Integer minXp) {
      this.minXp = minXp;
      return this;
    }

    public Builder maxXp(final Integer maxXp) {
      this.maxXp = maxXp;
      return this;
    }

    public Builder currentXp(final Integer currentXp) {
      this.currentXp = currentXp;
      return this;
    }

    public ProfileHeaderOnMapLevel build(){
      return new ProfileHeaderOnMapLevel(this);
    }
  }

  private ProfileHeaderOnMapLevel(final Builder builder){
    this.level = builder.level;
    this.minXp = builder.minXp;
    this.maxXp = builder.maxXp;
    this.currentXp = builder.currentXp;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    final ProfileHeaderOnMapLevel profileHeaderOnMapLevel = (ProfileHeaderOnMapLevel) o;
    // The chain stops at the first field that differs, checking level, then minXp, maxXp and
    // currentXp.
    return ObjUtils.areEquals(level, profileHeaderOnMapLevel.level)
        && ObjUtils.areEquals(minXp, profileHeaderOnMapLevel.minXp)
        && ObjUtils.areEquals(maxXp, profileHeaderOnMapLevel.maxXp)
        && ObjUtils.areEquals(currentXp, profileHeaderOnMapLevel.currentXp);
  }

  @Override
  public int hashCode() {
    // For four fields 17 ends up multiplied by 31 to the fourth power, 923521, giving 15699857 +
    // 29791 * hl + 961 * hmin + 31 * hmax + hc.
    int result = 17;
    result = 31 * result + ObjUtils.hash(level);
    result = 31 * result + ObjUtils.hash(minXp);
    result = 31 * result + ObjUtils.hash(maxXp);
    result = 31 * result + ObjUtils.hash(currentXp);
    return result;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    sb.append("class ProfileHeaderOnMapLevel {\n");

    sb.append("  level: ")
        .append(level)
        .append("\n");
    sb.append("  minXp: ")
        .append(minXp)
        .append("\n");
    sb.append("  maxXp: ")
        .append(maxXp)
        .append("\n");
    sb.append("  currentXp: ")
        .append(currentXp)
        .append("\n");

    sb.append("}\n");
    return sb.toString();
  }
}
