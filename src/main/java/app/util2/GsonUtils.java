/*
 * Holds one shared lenient Gson with custom adapters for Integer, Double and Long, and offers thin
 * fromJson and toJson wrappers around it.
 */
package app.util2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * @remark：gson序列化和反序列化
 */
public class GsonUtils {

    /**
     * Each number type is registered for both its boxed and primitive Type, because Gson matches
     * these adapters by exact type.
     */
    public static Gson gson = (new GsonBuilder()).setLenient().registerTypeAdapter(Integer.class, new IntegerAdapter())
            .registerTypeAdapter(Integer.TYPE, new IntegerAdapter()).registerTypeAdapter(Double.class, new DoubleAdapter())
            .registerTypeAdapter(Double.TYPE, new DoubleAdapter()).registerTypeAdapter(Long.class, new LongAdapter())
            .registerTypeAdapter(Long.TYPE, new LongAdapter()).create();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public static <T> T fromJsonType(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }

    public static String toJson(Object src) {
        return gson.toJson(src);
    }
}
