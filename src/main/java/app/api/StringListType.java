/*
 * Gson type token for a bare List<String>, with no DataObject wrapper.
 */
package app.api;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class StringListType extends TypeToken<List<String>> {
}
