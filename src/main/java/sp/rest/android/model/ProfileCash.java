/*
 * Carries one integer currency value read from the JSON key currency; a missing key leaves it 0.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProfileCash implements Serializable {

  public ProfileCash() {
  }

  @SerializedName("currency")
  private int currency;

  public int getCurrency() {
    return currency;
  }
}
