/*
 * Adds a user's currency, level and three nested summaries for ranking, tasks and social counts to
 * BasicProfile's state, using the same builder pattern. ProfileHeader.Builder hands a source up to
 * BasicProfile.Builder first and then handles its own five fields. The private constructor
 * likewise passes the builder to the base class before copying the local values. equals and
 * hashCode call the base class first and then add these five fields.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

public final class ProfileHeader extends BasicProfile {

  /**
   * Boxed, so an absent value stays null rather than 0; equals and hashCode below treat that null
   * explicitly.
   */
  @SerializedName("currency")
  private Integer currency;

  @SerializedName("level")
  private Integer level;

  @SerializedName("ranking")
  private ProfileHeaderRanking ranking;

  @SerializedName("tasks")
  private ProfileHeaderTasks tasks;

  @SerializedName("social")
  private ProfileHeaderSocial social;

  public Integer getCurrency() {
    return currency;
  }

  public Integer getLevel() {
    return level;
  }

  public ProfileHeaderRanking getRanking() {
    return ranking;
  }

  public ProfileHeaderTasks getTasks() {
    return tasks;
  }

  public ProfileHeaderSocial getSocial() {
    return social;
  }

  /**
   * Extends BasicProfile.Builder with ProfileHeader.Builder as its type argument; the five setters
   * below return ProfileHeader.Builder so calls can keep chaining.
   */
  public static class Builder extends BasicProfile.Builder<ProfileHeader.Builder> {

    private Integer currency;
    private Integer level;
    private ProfileHeaderRanking ranking;
    private ProfileHeaderTasks tasks;
    private ProfileHeaderSocial social;

    /**
     * Java requires super(source) first; it hands the whole ProfileHeader to the base builder,
     * then the five local fields are copied, nested objects by reference.
     */
    public Builder(final ProfileHeader source) {
      super(source);
      this.currency = source.currency;
      this.level = source.level;
      this.ranking = source.ranking;
      this.tasks = source.tasks;
      this.social = source.social;
    }

    public Builder() {
      // Empty on purpose
    }

    public ProfileHeader.Builder currency(final Integer currency) {
      this.currency = currency;
      return this;
    }

    public ProfileHeader.Builder level(final Integer level) {
      this.level = level;
      return this;
    }

    public ProfileHeader.Builder ranking(final ProfileHeaderRanking ranking) {
      this.ranking = ranking;
      return this;
    }

    public ProfileHeader.Builder tasks(final ProfileHeaderTasks tasks) {
      this.tasks = tasks;
      return this;
    }

    public ProfileHeader.Builder social(final ProfileHeaderSocial social) {
      this.social = social;
      return this;
    }

    @Override
    public ProfileHeader build() {
      return new ProfileHeader(this);
    }
  }

  /**
   * super(builder) gives the base class this same builder before the local fields are set, so both
   * halves come from one Builder.
   */
  private ProfileHeader(final Builder builder) {
    super(builder);
    this.currency = builder.currency;
    this.level = builder.level;
    this.ranking = builder.ranking;
    this.tasks = builder.tasks;
    this.social = builder.social;
  }

  /**
   * Lists only the five fields declared in this class; nothing from BasicProfile is printed.
   */
  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    sb.append("class ProfileHeader {\n");

    sb.append("  currency: ")
        .append(currency)
        .append("\n");
    sb.append("  level: ")
        .append(level)
        .append("\n");
    sb.append("  ranking: ")
        .append(ranking)
        .append("\n");
    sb.append("  tasks: ")
        .append(tasks)
        .append("\n");
    sb.append("  social: ")
        .append(social)
        .append("\n");

    sb.append("}\n");
    return sb.toString();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;

    // ProfileHeader is final, so instanceof admits only ProfileHeader instances; super.equals runs
    // before any local field is compared.
    if (!(o instanceof ProfileHeader) || !super.equals(o)) {
      return false;
    }

    final ProfileHeader that = (ProfileHeader) o;

    // Null on both sides counts as equal and null on one side as different: currency null against
    // 5 returns false here, while null against null moves on to level.
    if (currency != null ? !currency.equals(that.currency) : that.currency != null) {
      return false;
    }
    if (level != null ? !level.equals(that.level) : that.level != null) {
      return false;
    }
    if (ranking != null ? !ranking.equals(that.ranking) : that.ranking != null) {
      return false;
    }
    if (tasks != null ? !tasks.equals(that.tasks) : that.tasks != null) {
      return false;
    }
    return social != null ? social.equals(that.social) : that.social == null;

  }

  @Override
  public int hashCode() {
    // Starts from the base class hash, so base fields count too; each null local field adds 0
    // after the multiply by 31.
    int result = super.hashCode();
    result = 31 * result + (currency != null ? currency.hashCode() : 0);
    result = 31 * result + (level != null ? level.hashCode() : 0);
    result = 31 * result + (ranking != null ? ranking.hashCode() : 0);
    result = 31 * result + (tasks != null ? tasks.hashCode() : 0);
    result = 31 * result + (social != null ? social.hashCode() : 0);
    return result;
  }
}
