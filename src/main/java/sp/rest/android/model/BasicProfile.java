/*
 * Profile summary with an id, a name, an avatar URL and an avatar background URL, built through a
 * self-typed Builder so a subclass builder can chain the inherited setters and still get its own
 * type back. The constructor is protected and accepts any Builder, letting subclasses pass theirs
 * up. Getters are final so subclasses cannot change how these fields are read.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import sp.rest.android.utils.ObjUtils;

public class BasicProfile implements Serializable {
  @SerializedName("profileId")
  private String profileId = null;

  @SerializedName("name")
  private String name = null;

  @SerializedName("avatarUrl")
  private String avatarUrl = null;

  /**
   * The JSON key avatarDecorationUrl is stored in avatarBackgroundUrl; renaming the field keeps
   * the mapping, but changing the annotation breaks it.
   */
  @SerializedName("avatarDecorationUrl")
  private String avatarBackgroundUrl = null;

  /**
   * Get profileId
   * @return profileId
   **/
  
  public final String getProfileId() {
    return profileId;
  }

  /**
   * Get name
   * @return name
   **/
  
  public final String getName() {
    return name;
  }

  /**
   * Get avatarUrl
   * @return avatarUrl
   **/
  
  public final String getAvatarUrl() {
    return avatarUrl;
  }

  /**
   * Get avatarBackgroundUrl
   * @return avatarBackgroundUrl
   **/
  
  public final String getAvatarBackgroundUrl() {
    return avatarBackgroundUrl;
  }

  /**
   * Accepts Builder<?> so a subclass builder with its own B type can be passed through super.
   */
  protected BasicProfile(Builder<?> builder) {
    this.profileId = builder.profileId;
    this.name = builder.name;
    this.avatarUrl = builder.avatarUrl;
    this.avatarBackgroundUrl = builder.avatarBackgroundUrl;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // The getClass check means a BasicProfile never equals a subclass instance, even when the four
    // shared fields match.
    if (o == null || getClass() != o.getClass()) return false;
    BasicProfile that = (BasicProfile) o;
    return ObjUtils.areEquals(this.profileId, that.profileId) &&
           ObjUtils.areEquals(this.name, that.name) &&
           ObjUtils.areEquals(this.avatarUrl, that.avatarUrl) &&
           ObjUtils.areEquals(this.avatarBackgroundUrl, that.avatarBackgroundUrl);
  }

  @Override
  public int hashCode() {
    int hash = 17;
    hash = hash * 31 + ObjUtils.hash(this.profileId);
    hash = hash * 31 + ObjUtils.hash(this.name);
    hash = hash * 31 + ObjUtils.hash(this.avatarUrl);
    hash = hash * 31 + ObjUtils.hash(this.avatarBackgroundUrl);
    return hash;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class BasicProfile {\n");
    
    sb.append("  profileId: ").append(profileId).append("\n");
    sb.append("  name: ").append(name).append("\n");
    sb.append("  avatarUrl: ").append(avatarUrl).append("\n");
    sb.append("  avatarBackgroundUrl: ").append(avatarBackgroundUrl).append("\n");
    sb.append("}\n");
    return sb.toString();
  }

  /**
   * B is the concrete builder type; a subclass declares itself as B so each setter returns that
   * subclass and chaining keeps its extra methods.
   */
  public static class Builder<B extends Builder<B>> {
    private String profileId = null;
    private String name = null;
    private String avatarUrl = null;
    private String avatarBackgroundUrl = null;

    public Builder() {}

    public Builder(BasicProfile that) {
        this.profileId = that.profileId;
        this.name = that.name;
        this.avatarUrl = that.avatarUrl;
        this.avatarBackgroundUrl = that.avatarBackgroundUrl;
    }

    public B profileId(String profileId) {
      this.profileId = profileId;
      // The cast holds only when this builder's runtime class is B, as when SubBuilder extends
      // Builder<SubBuilder>; otherwise the caller's use of the result fails with
      // ClassCastException.
      return (B) this;
    }

    public B name(String name) {
      this.name = name;
      return (B) this;
    }

    public B avatarUrl(String avatarUrl) {
      this.avatarUrl = avatarUrl;
      return (B) this;
    }

    public B avatarBackgroundUrl(String avatarBackgroundUrl) {
      this.avatarBackgroundUrl = avatarBackgroundUrl;
      return (B) this;
    }

    /**
     * Always creates a plain BasicProfile; a subclass builder needs its own build method to
     * produce a subclass instance.
     */
    public BasicProfile build() {
      return new BasicProfile(this);
    }

  }
}
