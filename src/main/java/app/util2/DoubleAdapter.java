/*
 * Gson deserializer for Double fields. The element's text is checked for the two blank forms
 * before it is parsed as a number, so these become 0 instead of failing.
 */
package app.util2;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * Reads Double values that the server may send as an empty string or the text "null": both become 0.
 */
public class DoubleAdapter implements JsonDeserializer<Double> {

    @Override
    public Double deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        String text = json.getAsString();
        if ("".equals(text) || "null".equals(text)) {
            return 0.0;
        }
        try {
            // Any other text must parse: "12.5" gives 12.5, while "abc" raises
            // NumberFormatException, which is rethrown as Gson's JsonSyntaxException.
            return json.getAsDouble();
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }
}
