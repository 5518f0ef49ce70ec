/*
 * Holds three values, a season xp count, a currency count and a nested ProfileHeaderOnMapLevel,
 * read from JSON by Gson. The nested Builder copies or collects them, and build() hands it to the
 * constructor. equals, hashCode and toString use the same three fields in the same order.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import sp.rest.android.utils.ObjUtils;

public final class ProfileHeaderOnMap implements Serializable{

  @SerializedName("seasonXp")
  private Integer seasonXp;

  public Integer getSeasonXp() {
    return seasonXp;
  }

  @SerializedName("currency")
  private Integer currency;

  public Integer getCurrency() {
    return currency;
  }

  @SerializedName("level")
  private ProfileHeaderOnMapLevel level;

  public ProfileHeaderOnMapLevel getLevel() {
    return level;
  }

  public static class Builder {

    private Integer seasonXp;
    private Integer currency;
    private ProfileHeaderOnMapLevel level;

    /**
     * A null source throws NullPointerException; the nested level object is shared by reference,
     * not copied.
     */
    public Builder(final ProfileHeaderOnMap source) {
      this.seasonXp = source.seasonXp;
      this.currency = source.currency;
      this.level = source.level;
    }

    public Builder() {
      // Empty on purpose
    }

    public Builder seasonXp(final Integer seasonXp) {
      this.seasonXp = seasonXp;
      return this;
    }

    public Builder currency(final Integer currency) {
      this.currency = currency;
      return this;
    }

    public Builder level(final ProfileHeaderOnMapLevel level) {
      this.level = level;
      return this;
    }

    public ProfileHeaderOnMap build(){
      return new ProfileHeaderOnMap(this);
    }
  }

  /**
   * Protected in a final class, so besides Builder.build() only code in this package can call it.
   */
  protected ProfileHeaderOnMap(final Builder builder){
    this.seasonXp = builder.seasonXp;
    this.currency = builder.currency;
    this.level = builder.level;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    final ProfileHeaderOnMap profileHeaderOnMap = (ProfileHeaderOnMap) o;
    return ObjUtils.areEquals(seasonXp, profileHeaderOnMap.seasonXp)
        && ObjUtils.areEquals(currency, profileHeaderOnMap.currency)
        && ObjUtils.areEquals(level, profileHeaderOnMap.level);
  }

  @Override
  public int hashCode() {
    // With three fields the result is 31 * (31 * (31 * 17 + hs) + hc) + hl = 506447 + 961 * hs +
    // 31 * hc + hl, so swapping two values changes the hash.
    int result = 17;
    result = 31 * result + ObjUtils.hash(seasonXp);
    result = 31 * result + ObjUtils.hash(currency);
    result = 31 * result + ObjUtils.hash(level);
    return result;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    sb.append("class ProfileHeaderOnMap {\n");

    sb.append("  seasonXp: ")
        .append(seasonXp)
        .append("\n");
    sb.append("  currency: ")
        .append(currency)
        .append("\n");
    sb.append("  level: ")
        .append(level)
        .append("\n");

    sb.append("}\n");
    return sb.toString();
  }
}
