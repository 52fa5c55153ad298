/*
 * Converts between JSON text and objects through one shared Gson instance. Syntax errors are
 * logged and turned into null in fromJson, toJson and toJsonWithType, but they propagate from
 * fromJsonType and fromJsonArray. registerAdapters swaps the shared instance, so every conversion
 * made afterwards, from any caller, uses the new adapters, and calls made before it use a plain
 * Gson.
 */
package app.core.support;

import logging.Logger;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class JsonHelper {

    /**
     * Not final because registerAdapters replaces it. It starts as a default Gson with no custom
     * adapters.
     */
    private static Gson gson = new Gson();
    private static final String TAG = JsonHelper.class.getSimpleName();

    // -----------------------------------------------------------------------------------------------------------------
    // public static methods
    // -----------------------------------------------------------------------------------------------------------------

    // JSON deserialization
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            // Callers get null both for malformed input and for input that Gson maps to null, such
            // as an empty string, so a null result doesn't by itself mean the JSON was malformed.
            return gson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            Logger.tag(TAG).error(e, "fromJson");
            return null;
        }
    }

    // JSON deserialization using Type
    public static <T> T fromJsonType(String json, Type type) throws JsonSyntaxException {
        // Unlike fromJson, a JsonSyntaxException from here reaches the caller.
        return gson.fromJson(json, type);
    }

    public static <T> List<T> fromJsonArray(String json, Class<T[]> clazz) throws JsonSyntaxException {
        // The whole raw JSON string is logged under the "Gson" tag before it is parsed.
        Logger.tag("Gson").log(json);
        // Parses into an array of the element type and wraps it. Arrays.asList returns a
        // fixed-size list backed by that array, so add and remove throw
        // UnsupportedOperationException.
        return Arrays.asList(gson.fromJson(json, clazz));
    }

    // replaces the shared Gson instance with one using the given adapters
    public static void registerAdapters(Map<Type, Object> typeAdapterMap, Map<Class<?>, Object> typeHierarchyAdapterMap) {
        // A fresh builder means adapters from an earlier registerAdapters call are dropped unless
        // they are passed again.
        GsonBuilder builder = new GsonBuilder();
        for (Map.Entry<Type, Object> adapterEntry : typeAdapterMap.entrySet()) {
            builder.registerTypeAdapter(adapterEntry.getKey(), adapterEntry.getValue());
        }
        for (Map.Entry<Class<?>, Object> adapterEntry : typeHierarchyAdapterMap.entrySet()) {
            // Hierarchy adapters also match subclasses of the key class, while registerTypeAdapter
            // matches only the exact type.
            builder.registerTypeHierarchyAdapter(adapterEntry.getKey(), adapterEntry.getValue());
        }
        gson = builder.create();
    }

    // JSON serialization
    public static String toJson(Object object) {
        try {
            return gson.toJson(object);
        } catch (JsonSyntaxException e) {
            Logger.tag(TAG).error(e, "toJSON");
            return null;
        }
    }

    public static String toJsonWithType(Object object, TypeToken type) {
        try {
            // The TypeToken supplies the full generic type, such as List<Foo>, which
            // object.getClass() would lose to erasure.
            return gson.toJson(object, type.getType());
        } catch (JsonSyntaxException e) {
            Logger.tag(TAG).error(e, "toJSON");
            return null;
        }
    }
}
