/*
 * Gson type token capturing List<String>; the constructor argument is not used.
 */
package app.album.picker;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class StringListTypeToken extends TypeToken<List<String>> {
    public StringListTypeToken(NewAppRedDot owner) {
    }
}
