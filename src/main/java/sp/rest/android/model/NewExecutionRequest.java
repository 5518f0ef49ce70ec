/*
 * Carries the text and location for a new execution. It is built through the nested Builder and
 * turned into an org.json JSONObject by toJson, which writes the same two keys that the Gson
 * annotations name. equals, hashCode and toString all use both fields.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class NewExecutionRequest implements Serializable {
    @SerializedName("text")
    private String text;
    @SerializedName("location")
    private Location location;

    protected NewExecutionRequest(final Builder builder)
    {
        text = builder.text;
        location = builder.location;
    }

    public String getText()
    {
        return text;
    }

    public Location getLocation()
    {
        return location;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NewExecutionRequest that = (NewExecutionRequest) o;
        return Objects.equals(text,
                              that.text) && Objects.equals(location,
                                                           that.location);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(text,
                            location);
    }

    @Override
    public String toString()
    {
        return "NewExecutionRequest{" +
                "text='" + text + '\'' +
                ", location=" + location +
                '}';
    }

    /**
     * Builds the JSON by hand rather than through Gson, converting location with its own toJson().
     * In org.json, putting a null value removes the key, so a missing text or location is left out
     * instead of written as JSON null. If put throws, the stack trace is printed and the partly
     * filled object is still returned.
     */
    public JSONObject toJson()
    {
        final JSONObject json = new JSONObject();
        try {
            json.put("text",
                     text);
            json.put("location",
                     location != null
                             ? location.toJson()
                             : null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }



    /**
     * Has no copy constructor, and its setters use a with prefix. Fields left unset stay null in
     * the built request.
     */
    public static final class Builder
    {
        private String text;
        private Location location;

        public Builder withText(final String text)
        {
            this.text = text;
            return this;
        }

        public Builder withLocation(final Location location)
        {
            this.location = location;
            return this;
        }

        /**
         * Each call yields a new request that shares the current text and location references.
         */
        public NewExecutionRequest build()
        {
            return new NewExecutionRequest(this);
        }
    }
}
