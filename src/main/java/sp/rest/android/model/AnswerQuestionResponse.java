/*
 * Result holding two string lists, mapped to the JSON keys validAnswers and invalidAnswers through
 * Gson names. It has no setters; in code, instances come from Builder.build, which passes the
 * builder's list references straight to the private constructor. equals, hashCode and toString
 * each cover both lists.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import sp.rest.android.const_list.ConstList;
import sp.rest.android.utils.ObjUtils;

public final class AnswerQuestionResponse implements Serializable {
  /**
   * Both lists default to null, so a response missing either key leaves that list null rather than
   * empty.
   */
  @SerializedName("validAnswers")
  private ConstList<String> validAnswers = null;

  @SerializedName("invalidAnswers")
  private ConstList<String> invalidAnswers = null;

  /**
   * Get validAnswers
   * @return validAnswers
   **/
  
  public ConstList<String> getValidAnswers() {
    return validAnswers;
  }

  /**
   * Get invalidAnswers
   * @return invalidAnswers
   **/
  
  public ConstList<String> getInvalidAnswers() {
    return invalidAnswers;
  }

  /**
   * Private, so Builder.build is the only way code creates one; list references are shared with
   * the builder, not copied.
   */
  private AnswerQuestionResponse(Builder builder) {
    this.validAnswers = builder.validAnswers;
    this.invalidAnswers = builder.invalidAnswers;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    AnswerQuestionResponse that = (AnswerQuestionResponse) o;
    // Field-by-field equality, so two responses built separately with equal lists in both slots
    // compare equal.
    return ObjUtils.areEquals(this.validAnswers, that.validAnswers) &&
           ObjUtils.areEquals(this.invalidAnswers, that.invalidAnswers);
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 31 before adding the next field hash; for example, if both field
    // hashes were 0 the result is 17*31*31 = 16337.
    int hash = 17;
    hash = hash * 31 + ObjUtils.hash(this.validAnswers);
    hash = hash * 31 + ObjUtils.hash(this.invalidAnswers);
    return hash;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class AnswerQuestionResponse {\n");
    
    sb.append("  validAnswers: ").append(validAnswers).append("\n");
    sb.append("  invalidAnswers: ").append(invalidAnswers).append("\n");
    sb.append("}\n");
    return sb.toString();
  }

  public static class Builder {
    private ConstList<String> validAnswers = null;
    private ConstList<String> invalidAnswers = null;

    public Builder() {}

    /**
     * Starts from an existing response so one list can be replaced while the other is kept.
     */
    public Builder(AnswerQuestionResponse that) {
        this.validAnswers = that.validAnswers;
        this.invalidAnswers = that.invalidAnswers;
    }

    public Builder validAnswers(ConstList<String> validAnswers) {
      this.validAnswers = validAnswers;
      return this;
    }

    public Builder invalidAnswers(ConstList<String> invalidAnswers) {
      this.invalidAnswers = invalidAnswers;
      return this;
    }

    public AnswerQuestionResponse build() {
      return new AnswerQuestionResponse(this);
    }

  }
}
