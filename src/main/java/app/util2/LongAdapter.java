/*
 * Gson deserializer for Long fields. The element's text is checked for the two blank forms before
 * it is parsed, so these become 0 instead of failing.
 */
package app.util2;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * Reads Long values that the server may send as an empty string or the text "null": both become 0.
 */
public class LongAdapter implements JsonDeserializer<Long> {

    @Override
    public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        String text = json.getAsString();
        if ("".equals(text) || "null".equals(text)) {
            return 0L;
        }
        try {
            // An unquoted 1.5 is truncated to 1, but a quoted "1.5" or text beyond the long range
            // fails parsing and becomes JsonSyntaxException.
            return json.getAsLong();
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }
}
