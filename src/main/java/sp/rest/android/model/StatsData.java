/*
 * Pairs two BasicProfile values, first and second, with a ConstList of StatsDataKPIs entries, as
 * read and written by Gson under the keys KPIs, first and second. Code creates instances through
 * the nested Builder, which starts empty or from an existing StatsData. Every field, including the
 * KPI list, is passed on by reference without copying.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import sp.rest.android.const_list.ConstList;
import sp.rest.android.utils.ObjUtils;

/**
 * StatsData
 */
public final class StatsData  implements Serializable {

  public ConstList<StatsDataKPIs> getKpIs() {
    return kpIs;
  }

  public BasicProfile getFirst() {
    return first;
  }

  public BasicProfile getSecond() {
    return second;
  }

  /**
   * The JSON key is KPIs in upper case, while the field is named kpIs.
   */
  @SerializedName("KPIs")
  private ConstList<StatsDataKPIs> kpIs;

  @SerializedName("first")
  private BasicProfile first;

  @SerializedName("second")
  private BasicProfile second;

  private StatsData(Builder builder) {
    kpIs = builder.kpIs;
    first = builder.first;
    second = builder.second;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Uses getClass(), so only exact StatsData instances compare equal; because the class is
    // final, this gives the same result as an instanceof check.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    StatsData statsData = (StatsData) o;
    return
        ObjUtils.areEquals(kpIs, statsData.kpIs) &&
        ObjUtils.areEquals(first, statsData.first) &&
        ObjUtils.areEquals(second, statsData.second);

  }

  @Override
  public int hashCode() {
    // Seeds with 17 and folds in the three field hashes with 31: 17·31³ + h(kpIs)·31² +
    // h(first)·31 + h(second), that is 506447 plus the field terms, wrapping on int overflow.
    int result = 17;
    result = 31 * result + ObjUtils.hash(kpIs);
    result = 31 * result + ObjUtils.hash(first);
    result = 31 * result + ObjUtils.hash(second);
    return result;
  }

  @Override
   public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class StatsData {\n");
    sb.append("  kpIs: ").append(kpIs).append("\n");
    sb.append("  first: ").append(first).append("\n");
    sb.append("  second: ").append(second).append("\n");
    sb.append("}\n");
    return sb.toString();
  }

  public static class Builder {

    private ConstList<StatsDataKPIs> kpIs;
    private BasicProfile first;
    private BasicProfile second;

    /**
     * Takes all three fields from source by reference, so the new builder and source share the
     * same KPI list and profile objects.
     */
    public Builder(StatsData source) {
      kpIs = source.kpIs;
      first = source.first;
      second = source.second;
    }

    public Builder() {
    }

    public Builder kpIs(ConstList<StatsDataKPIs> value) {
      this.kpIs = value;
      return this;
    }

    public Builder first(BasicProfile value) {
      this.first = value;
      return this;
    }

    public Builder second(BasicProfile value) {
      this.second = value;
      return this;
    }

    public StatsData build() {
      return new StatsData(this);
    }
  }

}
