/*
 * Holds two follow counts and a followingUser flag read from JSON by Gson. Instances are built
 * through the nested Builder and compared field by field in equals and hashCode.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import sp.rest.android.utils.ObjUtils;

public final class ProfileHeaderSocial implements Serializable{

  @SerializedName("following")
  private Integer following;

  public Integer getFollowing() {
    return following;
  }

  @SerializedName("followers")
  private Integer followers;

  public Integer getFollowers() {
    return followers;
  }

  /**
   * A Boolean rather than boolean, so it can be null; unboxing isFollowingUser() directly in a
   * condition throws NullPointerException when the value is null.
   */
  @SerializedName("followingUser")
  private Boolean followingUser;

  public Boolean isFollowingUser() {
    return followingUser;
  }

  public static class Builder {

    private Integer following;
    private Integer followers;
    private Boolean followingUser;

    /**
     * Copies the three values; a null source throws NullPointerException.
     */
    public Builder(final ProfileHeaderSocial source) {
      this.following = source.following;
      this.followers = source.followers;
      this.followingUser = source.followingUser;
    }

    /**
     * All three values stay null until a setter runs.
     */
    public Builder() {
      // Empty on purpose
    }

    public Builder following(final Integer following) {
      this.following = following;
      return this;
    }

    public Builder followers(final Integer followers) {
      this.followers = followers;
      return this;
    }

    public Builder followingUser(final Boolean followingUser) {
      this.followingUser = followingUser;
      return this;
    }

    public ProfileHeaderSocial build(){
      return new ProfileHeaderSocial(this);
    }
  }

  private ProfileHeaderSocial(final Builder builder){
    this.following = builder.following;
    this.followers = builder.followers;
    this.followingUser = builder.followingUser;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    final ProfileHeaderSocial profileHeaderSocial = (ProfileHeaderSocial) o;
    // following is checked first, then followers, then followingUser, stopping at the first
    // difference.
    return ObjUtils.areEquals(following, profileHeaderSocial.following)
        && ObjUtils.areEquals(followers, profileHeaderSocial.followers)
        && ObjUtils.areEquals(followingUser, profileHeaderSocial.followingUser);
  }

  @Override
  public int hashCode() {
    int result = 17;
    // Each step is 31 * result + hash, so three fields give 506447 + 961 * hfollowing + 31 *
    // hfollowers + huser.
    result = 31 * result + ObjUtils.hash(following);
    result = 31 * result + ObjUtils.hash(followers);
    result = 31 * result + ObjUtils.hash(followingUser);
    return result;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    sb.append("class ProfileHeaderSocial {\n");

    sb.append("  following: ")
        .append(following)
        .append("\n");
    sb.append("  followers: ")
        .append(followers)
        .append("\n");
    sb.append("  followingUser: ")
        .append(followingUser)
        .append("\n");

    sb.append("}\n");
    return sb.toString();
  }
}
