/*
 * Wraps a list of Notification objects and gives Gson a custom serializer and deserializer, which
 * map it to and from a bare JSON array rather than an object with a field. The list inside may be
 * null. getNotifications hides that by returning an empty list, and callers only ever get a
 * read-only view. The Builder and constructor copy incoming lists, so later changes to a caller's
 * list do not reach the built object. The deserializer fills the field directly through the
 * private constructor.
 */
package sp.rest.android.model;

import android.support.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Notifications implements Serializable {

    @NonNull
    public
    List<Notification>   getNotifications () {
        // Returns an empty list for a null one so callers never receive null, leaving the field,
        // and so equals, as it is.
        if (this.mNotifications == null) {
            return Collections.emptyList();
        }
        return Collections.unmodifiableList(this.mNotifications);
    }
    private
    ArrayList<Notification> mNotifications;

    protected
    Notifications (Builder builder) {
        // Copies the builder's list so that further addNotification calls on the same builder do
        // not change this object.
        this.mNotifications = (builder.mNotifications == null) ? null :
                new ArrayList<>(builder.mNotifications);
    }

    private
    Notifications () {}

    @Override
    public
    boolean equals (Object o) {
        if (this == o) return true;
        if (!(o instanceof Notifications)) return false;

        Notifications that = (Notifications) o;

        // A null list and an empty list count as different here, even though getNotifications
        // returns an empty list for both.
        if (this.mNotifications != null)
            return this.mNotifications.equals(that.mNotifications);
        else return that.mNotifications == null;
    }

    @Override
    public
    int hashCode () {
        return (this.mNotifications != null) ? this.mNotifications.hashCode() : 0;
    }

    public static
    class Builder {

        public
        Builder (Notifications source) {
            this.mNotifications = (source.mNotifications == null) ? null :
                    new ArrayList<>(source.mNotifications);
        }

        public
        Builder (ArrayList<Notification> source) {
            this.mNotifications = (source == null) ? null :
                    new ArrayList<>(source);
        }

        public
        Builder () {}

        private ArrayList<Notification> mNotifications;

        public
        Builder addNotification (Notification notification) {
            // Null notifications are skipped, and the list is created on the first non-null add. A
            // builder that received only nulls therefore builds an object with a null list.
            if (notification != null) {
                if (this.mNotifications == null) {
                    this.mNotifications = new ArrayList<>();
                }
                this.mNotifications.add (notification);

            }
            return this;
        }

        public
        Notifications build () {
            return new Notifications (this);
        }
    }

    public static
    class Serializer implements JsonSerializer<Notifications> {

        @Override
        public
        JsonElement serialize (final Notifications src, final Type typeOfSrc,
                               final JsonSerializationContext context) {
            final JsonArray array = new JsonArray ();
            // A null list is written as an empty JSON array [].
            if (src.mNotifications != null) {
                for (final Notification element : src.mNotifications) {
                    final JsonElement jsonElement = context.serialize (element);
                    array.add (jsonElement);
                }
            }
            return array;
        }
    }

    public static
    class Deserializer implements JsonDeserializer<Notifications> {

        @Override
        public
        Notifications deserialize (final JsonElement json, final Type typeOfT,
                                   final JsonDeserializationContext context)
                throws JsonParseException {
            // Gson's getAsJsonArray throws IllegalStateException when the element is not an array,
            // for example a JSON object or JSON null. That exception is not caught here.
            final JsonArray jsonArray = json.getAsJsonArray ();
            ArrayList<Notification> array = null;

            for (final JsonElement jsonElement : jsonArray) {
                Notification element = context.deserialize (jsonElement, Notification.class);

                // A null element, for example from a JSON null inside the array, aborts the whole
                // parse with JsonParseException rather than being skipped as the builder does.
                if (element != null) {
                    if (array == null) {
                        array = new ArrayList<>();
                    }
                    array.add (element);
                } else throw new JsonParseException ("not Notification element");
            }

            // An empty JSON array leaves array null, so the result holds a null list, which
            // getNotifications reports as empty.
            final Notifications result = new Notifications();
            result.mNotifications = array;

            return result;
        }

    }

}
