/*
 * Describes one task, either a mission or a quiz. Each task carries Progress values, a Bonus,
 * three TimePoint moments, two flags, two text fields, a list of KPI names, a type, a status and a
 * subordinate count, all mapped by Gson under the SerializedName keys. Code builds tasks through
 * the nested Builder, starting empty or from an existing task and then changing single fields. The
 * KPI list is the only field copied defensively: the builder copies any list it is given or seeded
 * with, the constructor copies it again at build(), and the getter hands out a read-only view. All
 * eighteen fields take part in equals and hashCode.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sp.rest.android.utils.ObjUtils;

/** Task */
public final class Task implements Serializable {

  /** missiontype */
  public enum Type {
    /**
     * Gson reads and writes these constants by their lowercase SerializedName strings, so mission
     * and quiz are the JSON values, not the Java names.
     */
    @SerializedName("mission") MISSION,
    @SerializedName("quiz") QUIZ
  }

  /** taskstatus */
  public enum Status {
    /**
     * Each constant carries its JSON string twice: in SerializedName for Gson, and as the
     * constructor argument for getValue and toString. The two must stay identical, or text built
     * from toString won't match what Gson reads and writes.
     */
    @SerializedName("historical") HISTORICAL("historical"),
    @SerializedName("planned") PLANNED("planned"),
    @SerializedName("inProgress") IN_PROGRESS("inProgress"),
    @SerializedName("submitted") SUBMITTED("submitted"),
    @SerializedName("approved") APPROVED("approved"),
    @SerializedName("tryingHard") TRYING_HARD("tryingHard"),
    @SerializedName("rejected") REJECTED("rejected");

    private final String value;

    Status(String newValue) {
      value = newValue;
    }

    public String getValue() {
      return value;
    }
    /**
     * Returns the JSON string, so IN_PROGRESS prints as inProgress. String concatenation and
     * toString output therefore show the JSON form rather than the constant name.
     */
    @Override
    public String toString() {
      return value;
    }
  }

  @SerializedName("id")
  private String id;

  @SerializedName("title")
  private String title;

  public String getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  public Progress getXp() {
    return xp;
  }

  public Progress getCurrency() {
    return currency;
  }

  public Progress getStars() {
    return stars;
  }

  public Progress getProgress() {
        return progress;
    }

  public Bonus getBonus() {
    return bonus;
  }

  /**
   * Returns the boxed Boolean, which is null when the field was never set; unboxing it in a
   * condition then throws NullPointerException. The same applies to isNew.
   */
  public Boolean isDisplayTryHard() {
    return displayTryHard;
  }

  public Boolean isNew() {
    return isNew;
  }

  public TimePoint getValidFrom() {
    return validFrom;
  }

  public TimePoint getValidTo() {
    return validTo;
  }

  public TimePoint getSubmitted() {
    return submitted;
  }

  public String getShortNote() {
    return shortNote;
  }

  public String getCoachPicturePath() {
    return coachPicturePath;
  }

  public List<String> getKeyPerformanceIndicators() {
    // Gives a read-only view of the stored list, or null when no list is stored.
    return keyPerformanceIndicators !=null ? Collections.unmodifiableList(keyPerformanceIndicators) : null;
  }

  public Type getType() {
    return type;
  }

  public Status getStatus() {
    return status;
  }

  public Integer getNumSubordinates() {
    return numSubordinates;
  }

  @SerializedName("xp")
  private Progress xp;

  @SerializedName("currency")
  private Progress currency;

  @SerializedName("stars")
  private Progress stars;

  @SerializedName("progress")
  private Progress progress;

  @SerializedName("bonus")
  private Bonus bonus;

  @SerializedName("displayTryHard")
  private Boolean displayTryHard;

  @SerializedName("isNew")
  private Boolean isNew;

  @SerializedName("validFrom")
  private TimePoint validFrom;

  @SerializedName("validTo")
  private TimePoint validTo;

  @SerializedName("submitted")
  private TimePoint submitted;

  @SerializedName("shortNote")
  private String shortNote;

  @SerializedName("coachPicturePath")
  private String coachPicturePath;

  /**
   * The JSON key is KPIs while the field is named keyPerformanceIndicators. Here the list holds
   * plain strings, unlike the KPI entry objects in StatsData.
   */
  @SerializedName("KPIs")
  private List<String> keyPerformanceIndicators;

  @SerializedName("type")
  private Type type;

  @SerializedName("status")
  private Status status;

  @SerializedName("numSubordinates")
  private Integer numSubordinates;

  /**
   * Private, so code creates tasks only through Builder. The KPI list is copied so that further
   * addKeyPerformanceIndicator calls on the same builder don't reach this task; the other fields
   * are taken by reference.
   */
  private Task(Builder builder) {
    id = builder.id;
    title = builder.title;
    xp = builder.xp;
    currency = builder.currency;
    stars = builder.stars;
      progress = builder.progress;
      bonus = builder.bonus;
    displayTryHard = builder.displayTryHard;
    isNew = builder.isNew;
    validFrom = builder.validFrom;
    validTo = builder.validTo;
    submitted = builder.submitted;
    shortNote = builder.shortNote;
    coachPicturePath = builder.coachPicturePath;
    keyPerformanceIndicators = builder.keyPerformanceIndicators == null ? null : new ArrayList<>(builder.keyPerformanceIndicators);
    type = builder.type;
    status = builder.status;
    numSubordinates = builder.numSubordinates;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Uses a getClass() check; Task is final, so no subclass case arises.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Task task = (Task) o;
    return
        ObjUtils.areEquals(id, task.id) &&
        ObjUtils.areEquals(title, task.title) &&
        ObjUtils.areEquals(xp, task.xp) &&
        ObjUtils.areEquals(currency, task.currency) &&
        ObjUtils.areEquals(stars, task.stars) &&
        ObjUtils.areEquals(progress, task.progress) &&
        ObjUtils.areEquals(bonus, task.bonus) &&
        ObjUtils.areEquals(displayTryHard, task.displayTryHard) &&
        ObjUtils.areEquals(isNew, task.isNew) &&
        ObjUtils.areEquals(validFrom, task.validFrom) &&
        ObjUtils.areEquals(validTo, task.validTo) &&
        ObjUtils.areEquals(submitted, task.submitted) &&
        ObjUtils.areEquals(shortNote, task.shortNote) &&
        ObjUtils.areEquals(coachPicturePath, task.coachPicturePath) &&
        ObjUtils.areEquals(keyPerformanceIndicators, task.keyPerformanceIndicators) &&
        ObjUtils.areEquals(type, task.type) &&
        ObjUtils.areEquals(status, task.status) &&
        ObjUtils.areEquals(numSubordinates, task.numSubordinates);

  }

  @Override
  public int hashCode() {
    // Seeds with 17, then runs eighteen steps of result = 31·result + ObjUtils.hash(field) in the
    // same field order as equals, wrapping on int overflow. A field added to the class must join
    // both methods to keep equal tasks' hashes equal.
    int result = 17;
    result = 31 * result + ObjUtils.hash(id);
    result = 31 * result + ObjUtils.hash(title);
    result = 31 * result + ObjUtils.hash(xp);
    result = 31 * result + ObjUtils.hash(currency);
    result = 31 * result + ObjUtils.hash(stars);
    result = 31 * result + ObjUtils.hash(progress);
    result = 31 * result + ObjUtils.hash(bonus);
    result = 31 * result + ObjUtils.hash(displayTryHard);
    result = 31 * result + ObjUtils.hash(isNew);
    result = 31 * result + ObjUtils.hash(validFrom);
    result = 31 * result + ObjUtils.hash(validTo);
    result = 31 * result + ObjUtils.hash(submitted);
    result = 31 * result + ObjUtils.hash(shortNote);
    result = 31 * result + ObjUtils.hash(coachPicturePath);
    result = 31 * result + ObjUtils.hash(keyPerformanceIndicators);
    result = 31 * result + ObjUtils.hash(type);
    result = 31 * result + ObjUtils.hash(status);
    result = 31 * result + ObjUtils.hash(numSubordinates);
    return result;
  }

  @Override
   public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class Task {\n");
    sb.append("  id: ").append(id).append("\n");
    sb.append("  title: ").append(title).append("\n");
    sb.append("  xp: ").append(xp).append("\n");
    sb.append("  currency: ").append(currency).append("\n");
    sb.append("  stars: ").append(stars).append("\n");
    sb.append("  bonus: ").append(bonus).append("\n");
    sb.append("  displayTryHard: ").append(displayTryHard).append("\n");
    sb.append("  isNew: ").append(isNew).append("\n");
    sb.append("  validFrom: ").append(validFrom).append("\n");
    sb.append("  validTo: ").append(validTo).append("\n");
    sb.append("  submitted: ").append(submitted).append("\n");
    sb.append("  shortNote: ").append(shortNote).append("\n");
    sb.append("  coachPicturePath: ").append(coachPicturePath).append("\n");
    sb.append("  keyPerformanceIndicators: ").append(keyPerformanceIndicators).append("\n");
    sb.append("  type: ").append(type).append("\n");
    sb.append("  status: ").append(status).append("\n");
    sb.append("  numSubordinates: ").append(numSubordinates).append("\n");
    sb.append("}\n");
    return sb.toString();
  }

  /**
   * Every setter returns this, so calls chain. build() checks nothing, and fields never set stay
   * null except the KPI list.
   */
  public static class Builder {

    private String id;
    private String title;
    private Progress xp;
    private Progress currency;
    private Progress stars;
    private Progress progress;
    private Bonus bonus;
    private Boolean displayTryHard;
    private Boolean isNew;
    private TimePoint validFrom;
    private TimePoint validTo;
    private TimePoint submitted;
    private String shortNote;
    private String coachPicturePath;
    /**
     * Starts as an empty list, not null, so a task built from a fresh Builder with no KPI calls
     * gets an empty KPI list.
     */
    private List<String> keyPerformanceIndicators = new ArrayList<>();
    private Type type;
    private Status status;
    private Integer numSubordinates;

    public Builder() {
    }

    /**
     * Copies the KPI list so changes through this builder leave the list in instance alone. A null
     * list in instance stays null and replaces the empty default.
     */
    public Builder(Task instance) {
      id = instance.id;
      title = instance.title;
      xp = instance.xp;
      currency = instance.currency;
      stars = instance.stars;
      progress = instance.progress;
      bonus = instance.bonus;
      displayTryHard = instance.displayTryHard;
      isNew = instance.isNew;
      validFrom = instance.validFrom;
      validTo = instance.validTo;
      submitted = instance.submitted;
      shortNote = instance.shortNote;
      coachPicturePath = instance.coachPicturePath;
      keyPerformanceIndicators = instance.keyPerformanceIndicators == null ? null : new ArrayList<>(instance.keyPerformanceIndicators);
      type = instance.type;
      status = instance.status;
      numSubordinates = instance.numSubordinates;
    }

    public Builder id(String value) {
      this.id = value;
      return this;
    }

    public Builder title(String value) {
      this.title = value;
      return this;
    }

    public Builder xp(Progress value) {
      this.xp = value;
      return this;
    }

    public Builder currency(Progress value) {
      this.currency = value;
      return this;
    }

    public Builder stars(Progress value) {
      this.stars = value;
      return this;
    }

      public Builder progress(Progress value) {
          this.progress = value;
          return this;
      }

    public Builder bonus(Bonus value) {
      this.bonus = value;
      return this;
    }

    public Builder displayTryHard(Boolean value) {
      this.displayTryHard = value;
      return this;
    }

    public Builder isNew(Boolean value) {
      this.isNew = value;
      return this;
    }

    public Builder validFrom(TimePoint value) {
      this.validFrom = value;
      return this;
    }

    public Builder validTo(TimePoint value) {
      this.validTo = value;
      return this;
    }

    public Builder submitted(TimePoint value) {
      this.submitted = value;
      return this;
    }

    public Builder shortNote(String value) {
      this.shortNote = value;
      return this;
    }

    public Builder coachPicturePath(String value) {
      this.coachPicturePath = value;
      return this;
    }

    /**
     * Replaces the current list with a copy of value and drops anything added before; passing null
     * makes the built task's list null.
     */
    public Builder keyPerformanceIndicators(List<String> value) {
      this.keyPerformanceIndicators = value == null ? null : new ArrayList<>(value);
      return this;
    }

    /**
     * Appends one KPI name and ignores null. If keyPerformanceIndicators(null) or a null source
     * has cleared the list, it creates a new one first. Example: new
     * Builder().addKeyPerformanceIndicator("a").keyPerformanceIndicators(null).addKeyPerformanceIndicator("b")
     * ends with [b].
     */
    public Builder addKeyPerformanceIndicator(String value) {
      if(value != null) {
        if ( keyPerformanceIndicators == null ) {
          keyPerformanceIndicators = new ArrayList<>();
        }
        this.keyPerformanceIndicators.add(value);
      }
      return this;
    }

    public Builder type(Type value) {
      this.type = value;
      return this;
    }

    public Builder status(Status value) {
      this.status = value;
      return this;
    }

    public Builder numSubordinates(Integer value) {
      this.numSubordinates = value;
      return this;
    }

    /**
     * Can be called more than once; each call makes a new Task with its own copy of the KPI list.
     */
    public Task build() {
      return new Task(this);
    }
  }

}
