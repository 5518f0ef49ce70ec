/*
 * One level of a badge: a picture URL and the points needed to reach it, both read from JSON
 * through Gson names. Built through Builder, with equality, hashing and text output over both
 * fields.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import sp.rest.android.utils.ObjUtils;

public final class BadgeItemLevel implements Serializable {
  @SerializedName("pictureUrl")
  private String pictureUrl = null;

  /**
   * Boxed Integer, so a missing requiredPoints stays null rather than 0; code that unboxes it must
   * check first.
   */
  @SerializedName("requiredPoints")
  private Integer requiredPoints = null;

  /**
   * Get pictureUrl
   * @return pictureUrl
   **/
  
  public String getPictureUrl() {
    return pictureUrl;
  }

  /**
   * Get requiredPoints
   * @return requiredPoints
   **/
  
  public Integer getRequiredPoints() {
    return requiredPoints;
  }

  /**
   * Private, so Builder.build is the only way to create a level in code.
   */
  private BadgeItemLevel(Builder builder) {
    this.pictureUrl = builder.pictureUrl;
    this.requiredPoints = builder.requiredPoints;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    BadgeItemLevel that = (BadgeItemLevel) o;
    return ObjUtils.areEquals(this.pictureUrl, that.pictureUrl) &&
           ObjUtils.areEquals(this.requiredPoints, that.requiredPoints);
  }

  @Override
  public int hashCode() {
    // Example: if the field hashes were 5 and 7, the result is (17*31+5)*31+7 = 16499.
    int hash = 17;
    hash = hash * 31 + ObjUtils.hash(this.pictureUrl);
    hash = hash * 31 + ObjUtils.hash(this.requiredPoints);
    return hash;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class BadgeItemLevel {\n");
    
    sb.append("  pictureUrl: ").append(pictureUrl).append("\n");
    sb.append("  requiredPoints: ").append(requiredPoints).append("\n");
    sb.append("}\n");
    return sb.toString();
  }

  public static class Builder {
    private String pictureUrl = null;
    private Integer requiredPoints = null;

    public Builder() {}

    /**
     * Copies an existing level so one field can be changed before building a new one.
     */
    public Builder(BadgeItemLevel that) {
        this.pictureUrl = that.pictureUrl;
        this.requiredPoints = that.requiredPoints;
    }

    public Builder pictureUrl(String pictureUrl) {
      this.pictureUrl = pictureUrl;
      return this;
    }

    public Builder requiredPoints(Integer requiredPoints) {
      this.requiredPoints = requiredPoints;
      return this;
    }

    /**
     * No checks: either field may be null in the built level.
     */
    public BadgeItemLevel build() {
      return new BadgeItemLevel(this);
    }

  }
}
