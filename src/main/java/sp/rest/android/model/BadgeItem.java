/*
 * Badge description with a name, a text, a current progress value, a category from Type and a list
 * of BadgeItemLevel entries, each named for Gson. Objects come from Builder.build, whose private
 * constructor copies all five builder fields by reference. equals, hashCode and toString visit the
 * fields in one shared order, with levels before type.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import sp.rest.android.const_list.ConstList;
import sp.rest.android.utils.ObjUtils;

public final class BadgeItem implements Serializable {
  @SerializedName("name")
  private String name = null;

  @SerializedName("description")
  private String description = null;

  @SerializedName("currentProgress")
  private Integer currentProgress = null;

  /**
   * Badge categories, read from lower-case JSON strings such as quiz or kpi; Gson turns an
   * unrecognized string into null.
   */
  public enum Type {
    @SerializedName("quiz")
    QUIZ,

    @SerializedName("mission")
    MISSION,

    @SerializedName("follower")
    FOLLOWER,

    @SerializedName("followee")
    FOLLOWEE,

    @SerializedName("like")
    LIKE,

    @SerializedName("comment")
    COMMENT,

    @SerializedName("kpi")
    KPI  }
  /**
   * Declared after the enum but holds one Type value; null when the JSON has no type key.
   */
  @SerializedName("type")
  private Type type = null;

  /**
   * Levels are kept as given; nothing here sorts them or compares their requiredPoints with
   * currentProgress.
   */
  @SerializedName("levels")
  private ConstList<BadgeItemLevel> levels = null;

  /**
   * Get name
   * @return name
   **/
  
  public String getName() {
    return name;
  }

  /**
   * Get currentProgress
   * @return currentProgress
   **/
  
  public Integer getCurrentProgress() {
    return currentProgress;
  }

  /**
   * Get description
   * @return description
   **/
  
  public String getDescription() {
    return description;
  }

  /**
   * Get levels
   * @return levels
   **/
  
  public ConstList<BadgeItemLevel> getLevels() {
    return levels;
  }

  /**
   * Get type
   * @return type
   **/
  
  public Type getType() {
    return type;
  }

  /**
   * Private, so instances are made only through Builder; the levels list reference is stored as
   * passed, not copied.
   */
  private BadgeItem(Builder builder) {
    this.name = builder.name;
    this.description = builder.description;
    this.currentProgress = builder.currentProgress;
    this.type = builder.type;
    this.levels = builder.levels;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Exact class match required, so a null or any other type returns false before fields are
    // compared.
    if (o == null || getClass() != o.getClass()) return false;
    BadgeItem that = (BadgeItem) o;
    return ObjUtils.areEquals(this.name, that.name) &&
           ObjUtils.areEquals(this.description, that.description) &&
           ObjUtils.areEquals(this.currentProgress, that.currentProgress) &&
           ObjUtils.areEquals(this.levels, that.levels) &&
           ObjUtils.areEquals(this.type, that.type);
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 31 before adding the next field hash, so the sequence name,
    // description, currentProgress, levels, type shapes the result; reordering these lines changes
    // every hash.
    int hash = 17;
    hash = hash * 31 + ObjUtils.hash(this.name);
    hash = hash * 31 + ObjUtils.hash(this.description);
    hash = hash * 31 + ObjUtils.hash(this.currentProgress);
    hash = hash * 31 + ObjUtils.hash(this.levels);
    hash = hash * 31 + ObjUtils.hash(this.type);
    return hash;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class BadgeItem {\n");
    
    sb.append("  name: ").append(name).append("\n");
    sb.append("  description: ").append(description).append("\n");
    sb.append("  currentProgress: ").append(currentProgress).append("\n");
    sb.append("  levels: ").append(levels).append("\n");
    sb.append("  type: ").append(type).append("\n");
    sb.append("}\n");
    return sb.toString();
  }

  public static class Builder {
    private String name = null;
    private String description = null;
    private Integer currentProgress = null;
    private Type type = null;
    private ConstList<BadgeItemLevel> levels = null;

    public Builder() {}

    /**
     * Copy constructor: the new builder shares the same levels list reference, so both items point
     * at one list.
     */
    public Builder(BadgeItem that) {
        this.name = that.name;
        this.description = that.description;
        this.currentProgress = that.currentProgress;
        this.levels = that.levels;
        this.type = that.type;
    }

    public Builder name(String name) {
      this.name = name;
      return this;
    }

    public Builder description(String description) {
      this.description = description;
      return this;
    }

    public Builder currentProgress(Integer currentProgress) {
      this.currentProgress = currentProgress;
      return this;
    }

    /**
     * Stores the given list itself; later builds from this builder share it.
     */
    public Builder levels(ConstList<BadgeItemLevel> levels) {
      this.levels = levels;
      return this;
    }

    public Builder type(Type type) {
      this.type = type;
      return this;
    }

    /**
     * Builds without checks; any field left unset stays null.
     */
    public BadgeItem build() {
      return new BadgeItem(this);
    }

  }
}
