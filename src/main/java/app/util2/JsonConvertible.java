/*
 * Contract for objects that write themselves to a JSONObject, with a matching parser interface.
 */
package app.util2;

import org.json.JSONObject;

/**
 * 对象序列化和反序列化
 */
public interface JsonConvertible {

    JSONObject toJsonObject();

    interface JsonParser<T> {

        T parse(JSONObject jo);

    }

}
