/*
 * Holds one person's contact and job details as Gson maps them from the JSON keys named in the
 * annotations. It offers only getters, so code builds or changes one through the nested Builder. A
 * Builder starts empty or as a copy of an existing Profile and takes chained setters. Its build()
 * passes it to the private constructor, which copies each of the eleven fields across. equals,
 * hashCode and toString walk those eleven fields in one order, so a new field has to be added to
 * the Builder, both constructors and all three methods.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import sp.rest.android.const_list.ConstList;
import sp.rest.android.utils.ObjUtils;

public final class Profile implements Serializable{

  @SerializedName("email")
  private String email;

  public String getEmail() {
    return email;
  }

  @SerializedName("phone")
  private String phone;

  public String getPhone() {
    return phone;
  }

  /**
   * Kept as the raw string from the payload; nothing here parses or checks it as a date, and the
   * same holds for hiringDate.
   */
  @SerializedName("workingSince")
  private String workingSince;

  public String getWorkingSince() {
    return workingSince;
  }

  @SerializedName("sex")
  private Sex sex;

  public Sex getSex() {
    return sex;
  }

  @SerializedName("region")
  private String region;

  public String getRegion() {
    return region;
  }

  @SerializedName("position")
  private String position;

  public String getPosition() {
    return position;
  }

  @SerializedName("description")
  private String description;

  public String getDescription() {
    return description;
  }

  /**
   * Stored exactly as given; this class does not check its format.
   */
  @SerializedName("countryISOCode")
  private String countryISOCode;

  public String getCountryISOCode() {
    return countryISOCode;
  }

  /**
   * The Builder copy constructor and the private constructor pass this reference along unchanged,
   * so a Profile and any Builder or Profile derived from it share one ConstList instance.
   */
  @SerializedName("groups")
  private ConstList<String> groups;

  public ConstList<String> getGroups() {
    return groups;
  }

  @SerializedName("internationalPhone")
  private String internationalPhone;

  public String getInternationalPhone() {
    return internationalPhone;
  }

  @SerializedName("hiringDate")
  private String hiringDate;

  public String getHiringDate() {
    return hiringDate;
  }

  /**
   * Mutable and reusable: each build() call makes a new Profile from the values held at that
   * moment, and setters called afterwards do not reach Profiles already built.
   */
  public static class Builder {
    private String email;
    private String phone;
    private String workingSince;
    private Sex sex;
    private String region;
    private String position;
    private String description;
    private ConstList<String> groups;
    private String countryISOCode;
    private String internationalPhone;
    private String hiringDate;

    /**
     * Reads the private fields of source directly, so a null source throws NullPointerException;
     * new Builder(p).phone(x).build() yields a changed copy and leaves p as it was.
     */
    public Builder(final Profile source) {
      this.email = source.email;
      this.phone = source.phone;
      this.workingSince = source.workingSince;
      this.sex = source.sex;
      this.region = source.region;
      this.position = source.position;
      this.description = source.description;
      this.groups = source.groups;
      this.countryISOCode = source.countryISOCode;
      this.internationalPhone = source.internationalPhone;
      this.hiringDate = source.hiringDate;
    }

    /**
     * Every field starts null, so build() without any setter gives a Profile whose getters all
     * return null.
     */
    public Builder() {
      // Empty on purpose
    }

    public Builder email(final String email) {
      this.email = email;
      return this;
    }

    public Builder phone(final String phone) {
      this.phone = phone;
      return this;
    }

    public Builder workingSince(final String workingSince) {
      this.workingSince = workingSince;
      return this;
    }

    public Builder sex(final Sex sex) {
      this.sex = sex;
      return this;
    }

    public Builder region(final String region) {
      this.region = region;
      return this;
    }

    public Builder position(final String position) {
      this.position = position;
      return this;
    }

    public Builder description(final String description) {
      this.description = description;
      return this;
    }

    public Builder groups(final ConstList<String> groups) {
      this.groups = groups;
      return this;
    }

    public Builder countryISOCode(final String countryISOCode) {
      this.countryISOCode = countryISOCode;
      return this;
    }

    public Builder internationalPhone(final String internationalPhone) {
      this.internationalPhone = internationalPhone;
      return this;
    }

    public Builder hiringDate(final String hiringDate) {
      this.hiringDate = hiringDate;
      return this;
    }

    public Profile build(){
      return new Profile(this);
    }
  }

  /**
   * Private, so code outside this class reaches it only through Builder.build(); it copies
   * references, not contents.
   */
  private Profile(final Builder builder){
    this.email = builder.email;
    this.phone = builder.phone;
    this.workingSince = builder.workingSince;
    this.sex = builder.sex;
    this.region = builder.region;
    this.position = builder.position;
    this.description = builder.description;
    this.groups = builder.groups;
    this.countryISOCode = builder.countryISOCode;
    this.internationalPhone = builder.internationalPhone;
    this.hiringDate = builder.hiringDate;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    // Profile is final, so this getClass test accepts the same objects as an instanceof Profile
    // test would.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    final Profile profile = (Profile) o;
    // All eleven fields have to match; the chain stops at the first pair that ObjUtils.areEquals
    // reports as different.
    return ObjUtils.areEquals(email, profile.email)
        && ObjUtils.areEquals(phone, profile.phone)
        && ObjUtils.areEquals(workingSince, profile.workingSince)
        && ObjUtils.areEquals(sex, profile.sex)
        && ObjUtils.areEquals(region, profile.region)
        && ObjUtils.areEquals(position, profile.position)
        && ObjUtils.areEquals(description, profile.description)
        && ObjUtils.areEquals(groups, profile.groups)
        && ObjUtils.areEquals(countryISOCode, profile.countryISOCode)
        && ObjUtils.areEquals(internationalPhone, profile.internationalPhone)
        && ObjUtils.areEquals(hiringDate, profile.hiringDate);
  }

  @Override
  public int hashCode() {
    // Seeds with 17 and folds each field in as 31 * result + hash, so order matters: with only
    // email and phone it would be 31 * (31 * 17 + he) + hp = 16337 + 31 * he + hp. Swapping the
    // two values changes the result, and int overflow across the eleven steps simply wraps.
    int result = 17;
    result = 31 * result + ObjUtils.hash(email);
    result = 31 * result + ObjUtils.hash(phone);
    result = 31 * result + ObjUtils.hash(workingSince);
    result = 31 * result + ObjUtils.hash(sex);
    result = 31 * result + ObjUtils.hash(region);
    result = 31 * result + ObjUtils.hash(position);
    result = 31 * result + ObjUtils.hash(description);
    result = 31 * result + ObjUtils.hash(groups);
    result = 31 * result + ObjUtils.hash(countryISOCode);
    result = 31 * result + ObjUtils.hash(internationalPhone);
    result = 31 * result + ObjUtils.hash(hiringDate);
    return result;
  }

  @Override
  public String toString() {
    // Prints one field per line, in the same order as equals and hashCode; a null field appears as
    // the text null, because StringBuilder.append writes that for null references.
    final StringBuilder sb = new StringBuilder();
    sb.append("class Profile {\n");

    sb.append("  email: ")
        .append(email)
        .append("\n");
    sb.append("  phone: ")
        .append(phone)
        .append("\n");
    sb.append("  workingSince: ")
        .append(workingSince)
        .append("\n");
    sb.append("  sex: ")
        .append(sex)
        .append("\n");
    sb.append("  region: ")
        .append(region)
        .append("\n");
    sb.append("  position: ")
        .append(position)
        .append("\n");
    sb.append("  description: ")
        .append(description)
        .append("\n");
    sb.append("  groups: ")
        .append(groups)
        .append("\n");
    sb.append("  countryISOCode: ")
        .append(countryISOCode)
        .append("\n");
    sb.append("  internationalPhone: ")
        .append(internationalPhone)
        .append("\n");
    sb.append("  hiringDate: ")
        .append(hiringDate)
        .append("\n");

    sb.append("}\n");
    return sb.toString();
  }
}
