/*
 * Gson serializer that writes a ConstList as a plain JSON array. It reads the list's mSource field
 * directly and serializes each element through the context, so each element type uses its own
 * registered adapter.
 */
package sp.rest.android.const_list;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class ConstListJsonSerializer implements JsonSerializer<ConstList<?>> {

    @Override
    public JsonElement serialize(final ConstList<?> src, final Type typeOfSrc, final JsonSerializationContext context) {
        JsonArray array = new JsonArray();
        for (Object element : src.mSource) {
            array.add(context.serialize(element));
        }
        return array;
    }
}
