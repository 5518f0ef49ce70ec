/*
 * Holds two task counts, accepted and pending, mapped from JSON by Gson and built through the
 * nested Builder.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import sp.rest.android.utils.ObjUtils;

/**
 * Not final and its constructor is protected, so subclasses can exist; equals uses getClass, so a
 * subclass instance never equals a plain ProfileHeaderTasks even with the same counts.
 */
public class ProfileHeaderTasks implements Serializable {

  @SerializedName("accepted")
  private Integer accepted;

  public Integer getAccepted() {
    return accepted;
  }

  @SerializedName("pending")
  private Integer pending;

  public Integer getPending() {
    return pending;
  }

  public static class Builder {

    private Integer accepted;
    private Integer pending;

    /**
     * Copies both counts from source; a null source throws NullPointerException.
     */
    public Builder(final ProfileHeaderTasks source) {
      this.accepted = source.accepted;
      this.pending = source.pending;
    }

    public Builder() {
      // Empty on purpose
    }

    public Builder accepted(final Integer accepted) {
      this.accepted = accepted;
      return this;
    }

    public Builder pending(final Integer pending) {
      this.pending = pending;
      return this;
    }

    public ProfileHeaderTasks build(){
      return new ProfileHeaderTasks(this);
    }
  }

  protected ProfileHeaderTasks(final Builder builder){
    this.accepted = builder.accepted;
    this.pending = builder.pending;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    final ProfileHeaderTasks profileHeaderTasks = (ProfileHeaderTasks) o;
    return ObjUtils.areEquals(accepted, profileHeaderTasks.accepted)
        && ObjUtils.areEquals(pending, profileHeaderTasks.pending);
  }

  @Override
  public int hashCode() {
    int result = 17;
    // Two fields give 31 * (31 * 17 + ha) + hp = 16337 + 31 * ha + hp, so swapping the accepted
    // and pending values changes the hash.
    result = 31 * result + ObjUtils.hash(accepted);
    result = 31 * result + ObjUtils.hash(pending);
    return result;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    sb.append("class ProfileHeaderTasks {\n");

    sb.append("  accepted: ")
        .append(accepted)
        .append("\n");
    sb.append("  pending: ")
        .append(pending)
        .append("\n");

    sb.append("}\n");
    return sb.toString();
  }
}
