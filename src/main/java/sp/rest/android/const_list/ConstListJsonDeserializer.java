package sp.rest.android.const_list;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a JSON array into a ConstList. Each element goes through the context with the list's
 * element type (Object for a raw ConstList), so registered adapters apply to the elements too.
 */
public class ConstListJsonDeserializer implements JsonDeserializer<ConstList<?>> {

    @Override
    public ConstList<?> deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context)
            throws JsonParseException {
        if (!json.isJsonArray()) {
            throw new JsonParseException("expected a JSON array for ConstList, got " + json);
        }
        final Type elementType = typeOfT instanceof ParameterizedType
                ? ((ParameterizedType) typeOfT).getActualTypeArguments()[0]
                : Object.class;
        final JsonArray array = json.getAsJsonArray();
        final List<Object> elements = new ArrayList<>(array.size());
        for (JsonElement element : array) {
            elements.add(context.deserialize(element, elementType));
        }
        return ConstList.getFrom(elements);
    }
}
