/*
 * Holds the text of a new post as one Gson-mapped field under the JSON key "text". It is created
 * only through its Builder. Equality, hashing and toString all depend on that one field, so two
 * bodies with the same text, or both with null text, compare equal.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class NewPostRequestBody implements Serializable {

    @SerializedName("text")
    private String text;

    public String getText() {
        return text;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NewPostRequestBody that = (NewPostRequestBody) o;

        return Objects.equals(text, that.text);

    }

    @Override
    public int hashCode() {
        return Objects.hash(text);
    }

    @Override
    public String toString() {
        return "NewPostRequestBody{" +
                "text='" + text + '\'' +
                '}';
    }

   /**
    * Only Builder.build calls this constructor. It copies whatever text the builder held, which is
    * null if text() was never called.
    */
   private NewPostRequestBody (Builder builder) {
        this.text = builder.text;
    }

    public static final class Builder {
        private String text;

        public Builder() {
        }

        public Builder text(String val) {
            text = val;
            return this;
        }

        public NewPostRequestBody build() {
            return new NewPostRequestBody(this);
        }
    }


}
