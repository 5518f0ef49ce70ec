/*
 * Describes one named KPI as two Progress values, first and second, mapped by Gson under the keys
 * name, first and second. StatsData holds these as the elements of its KPI list. Code builds an
 * entry through the nested Builder, either empty or seeded from an existing entry, and all fields
 * are passed on by reference. equals, hashCode and toString each cover exactly these three fields.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import sp.rest.android.utils.ObjUtils;

/**
 * StatsDataKPIs
 */
public final class StatsDataKPIs  implements Serializable {

  public String getName() {
    return name;
  }

  public Progress getFirst() {
    return first;
  }

  public Progress getSecond() {
    return second;
  }

  @SerializedName("name")
  private String name;

  @SerializedName("first")
  private Progress first;

  @SerializedName("second")
  private Progress second;

  private StatsDataKPIs(Builder builder) {
    this.name = builder.name;
    this.first = builder.first;
    this.second = builder.second;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    StatsDataKPIs statsDataKPIs = (StatsDataKPIs) o;
    return
        ObjUtils.areEquals(name, statsDataKPIs.name) &&
        ObjUtils.areEquals(first, statsDataKPIs.first) &&
        ObjUtils.areEquals(second, statsDataKPIs.second);

  }

  @Override
  public int hashCode() {
    // Uses the same scheme as StatsData: seed 17, then three steps that multiply by 31, giving
    // 506447 + h(name)·961 + h(first)·31 + h(second), wrapping on int overflow.
    int result = 17;
    result = 31 * result + ObjUtils.hash(name);
    result = 31 * result + ObjUtils.hash(first);
    result = 31 * result + ObjUtils.hash(second);
    return result;
  }

  @Override
  public String toString() {
    // Writes one field per line with a two-space indent; the nested Progress values print through
    // their own toString.
    StringBuilder sb = new StringBuilder();
    sb.append("class StatsDataKPIs {\n");
    sb.append("  name: ").append(name).append("\n");
    sb.append("  first: ").append(first).append("\n");
    sb.append("  second: ").append(second).append("\n");
    sb.append("}\n");
    return sb.toString();
  }

    public static class Builder {

    private String name = null;
    private Progress first = null;
    private Progress second = null;

    public Builder() {
    }

    /**
     * Seeds all three fields from instance, so build() alone gives an equal entry.
     */
    public Builder(StatsDataKPIs instance) {
      name = instance.name;
      first = instance.first;
      second = instance.second;
    }

    public Builder name(String value) {
      this.name = value;
      return this;
    }

    public Builder first(Progress value) {
      this.first = value;
      return this;
    }

    public Builder second(Progress value) {
      this.second = value;
      return this;
    }

    public StatsDataKPIs build() {
      return new StatsDataKPIs(this);
    }
  }

}
