package sp.rest.android.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * Contains the date of some event.
 */

public class TimePoint implements Serializable {

    /**
     * Date in milliseconds.
     */
    private long date;

    /**
     * Constructs instance of TimePoint.
     *
     * @param date The date as an argument for constructor in milliseconds.
     */
    public TimePoint(long date) {
        this.date = date;
    }

    /**
     * Returns date in milliseconds.
     *
     * @return Date in milliseconds.
     */
    public long getDate() {
        return date;
    }

    /**
     * Custom deserializer for deserialization of time point.
     */
    public static class Deserializer implements JsonDeserializer<TimePoint> {

        /**
         * The JSON value is an int offset in seconds from the moment of parsing, not an absolute
         * time: 90 becomes now plus 90000 ms. Parsing the same JSON twice gives different dates.
         * The 1000L factor keeps the product in long, so large offsets do not overflow int.
         */
        @Override
        public TimePoint deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // get offset in seconds
            int value = json.getAsInt();

            // current time in UTC
            long currentTime = System.currentTimeMillis();

            // deserialized date
            long dateInMillis = currentTime + (value * 1000L);

            TimePoint result = new TimePoint(dateInMillis);

            return result;
        }
    }
}
